/*
 * Parses a language reply into two lists. First the "listindex" array of ids is copied into
 * listindex. Then each item of "list" becomes a LanguageEntity, marked selected when its id is in
 * listindex, and is placed by its status. This order matters: the marking loop needs listindex
 * filled first.
 */
package selrinix.schundaupassenger.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;

public class LanguageListEntity extends BaseEntity {

    /**
     * languageEntityListC gets entries whose staus is "2"; languageEntityListF gets all others.
     */
    public List<LanguageEntity> languageEntityListC = new ArrayList<LanguageEntity>();
    public List<LanguageEntity> languageEntityListF = new ArrayList<LanguageEntity>();

    /**
     * Replaced by a new array on each call, so only the latest "listindex" is used for marking.
     */
    private String[] listindex;

    @Override
    public void initWithJson(JSONObject jsonObject) {

        JSONArray listindexJsonArray = optJSONArray(jsonObject, "listindex");
        if (listindexJsonArray == null) {
            listindexJsonArray = new JSONArray();
        }
        // Sized to the JSON array length; an empty or missing "listindex" gives a zero-length
        // array and no entry is marked.
        listindex = new String[listindexJsonArray.length()];
        for (int i = 0; i < listindex.length; i++) {
            // JSONArray.optString turns each element into a string, so a numeric id such as 3
            // becomes "3" and can match an id string read from "list".
            listindex[i] = listindexJsonArray.optString(i);
        }

        JSONArray languageJsonArray = optJSONArray(jsonObject, "list");
        if (languageJsonArray == null) {
            languageJsonArray = new JSONArray();
        }

        for (int i = 0; i < languageJsonArray.length(); i++) {
            LanguageEntity languageEntity = new LanguageEntity();
            languageEntity.initWithJson(optJSONObject(languageJsonArray, i));
            // Marks the entry if its id equals any listed id; an id listed twice still sets
            // isSelect to true only once.
            for (String id : listindex) {
                if (languageEntity.id.equals(id)) {
                    languageEntity.isSelect = true;
                }
            }
            // Example: staus "2" goes to languageEntityListC, while "1" or "" goes to
            // languageEntityListF. Both lists are appended to and never cleared.
            if ("2".equals(languageEntity.staus)) {
                languageEntityListC.add(languageEntity);
            } else {
                languageEntityListF.add(languageEntity);
            }
        }
    }
}

/*
 * Turns the reply's "list" array into maps, one per item, each with the keys "id", "title" and
 * "url" in array order.
 */
package selrinix.schundaupassenger.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class IssuesEntity extends BaseEntity {

    /**
     * Each map holds exactly the keys "id", "title" and "url"; the list is never cleared, so
     * repeated calls append.
     */
    public List<Map<String, String>> issuesEntitys = new ArrayList<Map<String, String>>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // A missing "list" is treated as empty. Missing keys inside an item become "".
        JSONArray issuesJsonArray = optJSONArray(jsonObject, "list");
        if (issuesJsonArray == null) {
            issuesJsonArray = new JSONArray();
        }

        for (int i = 0; i < issuesJsonArray.length(); i++) {
            Map<String, String> issuesEntity = new HashMap<>();
            // optJSONObject is called three times for the same index, once per key, each time
            // reading from the same array element.
            issuesEntity.put("id", Utils.optString(optJSONObject(issuesJsonArray, i), "id", ""));
            issuesEntity.put("title", Utils.optString(optJSONObject(issuesJsonArray, i), "title", ""));
            issuesEntity.put("url", Utils.optString(optJSONObject(issuesJsonArray, i), "url", ""));
            issuesEntitys.add(issuesEntity);
        }
    }
}

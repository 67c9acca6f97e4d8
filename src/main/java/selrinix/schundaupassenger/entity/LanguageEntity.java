/*
 * Holds one language entry: id, name and a status read from the reply.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class LanguageEntity extends BaseEntity {

    public String id;
    public String name;
    public String staus;
    /**
     * Not read from JSON; LanguageListEntity sets it to true when this id appears in the reply's
     * "listindex" array.
     */
    public boolean isSelect = false;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        name = Utils.optString(jsonObject, "name", "");
        // The JSON key is spelled "staus", matching the field.
        staus = Utils.optString(jsonObject, "staus", "");
    }
}

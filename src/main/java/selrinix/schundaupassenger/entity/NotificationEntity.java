/*
 * Holds one notification entry: id, title, push date, content and crowd type, each read as a
 * string. NotificationListEntity builds one per array element.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class NotificationEntity extends BaseEntity {

    public String id;
    public String title;
    public String pushDate;
    public String pushContent;
    public String pushCrowdType;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        title = Utils.optString(jsonObject, "title", "");
        // The push date is kept as the raw string from the reply.
        pushDate = Utils.optString(jsonObject, "pushDate", "");
        pushContent = Utils.optString(jsonObject, "pushContent", "");
        pushCrowdType = Utils.optString(jsonObject, "pushCrowdType", "");
    }
}

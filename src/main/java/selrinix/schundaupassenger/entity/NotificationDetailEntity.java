/*
 * Reads a notification's title and push content from the top level of a reply.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class NotificationDetailEntity extends BaseEntity {

    public String title;
    public String pushContent;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        title = Utils.optString(jsonObject, "title", "");
        pushContent = Utils.optString(jsonObject, "pushContent", "");
    }
}

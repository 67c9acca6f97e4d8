/*
 * Turns the reply's "list" array into NotificationEntity objects, appended to notificationEntities
 * in array order.
 */
package selrinix.schundaupassenger.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;

public class NotificationListEntity extends BaseEntity {

    public List<NotificationEntity> notificationEntities = new ArrayList<NotificationEntity>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONArray notificationJsonArray = optJSONArray(jsonObject, "list");
        // A missing "list" adds nothing; the list is never cleared, so repeated calls append.
        if (notificationJsonArray != null){
            for (int i = 0; i < notificationJsonArray.length(); i++) {
                NotificationEntity notificationEntity = new NotificationEntity();
                notificationEntity.initWithJson(optJSONObject(notificationJsonArray, i));
                notificationEntities.add(notificationEntity);
            }
        }
    }
}

/*
 * Turns a response's "list" array into OrderEntity objects, one per element in array order,
 * appended to orderEntities.
 */
package selrinix.schundaupassenger.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;

public class OrderListEntity extends BaseEntity {

    /**
     * Created at construction and only ever appended to, so calling initWithJson twice on one
     * instance adds the second response's orders after the first.
     */
    public List<OrderEntity> orderEntities = new ArrayList<>();


    @Override
    public void initWithJson(JSONObject jsonObject) {
        // A response with no "list" is treated as an empty list.
        JSONArray orderJsonArray = optJSONArray(jsonObject, "list");
        if (orderJsonArray == null) {
            orderJsonArray = new JSONArray();
        }
        for (int i = 0; i < orderJsonArray.length(); i++) {
            OrderEntity orderEntity = new OrderEntity();
            // Each element is fetched by index through optJSONObject and handed to a fresh
            // OrderEntity, which does its own key reads.
            orderEntity.initWithJson(optJSONObject(orderJsonArray, i));
            orderEntities.add(orderEntity);
        }
    }

}

/*
 * Turns the reply's "driverList" array into DriverEntity objects, appended to driverEntities in
 * array order.
 */
package selrinix.schundaupassenger.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;

public class DriverListEntity extends BaseEntity {

    public List<DriverEntity> driverEntities = new ArrayList<DriverEntity>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONArray driverListJsonArray = optJSONArray(jsonObject, "driverList");
        // When the key is missing the list is left as it was; since it is never cleared, repeated
        // calls append.
        if (driverListJsonArray != null){
            for (int i = 0; i < driverListJsonArray.length(); i++) {
                DriverEntity driverEntity = new DriverEntity();
                driverEntity.initWithJson(optJSONObject(driverListJsonArray, i));
                driverEntities.add(driverEntity);
            }
        }
    }
}

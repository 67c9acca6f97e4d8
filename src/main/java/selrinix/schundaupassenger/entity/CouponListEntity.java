/*
 * Turns the reply's "list" array into CouponEntity objects, appended to couponEntities in array
 * order.
 */
package selrinix.schundaupassenger.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;

public class CouponListEntity extends BaseEntity {

    public List<CouponEntity> couponEntities = new ArrayList<CouponEntity>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // A missing "list" is treated as empty. The list is never cleared, so repeated calls append.
        JSONArray couponJsonArray = optJSONArray(jsonObject, "list");
        if (couponJsonArray == null) {
            couponJsonArray = new JSONArray();
        }
        for (int i = 0; i < couponJsonArray.length(); i++) {
            CouponEntity couponEntity = new CouponEntity();
            // Each element is handed to CouponEntity.initWithJson, which reads its fields through
            // Utils.optString with fallbacks.
            couponEntity.initWithJson(optJSONObject(couponJsonArray, i));
            couponEntities.add(couponEntity);
        }
    }
}

/*
 * Copies four top-level keys of a response into same-named string fields, each with "" as the
 * fallback; there is no nested object and no other method.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

/**
 * 未完成订单继续、订单纠纷
 */
public class OrderJXEntity extends BaseEntity {

    public String ordertempid;
    public String orderGoodstempid;
    public String time;
    public String message;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // Both temp ids are read independently of each other and kept as received.
        ordertempid = Utils.optString(jsonObject, "ordertempid", "");
        orderGoodstempid = Utils.optString(jsonObject, "orderGoodstempid", "");
        time = Utils.optString(jsonObject, "time", "");
        message = Utils.optString(jsonObject, "message", "");
    }
}

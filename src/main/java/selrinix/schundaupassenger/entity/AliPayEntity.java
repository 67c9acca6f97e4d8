/*
 * Reads the payment fields from the reply's nested "bean" object into nine public strings. Every
 * field goes through Utils.optString with a fallback.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class AliPayEntity extends BaseEntity {

    public String nonce_str;
    public String body;
    public String out_trade_no;
    public String total_fee;
    public String prepay_id;
    public String timetmp;
    public String appid;
    public String notify_url;
    public String ali_private_secret;

    @Override
    public void initWithJson(JSONObject jsonObject) {
            // All nine fields below are read from this nested object, not from the top-level
            // reply.
            JSONObject beanObject = optJSONObject(jsonObject, "bean");
            nonce_str = Utils.optString(beanObject, "nonce_str", "");
            body = Utils.optString(beanObject, "body", "");
            out_trade_no = Utils.optString(beanObject, "out_trade_no", "");
            // total_fee is the only field given "0" as its fallback; every other field gets "".
            total_fee = Utils.optString(beanObject, "total_fee", "0");
            prepay_id = Utils.optString(beanObject, "prepay_id", "");
            timetmp = Utils.optString(beanObject, "timetmp", "");
            appid = Utils.optString(beanObject, "appid", "");
            notify_url = Utils.optString(beanObject, "notify_url", "");
            ali_private_secret = Utils.optString(beanObject, "ali_private_secret", "");
    }
}

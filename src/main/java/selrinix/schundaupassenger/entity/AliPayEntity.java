package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

/**
 * Payment parameters, read from the "bean" object of the response.
 */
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
            // All fields are strings. Missing keys become "", except total_fee, which defaults to
            // "0".
            JSONObject appVersionJson = optJSONObject(jsonObject, "bean");
            nonce_str = Utils.optString(appVersionJson, "nonce_str", "");
            body = Utils.optString(appVersionJson, "body", "");
            out_trade_no = Utils.optString(appVersionJson, "out_trade_no", "");
            // total_fee stays a string here. Any numeric use has to parse it.
            total_fee = Utils.optString(appVersionJson, "total_fee", "0");
            prepay_id = Utils.optString(appVersionJson, "prepay_id", "");
            timetmp = Utils.optString(appVersionJson, "timetmp", "");
            appid = Utils.optString(appVersionJson, "appid", "");
            notify_url = Utils.optString(appVersionJson, "notify_url", "");
            ali_private_secret = Utils.optString(appVersionJson, "ali_private_secret", "");
    }
}

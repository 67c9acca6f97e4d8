/*
 * Holds a payment order's parameters, read from a nested "bean" object of the response: app and
 * merchant ids, nonce, signature, order body, trade number, fee, client IP, notify URL, trade
 * type, extra attach data, device info, detail and the returned prepay id. initWithJson fills
 * every field from that object and toString renders all of them for display or logging.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class WXpayEntity extends BaseEntity {

    public String appid;
    public String mch_id;
    public String nonce_str;
    public String sign;
    public String body;
    public String out_trade_no;
    /**
     * Kept as the String received; no unit conversion or numeric parse happens in this class.
     */
    public String total_fee;
    public String spbill_create_ip;
    public String notify_url;
    public String trade_type;
    public String attach;
    public String device_info;
    public String detail;
    public String prepay_id;


    @Override
    public void initWithJson(JSONObject jsonObject) {
        // Only this nested object is read, each key with "" as fallback; top-level keys of the
        // response are ignored.
        JSONObject beanObject = optJSONObject(jsonObject, "bean");
        appid = Utils.optString(beanObject, "appid", "");
        mch_id = Utils.optString(beanObject, "mch_id", "");
        nonce_str = Utils.optString(beanObject, "nonce_str", "");
        // Stored exactly as received and never recomputed here, so changing another field after
        // parsing leaves sign unchanged.
        sign = Utils.optString(beanObject, "sign", "");
        body = Utils.optString(beanObject, "body", "");
        out_trade_no = Utils.optString(beanObject, "out_trade_no", "");
        total_fee = Utils.optString(beanObject, "total_fee", "");
        spbill_create_ip = Utils.optString(beanObject, "spbill_create_ip", "");
        notify_url = Utils.optString(beanObject, "notify_url", "");
        trade_type = Utils.optString(beanObject, "trade_type", "");
        attach = Utils.optString(beanObject, "attach", "");
        device_info = Utils.optString(beanObject, "device_info", "");
        detail = Utils.optString(beanObject, "detail", "");
        // Read like every other key from the same "bean" object.
        prepay_id= Utils.optString(beanObject, "prepay_id", "");

    }

    /**
     * Lists all fourteen fields in declaration order, each value in single quotes; a null field
     * prints as 'null' through string concatenation.
     */
    @Override
    public String toString() {
        // Every field appears in the output, including sign; the merchant key is never kept here.
        return "WXpayEntity{" +
                "appid='" + appid + '\'' +
                ", mch_id='" + mch_id + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", sign='" + sign + '\'' +
                ", body='" + body + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", total_fee='" + total_fee + '\'' +
                ", spbill_create_ip='" + spbill_create_ip + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", trade_type='" + trade_type + '\'' +
                ", attach='" + attach + '\'' +
                ", device_info='" + device_info + '\'' +
                ", detail='" + detail + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                '}';
    }
}

/*
 * Holds one coupon's id, name, description, validity, flag and discount terms as strings read from
 * one list item. CouponListEntity fills one of these per array element.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class CouponEntity extends BaseEntity {

    public String id;
    public String name;
    public String describe;
    public String validtime;
    public String flag;
    /**
     * The discount fields are kept as raw strings; no field is parsed or checked against
     * discounttype here.
     */
    public String discounttype;
    public String discountmoney;
    public String discountrate;
    public String discountmaxmoney;
    public String overmoney;
    public String overmoneyDiscount;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        name = Utils.optString(jsonObject, "name", "");
        describe = Utils.optString(jsonObject, "describe", "");
        validtime = Utils.optString(jsonObject, "validtime", "");
        flag = Utils.optString(jsonObject, "flag", "");
        discounttype = Utils.optString(jsonObject, "discounttype", "");
        discountmoney = Utils.optString(jsonObject, "discountmoney", "");
        // discountrate is the only field given "0" as its fallback; every other field gets "".
        discountrate = Utils.optString(jsonObject, "discountrate", "0");
        discountmaxmoney = Utils.optString(jsonObject, "discountmaxmoney", "");
        overmoney = Utils.optString(jsonObject, "overmoney", "");
        overmoneyDiscount = Utils.optString(jsonObject, "overmoneyDiscount", "");
    }
}

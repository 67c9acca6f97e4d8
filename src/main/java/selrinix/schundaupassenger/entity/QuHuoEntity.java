/*
 * Holds a quote for a new order: payable and total amounts, discount id and rate from the top
 * level, plus a fare breakdown from a nested "ordercharge" object. It implements Serializable and
 * every field is a String, so a parsed instance can be written whole through Java serialization.
 */
package selrinix.schundaupassenger.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

/**
 * 下订单取货地
 */

public class QuHuoEntity extends BaseEntity implements Serializable {
    public String lastpaymoney;
    public String ordermoney;
    public String discountid;
    public String zhekou;

    public String orderid;
    public String ordersum;
    public String orderdistance;
    public String ordertime;
    public String orderarea;
    public String ordernight;
    public String distance;
    public String timemin;
    public String orderBaoxian;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // Here lastpaymoney and ordermoney take "" as fallback, while discountid and zhekou take
        // "0"; OrderDetailsEntity reads lastpaymoney with "0" instead.
        lastpaymoney = Utils.optString(jsonObject, "lastpaymoney", "");
        ordermoney = Utils.optString(jsonObject, "ordermoney", "");
        discountid = Utils.optString(jsonObject, "discountid", "0");
        zhekou = Utils.optString(jsonObject, "zhekou", "0");

        // The breakdown keys mirror OrderDetailsEntity's "chargedetail" block, but here orderarea,
        // ordernight and orderBaoxian fall back to "" rather than "0", so the two classes can
        // differ for the same absent key.
        JSONObject orderchargeJsonObject = optJSONObject(jsonObject, "ordercharge");

        orderid= Utils.optString(orderchargeJsonObject, "orderid", "");
        ordersum= Utils.optString(orderchargeJsonObject, "ordersum", "");
        orderdistance= Utils.optString(orderchargeJsonObject, "orderdistance", "");
        ordertime= Utils.optString(orderchargeJsonObject, "ordertime", "");
        orderarea= Utils.optString(orderchargeJsonObject, "orderarea", "");
        ordernight= Utils.optString(orderchargeJsonObject, "ordernight", "");
        distance= Utils.optString(orderchargeJsonObject, "distance", "");
        timemin= Utils.optString(orderchargeJsonObject, "timemin", "");
        orderBaoxian= Utils.optString(orderchargeJsonObject, "orderBaoxian", "");


    }
}

/*
 * Reads one order's detail response into flat public string fields: payment and rating values from
 * the top level, the fare breakdown from a nested "chargedetail" object, the driver from "driver"
 * and the recipient from "receiveUser". initWithJson is the only method and assigns every field on
 * each call, so an instance reflects the last object passed to it. Callers read the fields
 * directly after that call.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

/**
 * 订单详情
 */
public class OrderDetailsEntity extends BaseEntity {

    /**
     * Filled from the driver block, not the fare block it is declared beside.
     */
    public String license_drivercarnamecolor;
    public String orderBaoxian;
    public String comment;
    public String textComment;
    public String id;
    public String orderid;
    public String ordersum;
    public String orderdistance;
    public String ordertime;
    public String orderarea;
    public String ordernight;
    public String distance;
    public String timemin;

    public String driverId;
    public String userName;
    public String phone;
    public String credit;
    public String headImageUrl;

    public String receivename;
    public String receivephone;

    public String lastpaymoney;
    public String orderstatus;
    public String zhekou;
    public String ordermoney;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // lastpaymoney, zhekou and comment are read with "0" as the fallback argument, while
        // orderstatus, ordermoney and textComment get "".
        lastpaymoney = Utils.optString(jsonObject, "lastpaymoney", "0");
        orderstatus = Utils.optString(jsonObject, "orderstatus", "");
        zhekou = Utils.optString(jsonObject, "zhekou", "0");
        ordermoney = Utils.optString(jsonObject, "ordermoney", "");

        comment = Utils.optString(jsonObject, "comment", "0");
        textComment = Utils.optString(jsonObject, "textComment", "");

        JSONObject chargedetailObject = optJSONObject(jsonObject, "chargedetail");
        // The charge detail's "id" goes into id; the driver's "id" below is kept apart in driverId
        // so the second read does not overwrite this one.
        id = Utils.optString(chargedetailObject, "id", "");
        orderid = Utils.optString(chargedetailObject, "orderid", "");
        ordersum = Utils.optString(chargedetailObject, "ordersum", "");
        orderdistance = Utils.optString(chargedetailObject, "orderdistance", "");
        ordertime = Utils.optString(chargedetailObject, "ordertime", "");
        // Within this block orderarea, ordernight and orderBaoxian use "0" as fallback; the rest
        // use "".
        orderarea = Utils.optString(chargedetailObject, "orderarea", "0");
        ordernight = Utils.optString(chargedetailObject, "ordernight", "0");
        distance = Utils.optString(chargedetailObject, "distance", "");
        timemin = Utils.optString(chargedetailObject, "timemin", "");
        orderBaoxian = Utils.optString(chargedetailObject, "orderBaoxian", "0");

        JSONObject driverObject = optJSONObject(jsonObject, "driver");
        // Named driverId because id already holds the charge detail's id read above.
        driverId = Utils.optString(driverObject, "id", "");
        userName = Utils.optString(driverObject, "userName", "");
        phone = Utils.optString(driverObject, "phone", "");
        license_drivercarnamecolor = Utils.optString(driverObject, "license_drivercarnamecolor", "");
        credit = Utils.optString(driverObject, "credit", "0");
        headImageUrl = Utils.optString(driverObject, "headImageUrl", "");

        JSONObject receiveUserObject = optJSONObject(jsonObject, "receiveUser");
        // Recipient name and phone come only from "receiveUser", separate from the driver's
        // userName and phone.
        receivename = Utils.optString(receiveUserObject, "receivename", "");
        receivephone = Utils.optString(receiveUserObject, "receivephone", "");
    }

}

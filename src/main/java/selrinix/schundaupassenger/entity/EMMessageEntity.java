/*
 * Parses a pushed order message into one flat set of strings. The top level gives the order id,
 * order type and message number, description and type. The "driver" object gives the driver, car
 * and position fields, and "orderCharge" gives the fare breakdown. initWith806 refreshes only the
 * fare fields from a later message. getMessageNo reads the message number of any message without
 * changing this object.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class EMMessageEntity extends BaseEntity {

    public String orderid;
    /**
     * The message number read from "message_no"; getMessageNo reads the same key from a message
     * passed to it.
     */
    public String message_no; //透传内容
    public String message_describe;
    public String message_type;
    public String orderType;
    public String IM_username;

    public String id;
    public String userName;
    public String phone;
    public String userImage;
    public String credit;
    public String headImageUrl;

    public String lat;
    public String lon;
    public String carnum;
    public String license_drivercarnamecolor;

    public String ordersum;
    public String orderdistance;
    public String ordertime;
    public String orderarea;
    public String ordernight;
    public String distance; //距离
    public String timemin; //时间
    public String orderBaoxian;

    @Override
    public void initWithJson(JSONObject jsonObject) {

        // orderid and orderType come from the top level, while IM_username below comes from the
        // driver object.
        orderid = Utils.optString(jsonObject, "orderid", "");
        orderType = Utils.optString(jsonObject, "orderType", "");
        message_no = Utils.optString(jsonObject, "message_no", "");
        message_describe = Utils.optString(jsonObject, "message_describe", "");
        message_type = Utils.optString(jsonObject, "message_type", "");

        // The driver, car and position fields below are all read from this nested object.
        JSONObject driverJson = optJSONObject(jsonObject, "driver");
        id = Utils.optString(driverJson, "id", "");
        userName = Utils.optString(driverJson, "userName", "");
        phone = Utils.optString(driverJson, "phone", "");
        userImage = Utils.optString(driverJson, "userImage", "");
        // credit falls back to "0"; the other driver fields fall back to "".
        credit = Utils.optString(driverJson, "credit", "0");
        headImageUrl = Utils.optString(driverJson, "headImageUrl", "");
        lat = Utils.optString(driverJson, "lat", "");
        lon = Utils.optString(driverJson, "lon", "");
        carnum = Utils.optString(driverJson, "carnum", "");
        license_drivercarnamecolor = Utils.optString(driverJson, "license_drivercarnamecolor", "");
        IM_username = Utils.optString(driverJson, "IM_username", "");

        // The key is camel-case "orderCharge" here; CXOrderEntity reads lowercase "ordercharge".
        JSONObject orderChargeJson = optJSONObject(jsonObject, "orderCharge");
        // ordersum is the only fare field given "0" as fallback; the rest get "". initWith806 uses
        // the same keys and fallbacks, so both blocks need the same changes.
        ordersum = Utils.optString(orderChargeJson, "ordersum", "0");
        orderdistance = Utils.optString(orderChargeJson, "orderdistance", "");
        ordertime = Utils.optString(orderChargeJson, "ordertime", "");
        orderarea = Utils.optString(orderChargeJson, "orderarea", "");
        ordernight = Utils.optString(orderChargeJson, "ordernight", "");
        distance = Utils.optString(orderChargeJson, "distance", "");
        timemin = Utils.optString(orderChargeJson, "timemin", "");
        orderBaoxian = Utils.optString(orderChargeJson, "orderBaoxian", "");
    }

    /**
     * Reads "message_no" from the given object and returns it without touching any field.
     */
    public String getMessageNo(JSONObject jsonObject) {

        return Utils.optString(jsonObject, "message_no", "");
    }

    /**
     * Updates only the eight fare fields; the message, order and driver fields keep their earlier
     * values, so it can follow initWithJson on the same object.
     */
    public void initWith806(JSONObject jsonObject) {
        JSONObject orderChargeJson = optJSONObject(jsonObject, "orderCharge");
        ordersum = Utils.optString(orderChargeJson, "ordersum", "0");
        orderdistance = Utils.optString(orderChargeJson, "orderdistance", "");
        ordertime = Utils.optString(orderChargeJson, "ordertime", "");
        orderarea = Utils.optString(orderChargeJson, "orderarea", "");
        ordernight = Utils.optString(orderChargeJson, "ordernight", "");
        distance = Utils.optString(orderChargeJson, "distance", "");
        timemin = Utils.optString(orderChargeJson, "timemin", "");
        orderBaoxian = Utils.optString(orderChargeJson, "orderBaoxian", "");
    }

    /**
     * Prints all 24 fields, including the driver position and fare.
     */
    @Override
    public String toString() {
        return "EMMessageEntity{" +
                "orderid='" + orderid + '\'' +
                ", message_no='" + message_no + '\'' +
                ", message_describe='" + message_describe + '\'' +
                ", message_type='" + message_type + '\'' +
                ", orderType='" + orderType + '\'' +
                ", IM_username='" + IM_username + '\'' +
                ", id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", phone='" + phone + '\'' +
                ", userImage='" + userImage + '\'' +
                ", credit='" + credit + '\'' +
                ", headImageUrl='" + headImageUrl + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", carnum='" + carnum + '\'' +
                ", license_drivercarnamecolor='" + license_drivercarnamecolor + '\'' +
                ", ordersum='" + ordersum + '\'' +
                ", orderdistance='" + orderdistance + '\'' +
                ", ordertime='" + ordertime + '\'' +
                ", orderarea='" + orderarea + '\'' +
                ", ordernight='" + ordernight + '\'' +
                ", distance='" + distance + '\'' +
                ", timemin='" + timemin + '\'' +
                ", orderBaoxian='" + orderBaoxian + '\'' +
                '}';
    }
}

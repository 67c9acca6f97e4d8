/*
 * Parses an order reply into one flat set of strings. A top-level status sits beside two nested
 * objects: "orderInfo" supplies the order, driver, car and coordinate fields, and "ordercharge"
 * supplies the fare breakdown. Coordinates and amounts stay as strings; nothing here converts them
 * to numbers. toString prints the status, order, driver and charge fields for logging.
 */
package selrinix.schundaupassenger.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class CXOrderEntity extends BaseEntity implements Serializable {

    /**
     * Spelled "requset_status" both here and as the JSON key, so renaming one needs the other kept
     * in step.
     */
    public String requset_status;
    public String orderid;
    public String flag;
    public String orderType;
    public String driverId;

    public String driverName;
    public String driverHeadurl;
    public String driverPhone;
    public String IM_username;
    public String credit;

    public String carnum;
    public String license_drivercarnamecolor;

    /**
     * The start and end coordinates of the trip, kept as the raw strings from orderInfo.
     */
    public String startlon; //开始经纬度
    public String startlat;
    public String endlon;
    public String endlat;
    /**
     * The driver's current position, taken from the same orderInfo object.
     */
    public String lon; //司机经纬度
    public String lat;

    public String id;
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
        // Read from the top level of the reply with "0" as fallback, unlike the fields below,
        // which come from nested objects.
        requset_status = Utils.optString(jsonObject, "requset_status", "0");
        JSONObject orderInfoJson = optJSONObject(jsonObject, "orderInfo");
        orderid = Utils.optString(orderInfoJson, "orderid", "");
        flag = Utils.optString(orderInfoJson, "flag", "");
        orderType = Utils.optString(orderInfoJson, "orderType", "");
        // The driver fields map from differently named keys: driverId from "userId", driverName
        // from "userName", driverHeadurl from "headImageUrl".
        driverId = Utils.optString(orderInfoJson, "userId", "");
        driverName = Utils.optString(orderInfoJson, "userName", "");
        driverHeadurl = Utils.optString(orderInfoJson, "headImageUrl", "");
        driverPhone = Utils.optString(orderInfoJson, "phone", "");
        IM_username = Utils.optString(orderInfoJson, "IM_username", "");
        credit = Utils.optString(orderInfoJson, "credit", "");
        carnum = Utils.optString(orderInfoJson, "carnum", "");
        license_drivercarnamecolor = Utils.optString(orderInfoJson, "license_drivercarnamecolor", "");
        startlon = Utils.optString(orderInfoJson, "startlon", "");
        startlat = Utils.optString(orderInfoJson, "startlat", "");
        endlon = Utils.optString(orderInfoJson, "endlon", "");
        endlat = Utils.optString(orderInfoJson, "endlat", "");
        lon = Utils.optString(orderInfoJson, "lon", "");
        lat = Utils.optString(orderInfoJson, "lat", "");
        // The key is lowercase "ordercharge" here; EMMessageEntity reads "orderCharge" for the
        // same charge fields.
        JSONObject orderchargeJson = optJSONObject(jsonObject, "ordercharge");
        id = Utils.optString(orderchargeJson, "id", "");
        ordersum = Utils.optString(orderchargeJson, "ordersum", "");
        orderdistance = Utils.optString(orderchargeJson, "orderdistance", "");
        ordertime = Utils.optString(orderchargeJson, "ordertime", "");
        orderarea = Utils.optString(orderchargeJson, "orderarea", "");
        ordernight = Utils.optString(orderchargeJson, "ordernight", "");
        // distance and timemin are the only charge fields with "0" as fallback; the others fall
        // back to "".
        distance = Utils.optString(orderchargeJson, "distance", "0");
        timemin = Utils.optString(orderchargeJson, "timemin", "0");
        orderBaoxian = Utils.optString(orderchargeJson, "orderBaoxian", "");
    }

    /**
     * Omits the six coordinate fields (startlon, startlat, endlon, endlat, lon, lat), so log lines
     * built from this show no positions.
     */
    @Override
    public String toString() {
        return "CXOrderEntity{" +
                "requset_status='" + requset_status + '\'' +
                ", orderid='" + orderid + '\'' +
                ", flag='" + flag + '\'' +
                ", orderType='" + orderType + '\'' +
                ", driverId='" + driverId + '\'' +
                ", driverName='" + driverName + '\'' +
                ", driverHeadurl='" + driverHeadurl + '\'' +
                ", driverPhone='" + driverPhone + '\'' +
                ", IM_username='" + IM_username + '\'' +
                ", credit='" + credit + '\'' +
                ", carnum='" + carnum + '\'' +
                ", license_drivercarnamecolor='" + license_drivercarnamecolor + '\'' +
                ", id='" + id + '\'' +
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

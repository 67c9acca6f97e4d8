/*
 * Holds one driver entry from a driver list: ids, phone, timestamps, flag, position, heading and
 * chat username. DriverListEntity builds one of these per array element.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class DriverEntity extends BaseEntity {

    public String id;
    public String driverid;
    public String phone;
    public String lasttimeinttime;
    public String lasttimeouttime;
    public String updateLocaltiontime;
    public String flag;
    public String lat;
    public String lon;
    public String angle;
    public String IM_username;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        driverid = Utils.optString(jsonObject, "driverid", "");
        phone = Utils.optString(jsonObject, "phone", "");
        // The three time fields are kept as the raw strings from the reply; nothing here parses
        // them.
        lasttimeinttime = Utils.optString(jsonObject, "lasttimeinttime", "");
        lasttimeouttime = Utils.optString(jsonObject, "lasttimeouttime", "");
        updateLocaltiontime = Utils.optString(jsonObject, "updateLocaltiontime", "");
        flag = Utils.optString(jsonObject, "flag", "");
        // lat, lon and angle fall back to "0" instead of "", so each keeps a numeric-looking value
        // when its key is absent.
        lat = Utils.optString(jsonObject, "lat", "0");
        lon = Utils.optString(jsonObject, "lon", "0");
        angle = Utils.optString(jsonObject, "angle", "0");
        IM_username = Utils.optString(jsonObject, "IM_username", "");
    }
}

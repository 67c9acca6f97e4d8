/*
 * Parses a server reply whose "list" array holds saved addresses into Baidu map PoiInfo points.
 * Each entry's "lat" and "lon" strings are parsed as doubles and wrapped in a LatLng, and each
 * built point is appended to addressentity in array order.
 */
package selrinix.schundaupassenger.entity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;

/**
 *
 * 扩张  常用地址
 *
 */
public class AddressEntity extends BaseEntity {

    /**
     * Filled only by initWithJson and never cleared there, so a second call appends after the
     * first call's points.
     */
    public List<PoiInfo> addressentity = new ArrayList<PoiInfo>();

    @Override
    public void initWithJson(JSONObject jsonObject) {
            JSONArray addressJsonArray = optJSONArray(jsonObject, "list");
            // A missing "list" is treated as empty.
            if (addressJsonArray == null) {
                addressJsonArray = new JSONArray();
            }
            for (int i = 0; i < addressJsonArray.length(); i++) {
                PoiInfo   poi = new PoiInfo();
                // A JSONException or a non-numeric lat or lon drops only the current entry. The
                // loop then moves on to the next one.
                try {
                    JSONObject   object = addressJsonArray.getJSONObject(i);
                    // Both address and name take the entry's "address" value; the entry has no
                    // separate name key that is read.
                    poi.address = object.getString("address");
                    poi.name = object.getString("address");
                    String lat = object.getString("lat");
                    String lon = object.getString("lon");
                    // Double.valueOf turns a string such as "31.23" into 31.23; text like "abc"
                    // throws NumberFormatException.
                    double lat_dou = Double.valueOf(lat);
                    double lon_dou = Double.valueOf(lon);
                    // LatLng takes latitude first, then longitude.
                    poi.location = new LatLng(lat_dou, lon_dou);
                    // Adding is the last step in the try block, so an entry that fails partway
                    // never reaches the list.
                    addressentity.add(poi);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

            }
    }
}

/*
 * Base for server response objects: each subclass fills its own fields from a JSON object in
 * initWithJson. The opt helpers let nested lookups be chained without null checks, since a null
 * parent yields null instead of throwing.
 */
package selrinix.schundaupassenger.base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 网络返回数据的基类
 */
public abstract class BaseEntity implements Serializable {

    public abstract void initWithJson(JSONObject jsonObject);

    public JSONObject optJSONObject(JSONObject jsonObject, String key) {
        return jsonObject == null ? null : jsonObject.optJSONObject(key);
    }

    public JSONObject optJSONObject(JSONArray jsonArray, int index) {
        return jsonArray == null ? null : jsonArray.optJSONObject(index);
    }

    public JSONArray optJSONArray(JSONObject jsonObject, String key) {
        return jsonObject == null ? null : jsonObject.optJSONArray(key);
    }
}

/*
 * Reads a single status value from the top-level key spelled "reqeust_staus", matching the field
 * name, with "0" as the fallback.
 */
package selrinix.schundaupassenger.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

/**
 * 取消
 */

public class QuXiaoEntity extends BaseEntity implements Serializable {
    public String reqeust_staus;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        reqeust_staus = Utils.optString(jsonObject, "reqeust_staus", "0");

    }
}

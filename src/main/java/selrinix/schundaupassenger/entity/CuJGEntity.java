/*
 * Reads the same three top-level keys as CodeEntity: an error number, a verification code and a
 * phone number.
 */
package selrinix.schundaupassenger.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class CuJGEntity extends BaseEntity implements Serializable {


    public String valiCode;

    public String err_no;

    public String phone;

    @Override
    public void initWithJson(JSONObject jsonObject) {


        // err_no is given "500" as its fallback; the other two fall back to "".
        err_no = Utils.optString(jsonObject, "err_no", "500");
        valiCode = Utils.optString(jsonObject, "valiCode", "");
        phone = Utils.optString(jsonObject, "phone", "");



    }
}

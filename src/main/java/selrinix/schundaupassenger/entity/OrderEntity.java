/*
 * Maps one order summary object, top-level keys only, onto six string fields; OrderListEntity
 * builds one of these per element of its "list" array.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class OrderEntity extends BaseEntity {

    public String id;
    public String startaddress;
    public String endaddress;
    public String flag;
    public String ordertempType;
    public String createtime;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // Every key here uses "" as its fallback, so none of these fields is given a numeric
        // default.
        id = Utils.optString(jsonObject, "id", "");
        startaddress = Utils.optString(jsonObject, "startaddress", "");
        endaddress = Utils.optString(jsonObject, "endaddress", "");
        flag = Utils.optString(jsonObject, "flag", "");
        ordertempType = Utils.optString(jsonObject, "ordertempType", "");
        createtime = Utils.optString(jsonObject, "createtime", "");
    }


}

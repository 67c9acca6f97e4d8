/*
 * Reads a single "fee" string from the top level of a price reply, with "" as the fallback.
 */
package selrinix.schundaupassenger.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class CalPriceEntity extends BaseEntity implements Serializable {

    public String fee;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        fee = Utils.optString(jsonObject, "fee", "");
    }
}

/*
 * Reads id, title, link and text from a nested "share" object; nothing at the top level of the
 * response is read.
 */
package selrinix.schundaupassenger.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

/**
 * 分享
 */
public class ShareEntity extends BaseEntity implements Serializable {

    public String id;
    public String sharetitle;
    public String shareurl;
    public String shareText;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // All four values come from this one nested object, each with "" as the fallback.
        JSONObject shareObject = optJSONObject(jsonObject, "share");
        id = Utils.optString(shareObject, "id", "");
        sharetitle = Utils.optString(shareObject, "sharetitle", "");
        shareurl = Utils.optString(shareObject, "shareurl", "");
        shareText = Utils.optString(shareObject, "shareText", "");
    }
}

/*
 * Reads the latest app version id, download URL and version text from the reply's "appversion"
 * object.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class AppVersionEntity extends BaseEntity {

    public String versionid;
    public String downurl;
    public String versionText;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        JSONObject appVersionJson = optJSONObject(jsonObject, "appversion");
        versionid = Utils.optString(appVersionJson, "versionid", "");
        downurl = Utils.optString(appVersionJson, "downurl", "");
        // The JSON key is lowercase "versiontext", while the field is versionText.
        versionText = Utils.optString(appVersionJson, "versiontext", "");
    }
}

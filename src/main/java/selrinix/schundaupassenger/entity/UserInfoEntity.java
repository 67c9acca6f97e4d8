/*
 * Copies three top-level keys (username, selectLanguageName, imgae_url) into same-named fields,
 * each with "" as the fallback; nothing is nested and there are no other members.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

/**
 * 乘客个人信息
 */
public class UserInfoEntity extends BaseEntity {

    public String username;
    public String selectLanguageName;
    public String imgae_url;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        username = Utils.optString(jsonObject,"username","");
        selectLanguageName = Utils.optString(jsonObject,"selectLanguageName","");
        imgae_url = Utils.optString(jsonObject,"imgae_url","");
    }


}

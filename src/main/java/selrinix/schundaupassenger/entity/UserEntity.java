/*
 * Parses an account response whose fields sit under "user" or, when that gives no id, under
 * "passenger", and can write itself back as a "user" block through getUser. initWithJson reads
 * "user" first and replaces every account field from "passenger" only when id is still empty. The
 * top-level message is kept in either case.
 */
package selrinix.schundaupassenger.entity;

import org.json.JSONException;
import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

public class UserEntity extends BaseEntity {

    /**
     * Static, so it is shared by every UserEntity: each initWithJson call overwrites it, on the
     * passenger path too, and getUser writes whichever value was set last.
     */
    public static String pushFlag;

    public String message;

    public String id;
    public String userName;
    public String password;
    public String userImage;
    public String phone;
    public String userType;
    public String userStaus;
    public String IM_username;
    public String IM_password;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // Read from the top level, so it is kept whichever of the two blocks supplies the account.
        message = Utils.optString(jsonObject, "message", "");

        JSONObject userObject = optJSONObject(jsonObject, "user");
        id = Utils.optString(userObject, "id", "");
        userName = Utils.optString(userObject, "userName", "");
        password = Utils.optString(userObject, "password", "");
        userImage = Utils.optString(userObject, "userImage", "");
        phone = Utils.optString(userObject, "phone", "");
        userType = Utils.optString(userObject, "userType", "");
        IM_username = Utils.optString(userObject, "IM_username", "");
        IM_password = Utils.optString(userObject, "IM_password", "");
        pushFlag = Utils.optString(userObject, "pushFlag", "0");

        if (Utils.isEmpty(id)) {// 没有 user 时改读 passenger
            // Every field is reassigned from the passenger block, not only id; for example, a
            // phone read from "user" is discarded and replaced by whatever this block yields.
            JSONObject passengerObject = optJSONObject(jsonObject, "passenger");
            id = Utils.optString(passengerObject, "id", "");
            userName = Utils.optString(passengerObject, "userName", "");
            password = Utils.optString(passengerObject, "password", "");
            userImage = Utils.optString(passengerObject, "userImage", "");
            phone = Utils.optString(passengerObject, "phone", "");
            userType = Utils.optString(passengerObject, "userType", "");
            IM_username = Utils.optString(passengerObject, "IM_username", "");
            IM_password = Utils.optString(passengerObject, "IM_password", "");
            pushFlag = Utils.optString(passengerObject, "pushFlag", "0");
        }
    }

    /**
     * Serialises only the "user" block, which initWithJson reads back (pushFlag included, so
     * reading the stored user keeps it); message is not included.
     */
    public String getUser() {
        // The fields are wrapped under "user", the key initWithJson checks first, so the returned
        // string can be parsed by another UserEntity.
        JSONObject jsonObject = new JSONObject();
        JSONObject userObject = new JSONObject();

        try {
            userObject.put("id", id);
            userObject.put("userName", userName);
            userObject.put("password", password);
            userObject.put("userImage", userImage);
            userObject.put("phone", phone);
            userObject.put("userType", userType);
            userObject.put("userStaus", userStaus);
            userObject.put("IM_username", IM_username);
            userObject.put("IM_password", IM_password);
            userObject.put("pushFlag", pushFlag);

            jsonObject.put("user", userObject);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the outer object is still returned;
            // since "user" is put last, a failure during the field puts yields "{}".
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}

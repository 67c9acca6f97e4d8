/*
 * Keeps the signed-in user as a JSON string in the private "user" preferences file and a password
 * string in a separate "psw" file. getUser parses the stored JSON into a UserEntity once and
 * caches it in a static field, so later calls return the cache without reading storage. saveUser
 * and clearUser reset that cache before writing, so the next getUser re-reads what was just
 * stored. Every write uses commit, which writes synchronously.
 */
package selrinix.schundaupassenger.tools;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import selrinix.schundaupassenger.entity.UserEntity;

public class PreferenceUtils {

    public static void saveUser(Context context, String userstring) {
        userEntity = null;
        SharedPreferences sp = context.getSharedPreferences(loginsharedPreferences,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(userKey, userstring).commit();
    }
    /**
     * Shared cache for getUser; null means either not loaded yet or nothing usable was stored.
     */
    private static UserEntity userEntity;
    private static String loginsharedPreferences = "user";
    private static String userKey = "user";

    public static UserEntity getUser(Context context) {
        SharedPreferences sp;
        // With an empty stored string the cache stays null, so each call reads preferences again
        // until a user is saved.
        if (null == userEntity) {
            sp = context.getSharedPreferences(loginsharedPreferences,
                    Context.MODE_PRIVATE);
            String userJson = sp.getString(userKey, "");
            try {
                if (!Utils.isEmpty(userJson)) {
                    userEntity = new UserEntity();
                    userEntity.initWithJson(new JSONObject(userJson));
                }
            } catch (JSONException e) {
                // Discards an entity that initWithJson may have filled only partly before the JSON
                // error, so callers see no user.
                userEntity = null;
            }
        }

        return userEntity;
    }

    public static void clearUser(Context context) {
        userEntity = null;
        SharedPreferences sp = context.getSharedPreferences(loginsharedPreferences,
                Context.MODE_PRIVATE);
        // Clears by writing an empty string rather than removing the key; getUser then skips
        // parsing through its isEmpty check.
        sp.edit().putString(userKey, "").commit();
    }
    private static String loginpswsharedPreferences = "psw";
    private static String userpswKey = "psw";

    public static void savePsw(Context context, String password) {
        SharedPreferences sp = context.getSharedPreferences(loginpswsharedPreferences,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(userpswKey, password).commit();
    }

    public static String getPsw(Context context) {
        SharedPreferences sp = context.getSharedPreferences(loginpswsharedPreferences,
                Context.MODE_PRIVATE);
        // Returns an empty string when no password was ever saved.
        return sp.getString(userpswKey, "");
    }
}

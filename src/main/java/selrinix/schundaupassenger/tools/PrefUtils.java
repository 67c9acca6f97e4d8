/*
 * Reads and writes boolean flags in the private SharedPreferences file named config, such as the
 * seen-once flags for the guide screens.
 */
package selrinix.schundaupassenger.tools;

import android.content.Context;

/**
 * 配置项(如是否已看过引导页)
 */
public class PrefUtils {

    private static final String PREF_NAME = "config";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // commit writes synchronously, so the value is stored by the time this returns.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}

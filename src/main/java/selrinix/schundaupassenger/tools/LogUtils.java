/*
 * Writes info-level log lines under the fixed tag "TestRun".
 */
package selrinix.schundaupassenger.tools;

import android.util.Log;

public class LogUtils {
    public static void i(String str){
        Log.i("TestRun",str);
    }
}

/*
 * Static list of live activities, filled by BaseActivity, that close() finishes together.
 */
package selrinix.schundaupassenger.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面, close() 关闭全部
 */
public class CloseMe {

    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void close() {
        // Loops over a copy so the list can change while the loop runs, for example if remove is
        // called during a finish.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}

/*
 * Application subclass that keeps a static reference to itself. When the process starts, it
 * initialises xUtils and registers for push using the app id and key from string resources.
 */
package selrinix.schundaupassenger.base;

import android.app.Application;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.xutils.x;

import selrinix.schundaupassenger.R;

/**
 * 应用入口: 初始化xUtils, 注册小米推送(注册结果由MiMessageReceiver处理)
 */
public class CustomApplication extends Application {

    private static CustomApplication instance;

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object for code that runs later in the process;
        // before onCreate it returns null.
        instance = this;
        x.Ext.init(this);
        MiPushClient.registerPush(this, getString(R.string.mi_app_id), getString(R.string.mi_app_key));
    }
}

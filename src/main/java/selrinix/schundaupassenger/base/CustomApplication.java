package selrinix.schundaupassenger.base;

import android.app.Application;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.xutils.x;

/**
 * 应用入口: 初始化xUtils, 注册小米推送(注册结果由MiMessageReceiver处理)
 */
public class CustomApplication extends Application {

    private static final String MI_APP_ID = "2882303761517000001";
    private static final String MI_APP_KEY = "5171700000001";

    private static CustomApplication instance;

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        MiPushClient.registerPush(this, MI_APP_ID, MI_APP_KEY);
    }
}

/*
 * Handles MiPush SDK callbacks. Most events are only logged. A tapped notification opens the
 * notification screen when a stored user has a non-empty id, and the login screen in every other
 * case. After a successful registration the device is bound to a fixed user account string.
 */
package selrinix.schundaupassenger.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import selrinix.schundaupassenger.home.ActivityNotification;
import selrinix.schundaupassenger.login.ActivityLogin;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;

public class MiMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {

    // Pass-through messages are logged only; their content is not read.
    Log.d("TestRun","onReceivePassThroughMessage");
}
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.d("TestRun","onNotificationMessageClicked");
        Log.i("  点击          ",message.getContent());
        // The stored user is looked up again for each check. A missing user and a null id both
        // fall to the outer else and open login.
        if(PreferenceUtils.getUser(context)!=null && PreferenceUtils.getUser(context).id!=null) {
            // Even with a stored user, an id that Utils.isEmpty rejects opens login rather than
            // the notification screen.
            if (!Utils.isEmpty(PreferenceUtils.getUser(context).id)){
                //已登录
                Intent intent = new Intent(context, ActivityNotification.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从非Activity的Context启动需要新任务
                context.startActivity(intent);
            }else{
                //未登录
                Intent intent = new Intent(context, ActivityLogin.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从非Activity的Context启动需要新任务
                context.startActivity(intent);
            }
        }else{
            //未登录
            Intent intent = new Intent(context, ActivityLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从非Activity的Context启动需要新任务
            context.startActivity(intent);
        }
    }
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.d("TestRun","onNotificationMessageArrived");
    }
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.d("TestRun","onReceiveRegisterResult");
        String command = miPushCommandMessage.getCommand();
        // Only the register command is handled; the result of any other command is ignored here.
        if ("register".equals(command)) {
            // A result code of 0 is taken as success; on any other code no account is set.
            if (miPushCommandMessage.getResultCode() == 0L) {
                // Binds the push account to a fixed string rather than to the user's id, with null
                // passed as the category.
                MiPushClient.setUserAccount(context,"乘客",null);
            }
        }
    }
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }
}

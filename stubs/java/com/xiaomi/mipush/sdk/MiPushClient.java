// Stand-in for the Xiaomi push SDK's MiPushClient: registration, alias and user account. Each call is
// answered later by a broadcast to the app's manifest-registered PushMessageReceiver, as on a phone;
// notificationClicked is the one way in for a run or a test to deliver a push as if it were tapped.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class MiPushClient {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
    static final String EXTRA_COMMAND = "mipush_command";
    static final String EXTRA_RESULT_CODE = "mipush_result_code";
    static final String EXTRA_CONTENT = "mipush_content";
    static final String EXTRA_CLICKED = "mipush_clicked";
    static final String COMMAND_REGISTER = "register";
    static final String COMMAND_SET_ALIAS = "set-alias";
    static final String COMMAND_SET_ACCOUNT = "set-account";
    /** Result code of a command given an empty argument. */
    private static final long ERROR_INVALID_ARGUMENT = 1L;

    private static volatile String alias;
    private static volatile String userAccount;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        sendCommandResult(context, COMMAND_REGISTER, isEmpty(appId) || isEmpty(appKey));
    }

    public static void setAlias(Context context, String alias, String category) {
        if (!isEmpty(alias)) {
            MiPushClient.alias = alias;
        }
        sendCommandResult(context, COMMAND_SET_ALIAS, isEmpty(alias));
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        if (!isEmpty(userAccount)) {
            MiPushClient.userAccount = userAccount;
        }
        sendCommandResult(context, COMMAND_SET_ACCOUNT, isEmpty(userAccount));
    }

    /** The alias last set, or null (for tests). */
    public static String getAlias() {
        return alias;
    }

    /** The user account last set, or null (for tests). */
    public static String getUserAccount() {
        return userAccount;
    }

    /** A notification push with {@code content} is tapped: the app's receiver gets it as a clicked message. */
    public static void notificationClicked(Context context, String content) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_CLICKED, true);
        send(context, intent);
    }

    private static void sendCommandResult(Context context, String command, boolean failed) {
        Intent intent = new Intent(failed ? ACTION_ERROR : ACTION_RECEIVE_MESSAGE);
        intent.putExtra(EXTRA_COMMAND, command);
        intent.putExtra(EXTRA_RESULT_CODE, failed ? ERROR_INVALID_ARGUMENT : 0L);
        send(context, intent);
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

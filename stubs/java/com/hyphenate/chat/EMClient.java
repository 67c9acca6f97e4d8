// Stand-in for the Hyphenate IM SDK's EMClient: login/logout and the chat and group managers.
// Login succeeds for a non-empty user and password and answers on a worker thread, as the SDK does.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    /** Error code given to login when the user name or password is empty. */
    private static final int ERROR_INVALID_ARGUMENT = 101;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(final String user, final String password, final EMCallBack callBack) {
        new Thread(() -> {
            // Nothing is checked against a server here, unlike the Hyphenate SDK. Any non-empty
            // user and password log in.
            if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
                callBack.onError(ERROR_INVALID_ARGUMENT, "user name or password is empty");
            } else {
                currentUser = user;
                callBack.onSuccess();
            }
        }, "EMClient-login").start();
    }

    /** Logs out now; {@code unbindToken} has no meaning without a push service here. */
    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    /** The logged-in IM user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}

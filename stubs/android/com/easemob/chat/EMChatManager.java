/*
 * Stand-in for the EaseMob IM chat manager (an outside sign-in service that is not rebuilt): login
 * keeps the user name as the logged-in user and reports success; logout forgets it.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.length() == 0) {
            callback.onError(-1, "empty user name");
            return;
        }
        currentUser = userName;
        callback.onSuccess();
    }

    /** No message reaches this stand-in, so none is unread. */
    public int getUnreadMsgsCount() {
        return 0;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}

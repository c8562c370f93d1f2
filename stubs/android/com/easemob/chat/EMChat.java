/*
 * Stand-in for the EaseMob IM SDK's entry point (the SDK is not served): it reports whether a
 * user is logged in to the stand-in chat manager.
 */
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}

/*
 * Stand-in for the EaseMob IM chat manager (an outside sign-in service that is not rebuilt): login
 * keeps the user name as the logged-in user and reports success; logout forgets it. A message sent
 * is kept in the conversation with its receiver and reported as sent; no message arrives from
 * other users.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private String currentUser;
    private final HashMap<String, EMConversation> conversations = new HashMap<String, EMConversation>();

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

    /** The conversation with username, started empty the first time it is asked for. */
    public EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        getConversation(message.getTo()).addMessage(message);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}

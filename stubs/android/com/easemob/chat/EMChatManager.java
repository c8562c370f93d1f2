/*
 * Stand-in for the EaseMob IM chat manager (an outside IM service that is not rebuilt): login
 * keeps the user name as the logged-in user and reports success; logout forgets it. It also plays
 * the IM server for this process: a message sent is kept in the sender's conversation with the
 * receiver and, unread, in the receiver's conversation with the sender, which the receiver sees
 * when logged in here.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private String currentUser;
    /** Each user's conversations, by the other user's name. */
    private final HashMap<String, HashMap<String, EMConversation>> mailboxes =
            new HashMap<String, HashMap<String, EMConversation>>();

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

    /** Messages not yet read in all the logged-in user's conversations. */
    public synchronized int getUnreadMsgsCount() {
        int unread = 0;
        HashMap<String, EMConversation> mailbox = mailboxes.get(currentUser);
        if (mailbox != null) {
            for (EMConversation conversation : mailbox.values()) {
                unread += conversation.getUnreadMsgCount();
            }
        }
        return unread;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The logged-in user's conversation with username, started empty the first time. */
    public synchronized EMConversation getConversation(String username) {
        return conversation(currentUser, username);
    }

    private EMConversation conversation(String owner, String username) {
        HashMap<String, EMConversation> mailbox = mailboxes.get(owner);
        if (mailbox == null) {
            mailbox = new HashMap<String, EMConversation>();
            mailboxes.put(owner, mailbox);
        }
        EMConversation conversation = mailbox.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            mailbox.put(username, conversation);
        }
        return conversation;
    }

    /** Delivers the message to both sides and reports it as sent. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        synchronized (this) {
            conversation(message.getFrom(), message.getTo()).addMessage(message, false);
            conversation(message.getTo(), message.getFrom()).addMessage(message, true);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}

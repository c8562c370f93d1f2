/*
 * Stand-in for the EaseMob IM SDK's conversation (the SDK is not served): the messages exchanged
 * with one user, oldest first, and how many of those received are not read yet.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unread;

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    /** Counts every message received so far as read. */
    public void markAllMessagesAsRead() {
        unread = 0;
    }

    int getUnreadMsgCount() {
        return unread;
    }

    void addMessage(EMMessage message, boolean received) {
        messages.add(message);
        if (received) {
            unread++;
        }
    }
}

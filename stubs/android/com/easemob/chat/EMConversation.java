/*
 * Stand-in for the EaseMob IM SDK's conversation (the SDK is not served): the messages exchanged
 * with one user, oldest first. Only messages sent through the stand-in chat manager reach it.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    void addMessage(EMMessage message) {
        messages.add(message);
    }
}

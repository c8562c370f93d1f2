/*
 * Stand-in for the EaseMob IM SDK's message type (the SDK is not served): a text message from the
 * logged-in user to another user, with the time it was made and string attributes the app adds
 * (sender and receiver names and pictures).
 */
package com.easemob.chat;

import java.util.HashMap;

public class EMMessage {
    private String from;
    private String to;
    private long msgTime;
    private TextMessageBody body;
    private final HashMap<String, String> attributes = new HashMap<String, String>();

    /** A text message from the user logged in to the chat manager to username. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.to = username;
        message.msgTime = System.currentTimeMillis();
        message.body = new TextMessageBody(content);
        return message;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public TextMessageBody getBody() {
        return body;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /** The attribute the sender set, or defaultValue when it set none. */
    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }
}

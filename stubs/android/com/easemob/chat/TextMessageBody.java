/*
 * Stand-in for the EaseMob IM SDK's text message body (the SDK is not served): the text of a
 * message.
 */
package com.easemob.chat;

public class TextMessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Part of the backend stand-in (see StubServer): the guide's system messages (newest first),
 * deleting one, and the message page, which marks the message read (flag "已读"; unread is "未读").
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.util.List;

class Messages {
    /** The receiver's message with the id, or null. */
    static JsonObject messageOf(Store store, String id, String receiver) {
        JsonObject message = id == null ? null : store.find("messages", "id", id);
        if (message == null || receiver == null || !message.get("receiver").getAsString().equals(receiver)) {
            return null;
        }
        return message;
    }

    static void register() {
        Api.CALLS.put("message/selectMessage.do", (store, p) -> {
            List<JsonObject> messages = Places.where(store.table("messages"), "receiver",
                    Api.guide(store, p.get("receiver")).get("id").getAsString());
            messages.sort(Store.newest("createDate"));
            return new Api.Answer(Places.page(messages, p), null);
        });
        Api.CALLS.put("message/deleteMessage.do", (store, p) -> {
            JsonObject message = messageOf(store, p.need("id", "缺少消息"), p.get("receiver"));
            if (message == null) {
                throw new Refusal("消息不存在");
            }
            store.table("messages").remove(message);
            return new Api.Answer(null, null);
        });
        Api.PAGES.put("message/selectMsgInfo.do", (store, p) -> {
            JsonObject message = messageOf(store, p.get("id"), p.get("receiver"));
            if (message == null) {
                return Api.html("消息不存在", "");
            }
            message.addProperty("flag", "已读");
            return Api.html(message.get("title").getAsString(), message.get("createDate").getAsString() + "<br>"
                    + message.get("content").getAsString());
        });
    }
}

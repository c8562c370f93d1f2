/*
 * Part of the backend stand-in (see StubServer): what each path does with the store. CALLS answer
 * with the JSON envelope; PAGES are the HTML pages the app opens in a WebView.
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Api {
    /** What a call answers: the info payload and, after login, the token. */
    public static class Answer {
        final Object info;
        final String token;

        Answer(Object info, String token) {
            this.info = info;
            this.token = token;
        }
    }

    public interface Call {
        Answer answer(Store store, Params p) throws Refusal;
    }

    public interface Page {
        String render(Store store, Params p);
    }

    public static final Map<String, Call> CALLS = new HashMap<>();
    public static final Map<String, Page> PAGES = new HashMap<>();

    private static Answer info(Object info) {
        return new Answer(info, null);
    }

    /** The guide with the id, refused when there is none. */
    static JsonObject guide(Store store, String id) throws Refusal {
        JsonObject guide = id == null ? null : store.find("guides", "id", id);
        if (guide == null) {
            throw new Refusal("导游不存在");
        }
        return guide;
    }

    /** The guide as the app sees it: without the password. */
    static JsonObject profile(JsonObject guide) {
        return Store.without(guide, "password");
    }

    static Answer session(Store store, JsonObject guide) {
        String token = UUID.randomUUID().toString();
        store.tokens.put(token, guide.get("id").getAsString());
        return new Answer(profile(guide), token);
    }

    static {
        CALLS.put("version/selectVersion.do", (store, p) -> {
            JsonObject version = store.find("versions", "id", p.need("id", "缺少版本类型"));
            if (version == null) {
                throw new Refusal("没有该类型的版本");
            }
            return info(version);
        });
        CALLS.put("waiter/login.do", (store, p) -> {
            JsonObject guide = store.find("guides", "phone", p.need("phone", "请输入手机号"));
            String password = p.need("password", "请输入密码");
            if (guide == null) {
                throw new Refusal("该手机号未注册");
            }
            if (!guide.get("password").getAsString().equals(password)) {
                throw new Refusal("密码错误");
            }
            return session(store, guide);
        });
        CALLS.put("waiter/updateOpen.do", (store, p) -> {
            JsonObject guide = guide(store, p.get("id"));
            guide.addProperty("open", "1");
            guide.addProperty("openTime", System.currentTimeMillis());
            return info(null);
        });
        CALLS.put("message/selectUnread.do", (store, p) -> {
            String receiver = p.need("receiver", "缺少接收人");
            int unread = 0;
            for (JsonObject message : store.table("messages")) {
                if (message.get("receiver").getAsString().equals(receiver)
                        && message.get("flag").getAsString().equals("未读")) {
                    unread++;
                }
            }
            return info(unread);
        });
    }
}

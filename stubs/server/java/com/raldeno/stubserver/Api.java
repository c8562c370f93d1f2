/*
 * Part of the backend stand-in (see StubServer): what each path does with the store. CALLS answer
 * with the JSON envelope; PAGES are the HTML pages the app opens in a WebView; DOWNLOADS are files.
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

    /** A file the app downloads; refused when there is none. */
    public interface Download {
        byte[] bytes(Store store, Params p) throws Refusal;
    }

    public static final Map<String, Call> CALLS = new HashMap<>();
    public static final Map<String, Page> PAGES = new HashMap<>();
    public static final Map<String, Download> DOWNLOADS = new HashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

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

    /** The guide with a new session token; calls accept a token but never require one. */
    static Answer session(JsonObject guide) {
        return new Answer(profile(guide), UUID.randomUUID().toString());
    }

    /** Keeps a new 6-digit code for the phone and logs it, as the SMS gateway would send it. */
    static Answer sendCode(Store store, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + ": " + code);
        return info(null);
    }

    /** Refuses unless the code is the one last sent to the phone, which is then used up. */
    static void checkCode(Store store, String phone, String code) throws Refusal {
        if (!code.equals(store.smsCodes.get(phone))) {
            throw new Refusal("验证码错误");
        }
        store.smsCodes.remove(phone);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static {
        CALLS.put("version/selectVersion.do", (store, p) -> {
            JsonObject version = store.find("versions", "id", p.need("id", "缺少版本类型"));
            if (version == null) {
                throw new Refusal("没有该类型的版本");
            }
            JsonObject reply = version.deepCopy();
            reply.addProperty("url", store.root + "version/download.do?id=" + version.get("id").getAsString());
            return info(reply);
        });
        // The package of a version. No package signed with the app's key can be made here, so
        // this is an unsigned one that names the version; the app's signature check refuses it.
        DOWNLOADS.put("version/download.do", (store, p) -> {
            JsonObject version = p.get("id") == null ? null : store.find("versions", "id", p.get("id"));
            if (version == null) {
                throw new Refusal("没有该版本");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((version.get("memo").getAsString() + " " + version.get("versionNo").getAsString())
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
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
            return session(guide);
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
        CALLS.put("waiter/fetchRegCode.do", (store, p) -> {
            String phone = p.need("phone", "请输入手机号");
            if (store.find("guides", "phone", phone) != null) {
                throw new Refusal("该手机号已注册");
            }
            return sendCode(store, phone);
        });
        CALLS.put("waiter/fetchCode.do", (store, p) -> sendCode(store, p.need("phone", "请输入手机号")));
        CALLS.put("waiter/regedit.do", (store, p) -> {
            String phone = p.need("phone", "请输入手机号");
            String password = p.need("password", "请输入密码");
            String guideNum = p.need("guideNum", "请输入导游证编号");
            if (store.find("guides", "phone", phone) != null) {
                throw new Refusal("该手机号已注册");
            }
            checkCode(store, phone, p.need("checkCode", "请输入验证码"));
            JsonObject guide = new JsonObject();
            guide.addProperty("phone", phone);
            guide.addProperty("password", password);
            guide.addProperty("guideNum", guideNum);
            for (String field : new String[] {"realname", "sex", "age", "provinceId", "provinceName", "cityId",
                    "cityName", "idcard", "icon", "qrcodePath"}) {
                guide.addProperty(field, "");
            }
            guide.addProperty("waiterLevel", "0");
            guide.addProperty("ispass", "0");
            guide.addProperty("guide", "0");
            guide.addProperty("invitedRight", 0);
            guide.addProperty("createDate", now());
            return session(store.insert("guides", guide));
        });
        CALLS.put("waiter/updatePwd.do", (store, p) -> {
            String phone = p.need("phone", "请输入手机号");
            String password = p.need("password", "请输入新密码");
            JsonObject guide = store.find("guides", "phone", phone);
            if (guide == null) {
                throw new Refusal("该手机号未注册");
            }
            checkCode(store, phone, p.need("checkCode", "请输入验证码"));
            guide.addProperty("password", password);
            return info(null);
        });
        CALLS.put("waiter/updatePass.do", (store, p) -> {
            JsonObject guide = guide(store, p.get("id"));
            if (!guide.get("password").getAsString().equals(p.need("oldPass", "请输入原密码"))) {
                throw new Refusal("原密码错误");
            }
            guide.addProperty("password", p.need("password", "请输入新密码"));
            return info(null);
        });
        CALLS.put("advice/insertWaiterAdvice.do", (store, p) -> {
            JsonObject advice = new JsonObject();
            advice.addProperty("waiterId", guide(store, p.get("waiterId")).get("id").getAsString());
            advice.addProperty("title", p.need("title", "请输入意见标题"));
            advice.addProperty("content", p.need("content", "请输入意见内容"));
            advice.addProperty("createDate", now());
            return info(store.insert("advices", advice));
        });

        PAGES.put("aboutus/selectAbout.do", (store, p) -> {
            JsonObject page = p.get("id") == null ? null : store.find("about", "id", p.get("id"));
            if (page == null) {
                return html("页面不存在", "");
            }
            return html(page.get("title").getAsString(), page.get("content").getAsString());
        });
        Places.register();
        Orders.register();
        Maps.register();
        Customers.register();
        Boards.register();
        Messages.register();
        Mine.register();
        Journeys.register();
        Routes.register();
        Income.register();
        Pay.register();
        Guides.register();
        Travel.register();
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
    }
}

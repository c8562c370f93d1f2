/*
 * Part of the backend stand-in (see StubServer): travellers (clients) as a guide sees them, the
 * guide's customers with a memo on each, and reports of a client by a guide.
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Customers {
    /** The client with the id, refused when there is none. */
    static JsonObject client(Store store, String id) throws Refusal {
        JsonObject client = id == null ? null : store.find("clients", "id", id);
        if (client == null) {
            throw new Refusal("用户不存在");
        }
        return client;
    }

    /** The row that makes the client a customer of the guide, or null. */
    static JsonObject link(Store store, String waiterId, String clientId) {
        for (JsonObject row : store.table("customers")) {
            if (row.get("waiterId").getAsString().equals(waiterId) && row.get("clientId").getAsString().equals(clientId)) {
                return row;
            }
        }
        return null;
    }

    static JsonObject needLink(Store store, String waiterId, String clientId) throws Refusal {
        JsonObject link = link(store, waiterId, clientId);
        if (link == null) {
            throw new Refusal("他（她）还不是您的客户");
        }
        return link;
    }

    /** The client's profile, with isClient "1" when the client is the guide's customer, else "0". */
    static JsonObject profile(Store store, JsonObject client, String waiterId) {
        JsonObject profile = client.deepCopy();
        profile.addProperty("isClient", waiterId != null && link(store, waiterId, client.get("id").getAsString()) != null
                ? "1" : "0");
        return profile;
    }

    static void register() {
        Api.CALLS.put("customer/selectCustomer.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("id")).get("id").getAsString();
            String name = p.get("realname");
            List<JsonObject> customers = new ArrayList<>();
            for (JsonObject row : Places.where(store.table("customers"), "waiterId", waiterId)) {
                JsonObject client = store.find("clients", "id", row.get("clientId").getAsString());
                if (client != null && (name == null || client.get("nick").getAsString().contains(name)
                        || client.get("realname").getAsString().contains(name))) {
                    customers.add(profile(store, client, waiterId));
                }
            }
            return new Api.Answer(Places.page(customers, p), null);
        });
        Api.CALLS.put("client/selectInfo.do", (store, p) ->
                new Api.Answer(profile(store, client(store, p.get("id")), p.get("waiterId")), null));
        Api.CALLS.put("customer/insertCustomer.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("waiterId")).get("id").getAsString();
            String clientId = client(store, p.get("clientId")).get("id").getAsString();
            if (link(store, waiterId, clientId) != null) {
                throw new Refusal("他（她）已是您的客户");
            }
            JsonObject row = new JsonObject();
            row.addProperty("waiterId", waiterId);
            row.addProperty("clientId", clientId);
            row.addProperty("memo", "");
            row.addProperty("createDate", Api.now());
            return new Api.Answer(store.insert("customers", row), null);
        });
        Api.CALLS.put("customer/deleteCustomer.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("waiterId")).get("id").getAsString();
            store.table("customers").remove(needLink(store, waiterId, client(store, p.get("clientId")).get("id").getAsString()));
            return new Api.Answer(null, null);
        });
        Api.CALLS.put("customer/selectMemo.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("waiterId")).get("id").getAsString();
            // An object even when no memo was written yet: the screen reads its memo.
            return new Api.Answer(needLink(store, waiterId, client(store, p.get("clientId")).get("id").getAsString()), null);
        });
        Api.CALLS.put("customer/insertMemo.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("waiterId")).get("id").getAsString();
            JsonObject link = needLink(store, waiterId, client(store, p.get("clientId")).get("id").getAsString());
            link.addProperty("memo", p.need("memo", "请输入备注"));
            link.addProperty("createDate", Api.now());
            return new Api.Answer(link, null);
        });
        Api.CALLS.put("customer/waiterInformClient.do", (store, p) -> {
            JsonObject report = new JsonObject();
            report.addProperty("waiterId", Api.guide(store, p.get("waiterId")).get("id").getAsString());
            report.addProperty("clientId", client(store, p.get("clientId")).get("id").getAsString());
            report.addProperty("content", p.need("content", "请填写举报原因"));
            report.addProperty("createDate", Api.now());
            return new Api.Answer(store.insert("reports", report), null);
        });
    }
}

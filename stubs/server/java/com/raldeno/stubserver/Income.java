/*
 * Part of the backend stand-in (see StubServer): the guide's income account. Each amount that
 * comes in or goes out is a row of "flows" (kind "income" paid by a client, "invite" commission
 * for a guide this guide invited, "draw" a withdrawal, with a negative cash); the balance and the
 * sums are computed from these rows. "accounts" keeps the Alipay account each guide withdraws to,
 * and a guide's "inviterId" names the guide who invited them.
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Income {
    /** An Alipay account is a mobile number or an e-mail address. */
    private static final String ALIPAY_ACCOUNT = "1\\d{10}|[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    /** The sum of the cash of the flows; of one kind, or of all when kind is null. */
    static BigDecimal sum(List<JsonObject> flows, String kind) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject flow : Places.where(flows, "kind", kind)) {
            total = total.add(new BigDecimal(flow.get("cash").getAsString()));
        }
        return total;
    }

    /** An amount as the app reads it: plain digits, "0" when nothing. */
    static String amount(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    /** The amount the text gives, refused unless it is a number above 0 with at most 2 decimals. */
    static BigDecimal positive(String text) throws Refusal {
        try {
            BigDecimal value = new BigDecimal(text);
            if (value.signum() > 0 && value.stripTrailingZeros().scale() <= 2) {
                return value;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refusal("请输入正确的金额");
    }

    static void register() {
        Api.CALLS.put("account/selectAccount.do", (store, p) -> {
            String id = Api.guide(store, p.get("id")).get("id").getAsString();
            List<JsonObject> flows = Places.where(store.table("flows"), "waiterId", id);
            JsonObject account = store.find("accounts", "waiterId", id);
            JsonObject info = new JsonObject();
            info.addProperty("cash", amount(sum(flows, null)));
            info.addProperty("drawCash", amount(sum(flows, "draw").negate()));
            info.addProperty("alipay", account == null ? null : account.get("alipay").getAsString());
            info.addProperty("userName", account == null ? null : account.get("userName").getAsString());
            return new Api.Answer(info, null);
        });
        Api.CALLS.put("account/updateAccount.do", (store, p) -> {
            String id = Api.guide(store, p.get("id")).get("id").getAsString();
            String alipay = p.need("alipay", "请输入账号");
            String userName = p.need("userName", "请输入姓名");
            if (!alipay.matches(ALIPAY_ACCOUNT)) {
                throw new Refusal("支付宝账号应为手机号或邮箱");
            }
            JsonObject account = store.find("accounts", "waiterId", id);
            if (account == null) {
                account = new JsonObject();
                account.addProperty("waiterId", id);
                store.insert("accounts", account);
            }
            account.addProperty("alipay", alipay);
            account.addProperty("userName", userName);
            return new Api.Answer(null, null);
        });
        Api.CALLS.put("account/drawCash.do", (store, p) -> {
            String id = Api.guide(store, p.get("id")).get("id").getAsString();
            JsonObject account = store.find("accounts", "waiterId", id);
            if (account == null) {
                throw new Refusal("请先添加支付宝账号");
            }
            if (!account.get("alipay").getAsString().equals(p.get("alipay"))) {
                throw new Refusal("支付宝账号与绑定的不一致");
            }
            BigDecimal cash = positive(p.need("cash", "请输入金额"));
            if (cash.compareTo(sum(Places.where(store.table("flows"), "waiterId", id), null)) > 0) {
                throw new Refusal("余额不足");
            }
            JsonObject flow = new JsonObject();
            flow.addProperty("waiterId", id);
            flow.addProperty("kind", "draw");
            flow.addProperty("clientName", "提现至支付宝 " + account.get("alipay").getAsString());
            flow.addProperty("icon", "");
            flow.addProperty("cash", cash.negate().toPlainString());
            flow.addProperty("createDate", Api.now());
            return new Api.Answer(store.insert("flows", flow), null);
        });
        Api.CALLS.put("account/selectFlow.do", (store, p) -> {
            String id = Api.guide(store, p.get("id")).get("id").getAsString();
            // Newest first; rows of the same time keep the later one first.
            List<JsonObject> flows = new ArrayList<>(Places.where(store.table("flows"), "waiterId", id));
            Collections.reverse(flows);
            flows.sort(Store.newest("createDate"));
            return new Api.Answer(Places.page(flows, p), null);
        });
        Api.CALLS.put("waiter/queryInviteList.do", (store, p) -> {
            String id = Api.guide(store, p.get("id")).get("id").getAsString();
            List<JsonObject> invited = new ArrayList<>();
            for (JsonObject guide : Places.where(store.table("guides"), "inviterId", id)) {
                invited.add(Api.profile(guide));
            }
            return new Api.Answer(Places.page(invited, p), null);
        });
        Api.CALLS.put("waiter/queryInviteAllAmount.do", (store, p) -> {
            String id = Api.guide(store, p.get("id")).get("id").getAsString();
            JsonObject info = new JsonObject();
            info.addProperty("totalAmount", sum(Places.where(store.table("flows"), "waiterId", id), "invite"));
            return new Api.Answer(info, null);
        });
    }
}

/*
 * Part of the backend stand-in (see StubServer): WeChat Pay's order step. A tip is kept as an
 * unpaid order in "payOrders" and answered with the signed parameters the WeChat client is given
 * (the merchant of "payAccounts"; the signature is WeChat's MD5 of the sorted fields and a key that
 * this server makes at start). Nothing here marks an order paid: no WeChat Pay notice ever comes.
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

class Pay {
    private static final String KEY = new BigInteger(128, new SecureRandom()).toString(32);

    static String sign(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        text.append("key=").append(KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register() {
        Api.CALLS.put("wxPay/getRechargeKey.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("waiterId")).get("id").getAsString();
            String clientId = p.need("clientId", "缺少游客");
            JsonObject info = new JsonObject();
            String money;
            try {
                money = Income.positive(p.need("money", "请输入金额")).toPlainString();
            } catch (Refusal refusal) {
                // WeChat's own refusals come inside info, as retcode and retmsg.
                info.addProperty("retcode", "-1");
                info.addProperty("retmsg", refusal.getMessage());
                return new Api.Answer(info, null);
            }
            JsonObject merchant = store.table("payAccounts").get(0);
            JsonObject order = new JsonObject();
            order.addProperty("clientId", clientId);
            order.addProperty("waiterId", waiterId);
            order.addProperty("money", money);
            order.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
            order.addProperty("status", "NOTPAY");
            order.addProperty("createDate", Api.now());
            store.insert("payOrders", order);

            Map<String, String> fields = new TreeMap<>();
            fields.put("appid", merchant.get("appid").getAsString());
            fields.put("partnerid", merchant.get("partnerid").getAsString());
            fields.put("prepayid", order.get("prepayid").getAsString());
            fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            fields.put("package", "Sign=WXPay");
            String sign = sign(fields);
            fields.put("pack", fields.remove("package"));
            fields.put("sign", sign);
            for (Map.Entry<String, String> field : fields.entrySet()) {
                info.addProperty(field.getKey(), field.getValue());
            }
            return new Api.Answer(info, null);
        });
    }
}

/*
 * Part of the backend stand-in (see StubServer): the order hall (travellers' open plans) and the
 * guide's own orders.
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.util.List;

class Orders {
    static void register() {
        Api.CALLS.put("travel/waiterQueryTravelList.do", (store, p) -> {
            Api.guide(store, p.get("waiterId"));
            List<JsonObject> plans = Places.where(store.table("plans"), "planStatus", "0");
            plans = Places.where(plans, "planType", p.get("planType"));
            plans = Places.where(plans, "areaId", p.get("cityId"));
            return new Api.Answer(Places.page(plans, p), null);
        });
        Api.CALLS.put("waiter/queryMyOrderInfo.do", (store, p) -> {
            List<JsonObject> orders = Places.where(store.table("orders"), "waiterId", Api.guide(store, p.get("id"))
                    .get("id").getAsString());
            orders = Places.where(orders, "planStatus", p.get("planStatus"));
            // The home badge asks with orderType "0": orders of every kind.
            orders = Places.where(orders, "orderType", "0".equals(p.get("orderType")) ? null : p.get("orderType"));
            return new Api.Answer(Places.page(orders, p), null);
        });
    }
}

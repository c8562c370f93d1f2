/*
 * Part of the backend stand-in (see StubServer): the order hall (travellers' open plans), the
 * guide's quotes and own orders, and the guide's service cities the hall filters by. A quote makes
 * an order of the guide with a route of its own (a row of "journeys"), whose id the hall and the
 * order list carry as waiterJourneyId; a plan whose traveller took a guide's route carries that
 * route's id as journeyId (已成交).
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Orders {
    /** The guide's quote (order) for the plan, or null. */
    static JsonObject quoteOf(Store store, String waiterId, String planId) {
        for (JsonObject order : Places.where(store.table("orders"), "waiterId", waiterId)) {
            if (Store.text(order, "planId").equals(planId)) {
                return order;
            }
        }
        return null;
    }

    /** The ids of the guide's service cities. */
    static List<String> serviceCities(Store store, String waiterId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject city : Places.where(store.table("servcities"), "waiterId", waiterId)) {
            ids.add(Store.text(city, "areaId"));
        }
        return ids;
    }

    /** The guide's published showcase routes, as the order list shows them (展示中: no order id). */
    static List<JsonObject> showcaseRows(Store store, String waiterId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject journey : Places.where(store.table("journeys"), "waiterId", waiterId)) {
            if (Journeys.isDisplayRoute(journey)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", "");
                row.addProperty("waiterId", waiterId);
                row.addProperty("planStatus", "-1");
                row.addProperty("orderType", "1");
                row.addProperty("contactOpenType", "0");
                row.addProperty("waiterJourneyId", Store.text(journey, "id"));
                row.addProperty("lineName", Store.text(journey, "lineName"));
                row.addProperty("lineStartDate", Store.text(journey, "startDate"));
                row.addProperty("lineCreateDate", Store.text(journey, "createDate"));
                rows.add(row);
            }
        }
        return rows;
    }

    static void register() {
        Api.CALLS.put("area/selectMyArea.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("id")).get("id").getAsString();
            List<JsonObject> cities = new ArrayList<>();
            for (String areaId : serviceCities(store, waiterId)) {
                JsonObject area = store.find("areas", "id", areaId);
                if (area != null) {
                    JsonObject city = new JsonObject();
                    city.addProperty("id", areaId);
                    city.addProperty("areaName", Store.text(area, "areaName"));
                    city.addProperty("provinceId", Store.text(area, "parent"));
                    city.addProperty("isServ", Store.text(area, "isServ"));
                    cities.add(city);
                }
            }
            if (cities.isEmpty()) {
                throw new Refusal("您还没有添加服务城市");
            }
            return new Api.Answer(Places.page(cities, p), null);
        });
        Api.CALLS.put("travel/waiterQueryTravelList.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("waiterId")).get("id").getAsString();
            List<JsonObject> plans = Places.where(store.table("plans"), "planStatus", "0");
            plans = Places.where(plans, "planType", p.get("planType"));
            plans = Places.where(plans, "areaId", p.get("cityId"));
            // Each plan as this guide sees it: with the guide's own quote, if any.
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject plan : plans) {
                JsonObject row = plan.deepCopy();
                JsonObject quote = quoteOf(store, waiterId, Store.text(plan, "id"));
                if (quote == null && !Store.text(plan, "journeyId").isEmpty()) {
                    // Taken by another guide: the price it was taken at.
                    quote = store.find("orders", "waiterJourneyId", Store.text(plan, "journeyId"));
                    row.addProperty("waiterJourneyId", "");
                } else {
                    row.addProperty("waiterJourneyId", Store.text(quote, "waiterJourneyId"));
                }
                row.addProperty("journeyId", Store.text(plan, "journeyId"));
                row.addProperty("waiterServCash", Store.text(quote, "waiterServCash"));
                rows.add(row);
            }
            Comparator<JsonObject> newest = Store.newest("createDate");
            String orderBy = p.get("orderBy") == null ? "1" : p.get("orderBy");
            if (orderBy.equals("0")) {
                // 智能: plans in the guide's service cities first.
                List<String> cities = serviceCities(store, waiterId);
                rows.sort(Comparator.comparing((JsonObject row) -> !cities.contains(Store.text(row, "areaId"))).thenComparing(newest));
            } else if (orderBy.equals("2")) {
                rows.sort(Comparator.comparing((JsonObject row) -> Guides.number(Store.text(row, "servCash"))).reversed().thenComparing(newest));
            } else if (orderBy.equals("3")) {
                // 已报价: the plans this guide quoted first.
                rows.sort(Comparator.comparing((JsonObject row) -> Store.text(row, "waiterJourneyId").isEmpty()).thenComparing(newest));
            } else {
                rows.sort(newest);
            }
            return new Api.Answer(Places.page(rows, p), null);
        });
        Api.CALLS.put("journey/waiterOfferTravel.do", (store, p) -> {
            JsonObject guide = Api.guide(store, p.get("waiterId"));
            String waiterId = guide.get("id").getAsString();
            JsonObject plan = store.find("plans", "id", p.need("travelId", "缺少出行需求"));
            if (plan == null || !Store.text(plan, "planStatus").equals("0")) {
                throw new Refusal("该需求已关闭");
            }
            if (!Store.text(plan, "journeyId").isEmpty()) {
                throw new Refusal("该需求已成交");
            }
            String cash = p.need("waiterServCash", "请输入您的报价");
            try {
                if (new BigDecimal(cash).signum() <= 0) {
                    throw new Refusal("报价须大于0");
                }
            } catch (NumberFormatException e) {
                throw new Refusal("报价须是金额");
            }
            if (quoteOf(store, waiterId, Store.text(plan, "id")) != null) {
                throw new Refusal("您已报价");
            }
            // The guide's route for this request, to be planned later.
            JsonObject journey = new JsonObject();
            journey.addProperty("waiterId", waiterId);
            journey.addProperty("areaId", Store.text(plan, "areaId"));
            journey.addProperty("clientId", Store.text(plan, "clientId"));
            journey.addProperty("clientName", Store.text(plan, "nick"));
            journey.addProperty("icon", Store.text(plan, "icon"));
            journey.addProperty("isType", "1");
            journey.addProperty("startDate", Store.text(plan, "startDate"));
            journey.addProperty("lineName", Store.text(plan, "areaName") + "行程");
            journey.addProperty("travelId", Store.text(plan, "id"));
            journey.addProperty("source", "1");
            journey.addProperty("status", "1");
            journey.addProperty("createDate", Api.now());
            store.insert("journeys", journey);

            JsonObject order = new JsonObject();
            order.addProperty("waiterId", waiterId);
            order.addProperty("planId", Store.text(plan, "id"));
            for (String field : new String[] {"clientId", "nick", "icon", "ispass", "clientType", "sex", "createArea",
                    "createDate", "planType", "areaName", "areaId", "startDate", "endDate"}) {
                order.addProperty(field, Store.text(plan, field));
            }
            order.addProperty("planStatus", "0");
            order.addProperty("orderType", Store.text(plan, "clientType").equals("1") ? "10" : "20");
            order.addProperty("waiterServCash", cash);
            // The traveller's phone stays hidden until the traveller opens contact.
            order.addProperty("contactOpenType", "0");
            order.addProperty("clientPhone", Store.text(plan, "phone"));
            order.addProperty("phone", Store.text(guide, "phone"));
            order.addProperty("journeyId", "");
            order.addProperty("waiterJourneyId", journey.get("id").getAsString());
            order.addProperty("lineName", journey.get("lineName").getAsString());
            return new Api.Answer(store.insert("orders", order), null);
        });
        Api.CALLS.put("waiter/queryMyOrderInfo.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("id")).get("id").getAsString();
            List<JsonObject> orders = new ArrayList<>(Places.where(store.table("orders"), "waiterId", waiterId));
            orders.addAll(showcaseRows(store, waiterId));
            orders = Places.where(orders, "planStatus", p.get("planStatus"));
            // The home badge asks with orderType "0": orders of every kind.
            orders = Places.where(orders, "orderType", "0".equals(p.get("orderType")) ? null : p.get("orderType"));
            return new Api.Answer(Places.page(orders, p), null);
        });
        Api.CALLS.put("journey/waiterDelLine.do", (store, p) -> {
            String id = p.need("id", "缺少线路");
            List<JsonObject> orders = Places.where(store.table("orders"), "waiterJourneyId", id);
            JsonObject journey = store.find("journeys", "id", id);
            if (orders.isEmpty() && journey == null) {
                throw new Refusal("线路不存在");
            }
            for (JsonObject order : orders) {
                String status = Store.text(order, "planStatus");
                if (status.equals("2") || status.equals("3")) {
                    throw new Refusal("订单已收款或进行中，不能删除");
                }
            }
            store.table("orders").removeAll(orders);
            store.table("journeys").remove(journey);
            return new Api.Answer(null, null);
        });
    }
}

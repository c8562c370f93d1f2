/*
 * Part of the backend stand-in (see StubServer): the guide's routes ("journeys": drafts, routes for
 * clients, display routes), the journeys tab by status, my routes, the route page, and sending a
 * route to customers. A journey with status "0" is a draft; any other status means it was published
 * (sent to its client, shown, or quoted with). The status the journeys tab shows (1 咨询中 .. 6 展示中)
 * is worked out from the route's client and the guide's order for it.
 */
package com.raldeno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Journeys {
    static final String DRAFT = "0";

    static String statusName(String status) {
        switch (status) {
            case "1":
                return "咨询中";
            case "2":
                return "已收款";
            case "3":
                return "进行中";
            case "4":
                return "已完成";
            case "5":
                return "已关闭";
            default:
                return "展示中";
        }
    }

    /** The journey with the id, refused when there is none. */
    static JsonObject journey(Store store, String id) throws Refusal {
        JsonObject journey = id == null ? null : store.find("journeys", "id", id);
        if (journey == null) {
            throw new Refusal("行程不存在");
        }
        return journey;
    }

    /** The guide's order the route was made for, or null. */
    static JsonObject orderOf(Store store, JsonObject journey) {
        return store.find("orders", "waiterJourneyId", Store.text(journey, "id"));
    }

    /**
     * The status of a published route as the journeys tab shows it: 6 for a display route with no
     * client, else the state of its order (1 while quoted or consulting), 1 when there is no order.
     */
    static String tabStatus(Store store, JsonObject journey) {
        if (Store.text(journey, "clientId").isEmpty()) {
            return "6";
        }
        String planStatus = Store.text(orderOf(store, journey), "planStatus");
        return planStatus.isEmpty() || planStatus.equals("0") ? "1" : planStatus;
    }

    /** A display route: published (any status but the draft's) and made for no client. */
    static boolean isDisplayRoute(JsonObject journey) {
        return !Store.text(journey, "status").equals(DRAFT) && Store.text(journey, "clientId").isEmpty();
    }

    /** The guide's drafts, or the guide's published journeys, newest first. */
    static List<JsonObject> journeysOf(Store store, String waiterId, boolean drafts) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject journey : Places.where(store.table("journeys"), "waiterId", waiterId)) {
            if (Store.text(journey, "status").equals(DRAFT) == drafts) {
                rows.add(journey);
            }
        }
        rows.sort(Store.newest("createDate"));
        return rows;
    }

    /** One page of the guide's published routes in the tab's status (all when null), as JourneyOrder rows. */
    static Api.Answer tab(Store store, Params p, String status) throws Refusal {
        String waiterId = Api.guide(store, p.get("waiterId")).get("id").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject journey : journeysOf(store, waiterId, false)) {
            String shown = tabStatus(store, journey);
            if (status == null || status.equals(shown)) {
                JsonObject row = new JsonObject();
                row.addProperty("journeyId", Store.text(journey, "id"));
                row.addProperty("orderName", Store.text(journey, "lineName"));
                row.addProperty("icon", Store.text(journey, "icon"));
                row.addProperty("travelId", Store.text(journey, "travelId"));
                row.addProperty("status", shown);
                row.addProperty("statusName", statusName(shown));
                rows.add(row);
            }
        }
        return new Api.Answer(Places.page(rows, p), null);
    }

    /** The journey's days, in day order. */
    static List<JsonObject> lines(Store store, String journeyId) {
        List<JsonObject> lines = new ArrayList<>(Places.where(store.table("lines"), "journeyId", journeyId));
        // Day numbers as numbers; a day the editor has not numbered yet ("") comes first.
        lines.sort(Comparator.comparing((JsonObject line) -> Store.text(line, "days").length())
                .thenComparing(line -> Store.text(line, "days")));
        return lines;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void register() {
        Api.CALLS.put("journey/selectAllJourney.do", (store, p) -> tab(store, p, null));
        Api.CALLS.put("travel/selectWaiterLine.do", (store, p) -> tab(store, p, p.need("planStatus", "缺少行程状态")));
        Api.CALLS.put("journey/selectAskJourney.do", (store, p) -> tab(store, p, "1"));
        Api.CALLS.put("journey/selectShowJourney.do", (store, p) -> tab(store, p, "6"));

        Api.CALLS.put("mydraft/drafts.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("waiterid")).get("id").getAsString();
            List<JsonObject> drafts = new ArrayList<>();
            for (JsonObject journey : journeysOf(store, waiterId, true)) {
                JsonObject draft = new JsonObject();
                draft.addProperty("id", Store.text(journey, "id"));
                draft.addProperty("icon", Store.text(journey, "icon"));
                // A draft not named yet has no line_name.
                if (!Store.text(journey, "lineName").isEmpty()) {
                    draft.addProperty("line_name", Store.text(journey, "lineName"));
                }
                draft.addProperty("is_type", Store.text(journey, "isType"));
                drafts.add(draft);
            }
            return new Api.Answer(Places.page(drafts, p), null);
        });

        Api.CALLS.put("line/selectJourney.do", (store, p) -> {
            JsonObject journey = journey(store, p.get("id"));
            JsonObject info = new JsonObject();
            info.add("journey", journey);
            info.add("line", Store.array(lines(store, journey.get("id").getAsString())));
            return new Api.Answer(info, null);
        });

        Api.CALLS.put("line/deleteJourney.do", (store, p) -> {
            JsonObject journey = journey(store, p.get("id"));
            String id = journey.get("id").getAsString();
            JsonObject order = orderOf(store, journey);
            String planStatus = Store.text(order, "planStatus");
            if (planStatus.equals("2") || planStatus.equals("3")) {
                throw new Refusal("行程已收款或进行中，不能删除");
            }
            if (order != null) {
                order.addProperty("waiterJourneyId", "");
            }
            for (JsonObject line : Places.where(store.table("lines"), "journeyId", id)) {
                store.table("dayItems").removeAll(Places.where(store.table("dayItems"), "lineId", Store.text(line, "id")));
                store.table("lines").remove(line);
            }
            store.table("journeys").remove(journey);
            return new Api.Answer(null, null);
        });

        Api.CALLS.put("journey/queryMyLineList.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("waiterId")).get("id").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : Places.where(store.table("orders"), "waiterId", waiterId)) {
                JsonObject journey = store.find("journeys", "id", Store.text(order, "waiterJourneyId"));
                if (journey != null) {
                    // journeyId is the route in this list, which is what its delete button sends.
                    JsonObject row = order.deepCopy();
                    row.addProperty("journeyId", Store.text(journey, "id"));
                    // phone is the client's in this list: its call and chat buttons reach the client.
                    row.addProperty("phone", Store.text(order, "clientPhone"));
                    row.addProperty("lineName", Store.text(journey, "lineName"));
                    row.addProperty("lineStartDate", Store.text(journey, "startDate"));
                    row.addProperty("lineCreateDate", Store.text(journey, "createDate"));
                    rows.add(row);
                }
            }
            for (JsonObject journey : journeysOf(store, waiterId, false)) {
                if (tabStatus(store, journey).equals("6")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", "");
                    row.addProperty("journeyId", Store.text(journey, "id"));
                    row.addProperty("waiterJourneyId", Store.text(journey, "id"));
                    row.addProperty("orderName", Store.text(journey, "lineName"));
                    row.addProperty("startDate", Store.text(journey, "startDate"));
                    // The status and kind the filter menus pick a route on show by, as in the order list.
                    row.addProperty("planStatus", "-1");
                    row.addProperty("orderType", "1");
                    rows.add(row);
                }
            }
            rows = Places.where(rows, "planStatus", p.get("planStatus"));
            rows = Places.where(rows, "orderType", p.get("orderType"));
            return new Api.Answer(Places.page(rows, p), null);
        });
        Api.CALLS.put("journey/queryJourneyLine.do", (store, p) -> {
            JsonObject journey = store.find("journeys", "id", p.need("journeyId", "缺少线路"));
            if (journey == null) {
                throw new Refusal("线路不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("journeyId", Store.text(journey, "id"));
            info.addProperty("orderName", Store.text(journey, "lineName"));
            info.addProperty("startDate", Store.text(journey, "startDate"));
            return new Api.Answer(info, null);
        });

        Api.CALLS.put("customer/sendShare.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("waiterId")).get("id").getAsString();
            JsonObject journey = journey(store, p.get("journeyId"));
            if (!Store.text(journey, "waiterId").equals(waiterId)) {
                throw new Refusal("行程不存在");
            }
            if (Store.text(journey, "status").equals(DRAFT)) {
                throw new Refusal("请先发布行程");
            }
            List<String> clientIds = new ArrayList<>();
            for (String clientId : p.need("clientId", "请选择客户").split(",")) {
                if (!clientId.isEmpty()) {
                    boolean customer = false;
                    for (JsonObject link : Places.where(store.table("customers"), "waiterId", waiterId)) {
                        customer |= Store.text(link, "clientId").equals(clientId);
                    }
                    if (!customer) {
                        throw new Refusal("他（她）还不是您的客户");
                    }
                    clientIds.add(clientId);
                }
            }
            if (clientIds.isEmpty()) {
                throw new Refusal("请选择客户");
            }
            JsonArray shares = new JsonArray();
            for (String clientId : clientIds) {
                JsonObject share = new JsonObject();
                share.addProperty("waiterId", waiterId);
                share.addProperty("clientId", clientId);
                share.addProperty("journeyId", Store.text(journey, "id"));
                share.addProperty("createDate", Api.now());
                shares.add(store.insert("shares", share));
            }
            return new Api.Answer(shares, null);
        });

        Api.PAGES.put("line/viewLine.do", (store, p) -> {
            JsonObject journey = p.get("id") == null ? null : store.find("journeys", "id", p.get("id"));
            if (journey == null) {
                return Api.html("页面不存在", "");
            }
            JsonObject area = store.find("areas", "id", Store.text(journey, "areaId"));
            StringBuilder body = new StringBuilder();
            body.append("出发日期：").append(escape(Store.text(journey, "startDate")));
            if (area != null) {
                body.append("<br>城市：").append(escape(Store.text(area, "areaName")));
            }
            if (!Store.text(journey, "clientName").isEmpty()) {
                body.append("<br>客户：").append(escape(Store.text(journey, "clientName")));
            }
            for (JsonObject line : lines(store, journey.get("id").getAsString())) {
                body.append("<br>第").append(escape(Store.text(line, "days"))).append("天：")
                        .append(escape(Store.text(line, "memo")));
                List<JsonObject> items = new ArrayList<>(Places.where(store.table("dayItems"), "lineId", Store.text(line, "id")));
                items.sort(Comparator.comparing((JsonObject item) -> Store.text(item, "planDate")));
                for (JsonObject item : items) {
                    body.append("<br>").append(escape(Store.text(item, "planDate"))).append(" ")
                            .append(escape(Store.text(item, "memo")));
                }
            }
            return Api.html(escape(Store.text(journey, "lineName")), body.toString());
        });
    }
}

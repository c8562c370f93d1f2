/*
 * Part of the backend stand-in (see StubServer): the traveller's own side: posting a travel plan
 * (a row of "plans", which the order hall lists while it is open), the user's plans as tourism
 * orders with a page of each trip, footprints (trips under way or done, by year), identity
 * verification with pictures ("auths"), and the destinations the user keeps ("keepareas").
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Travel {
    /** A whole number above 0, refused with the message otherwise. */
    private static int positive(String value, String message) throws Refusal {
        try {
            int number = Integer.parseInt(value);
            if (number > 0) {
                return number;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refusal(message);
    }

    /** The route a traveller took for the plan, or null. */
    private static JsonObject routeOf(Store store, JsonObject plan) {
        return Store.text(plan, "journeyId").isEmpty() ? null : store.find("journeys", "id", Store.text(plan, "journeyId"));
    }

    /** A plan of the user as the traveller's lists read it (Travel). */
    private static JsonObject trip(Store store, JsonObject plan) {
        JsonObject route = routeOf(store, plan);
        JsonObject guide = route == null ? null : store.find("guides", "id", Store.text(route, "waiterId"));
        JsonObject trip = new JsonObject();
        trip.addProperty("id", Store.text(plan, "id"));
        trip.addProperty("journeyName", route != null ? Store.text(route, "lineName") : Store.text(plan, "areaName"));
        trip.addProperty("startDate", Store.text(plan, "startDate"));
        trip.addProperty("echoDate", Store.text(plan, "startDate"));
        trip.addProperty("createDate", Store.text(plan, "createDate"));
        trip.addProperty("planStatus", Store.text(plan, "planStatus"));
        trip.addProperty("clientId", Store.text(plan, "clientId"));
        trip.addProperty("waiterId", Store.text(guide, "id"));
        trip.addProperty("waiterPhone", Store.text(guide, "phone"));
        trip.addProperty("viewLink", store.root + "travel/viewTravel.do?id=" + Store.text(plan, "id"));
        return trip;
    }

    /** The user's plans, newest trip first. */
    private static List<JsonObject> plansOf(Store store, String clientId) {
        List<JsonObject> plans = Places.where(store.table("plans"), "clientId", clientId);
        plans.sort(Store.newest("startDate").thenComparing(Store.newest("createDate")));
        return plans;
    }

    static void register() {
        Api.CALLS.put("travel/insertPlan.do", (store, p) -> {
            JsonObject user = Guides.user(store, p.get("clientId"));
            String contact = p.need("contact", "请输入姓名");
            String phone = p.need("phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) {
                throw new Refusal("请输入正确的手机号码");
            }
            List<JsonObject> cities = new ArrayList<>();
            for (String id : p.need("addresss", "请添加目的地").split(",")) {
                JsonObject city = store.find("areas", "id", id.trim());
                if (!id.trim().isEmpty() && city == null) {
                    throw new Refusal("没有该城市");
                }
                if (city != null) {
                    cities.add(city);
                }
            }
            if (cities.isEmpty()) {
                throw new Refusal("请添加目的地");
            }
            String aim = p.need("planAim", "请输入出行目的");
            LocalDate arrive;
            try {
                arrive = LocalDate.parse(p.need("arriveDate", "请选择到达日期"));
            } catch (DateTimeParseException e) {
                throw new Refusal("请选择到达日期");
            }
            if (arrive.isBefore(LocalDate.now())) {
                throw new Refusal("到达日期不能早于今天");
            }
            int days = positive(p.need("days", "请输入出游天数"), "出游天数须是正整数");
            int persons = positive(p.need("persons", "请输入出游人数"), "出游人数须是正整数");
            BigDecimal cash;
            try {
                cash = new BigDecimal(p.need("cash", "请输入人均预算"));
            } catch (NumberFormatException e) {
                throw new Refusal("人均预算须是金额");
            }
            if (cash.signum() < 0) {
                throw new Refusal("人均预算须是金额");
            }
            List<String> names = new ArrayList<>();
            for (JsonObject city : cities) {
                names.add(Store.text(city, "areaName"));
            }
            JsonObject plan = new JsonObject();
            plan.addProperty("clientId", Store.text(user, "id"));
            plan.addProperty("nick", contact);
            plan.addProperty("icon", Store.text(user, "icon"));
            plan.addProperty("ispass", Store.text(user, "ispass"));
            plan.addProperty("clientType", "1");
            plan.addProperty("sex", Store.text(user, "sex"));
            plan.addProperty("createArea", Store.text(user, "cityName"));
            plan.addProperty("createDate", Api.now());
            // 行程规划: the traveller asks for a route to be planned.
            plan.addProperty("planType", "10");
            plan.addProperty("meetAreaName", "");
            plan.addProperty("sendAreaName", "");
            plan.addProperty("areaName", String.join("、", names));
            plan.addProperty("areaId", Store.text(cities.get(0), "id"));
            plan.addProperty("addresss", p.get("addresss"));
            plan.addProperty("startDate", arrive.toString());
            plan.addProperty("endDate", arrive.plusDays(days - 1).toString());
            plan.addProperty("days", String.valueOf(days));
            plan.addProperty("persons", String.valueOf(persons));
            plan.addProperty("cash", cash.toPlainString());
            plan.addProperty("servCash", cash.multiply(BigDecimal.valueOf(persons)).toPlainString());
            plan.addProperty("planAim", aim);
            plan.addProperty("memo", p.get("memo") == null ? "" : p.get("memo"));
            plan.addProperty("phone", phone);
            plan.addProperty("journeyId", "");
            plan.addProperty("planStatus", "0");
            return new Api.Answer(store.insert("plans", plan), null);
        });
        Api.CALLS.put("client/selectOrder.do", (store, p) -> {
            List<JsonObject> trips = new ArrayList<>();
            for (JsonObject plan : plansOf(store, Store.text(Guides.user(store, p.get("id")), "id"))) {
                trips.add(trip(store, plan));
            }
            return new Api.Answer(Places.page(trips, p), null);
        });
        Api.CALLS.put("client/selectTravel.do", (store, p) -> {
            // Footprints: trips under way, done or reviewed, grouped by the year they started;
            // a page holds 15 years.
            Map<String, List<JsonObject>> years = new LinkedHashMap<>();
            for (JsonObject plan : plansOf(store, Store.text(Guides.user(store, p.get("id")), "id"))) {
                if (Arrays.asList("3", "4", "5").contains(Store.text(plan, "planStatus")) && Store.text(plan, "startDate").length() >= 4) {
                    years.computeIfAbsent(Store.text(plan, "startDate").substring(0, 4) + "年", k -> new ArrayList<>())
                            .add(trip(store, plan));
                }
            }
            List<String> labels = new ArrayList<>(years.keySet());
            int size = p.get("pageSize") == null ? 15 : Integer.parseInt(p.get("pageSize"));
            int index = p.get("pageIndex") == null ? 0 : Integer.parseInt(p.get("pageIndex"));
            JsonObject groups = new JsonObject();
            for (String label : labels.subList(Math.min(index * size, labels.size()), Math.min((index + 1) * size, labels.size()))) {
                groups.add(label, Store.array(years.get(label)));
            }
            JsonObject info = new JsonObject();
            info.add("listItems", groups);
            info.addProperty("totalCount", String.valueOf(labels.size()));
            return new Api.Answer(info, null);
        });
        Api.PAGES.put("travel/viewTravel.do", (store, p) -> {
            synchronized (store) {
                JsonObject plan = p.get("id") == null ? null : store.find("plans", "id", p.get("id"));
                if (plan == null) {
                    return Api.html("页面不存在", "");
                }
                JsonObject trip = trip(store, plan);
                JsonObject route = routeOf(store, plan);
                JsonObject guide = store.find("guides", "id", Store.text(trip, "waiterId"));
                StringBuilder body = new StringBuilder(Store.text(plan, "startDate") + " 至 " + Store.text(plan, "endDate")
                        + "<br>目的地：" + Store.text(plan, "areaName"));
                if (guide != null) {
                    body.append("<br>导游：").append(Store.text(guide, "realname"));
                }
                if (route != null) {
                    List<JsonObject> days = Places.where(store.table("lines"), "journeyId", Store.text(route, "id"));
                    days.sort(Comparator.comparing((JsonObject day) -> Guides.number(Store.text(day, "days"))));
                    for (JsonObject day : days) {
                        body.append("<br>第").append(Store.text(day, "days")).append("天：").append(Store.text(day, "memo"));
                    }
                }
                body.append("<br><button onclick=\"window.youji.clickOnAndroid('").append(Store.text(trip, "journeyName"))
                        .append("')\">写游记</button>");
                return Api.html(Store.text(trip, "journeyName"), body.toString());
            }
        });
        Api.CALLS.put("client/insertAuth.do", (store, p) -> {
            String id = Store.text(Guides.user(store, p.get("id")), "id");
            String realname = p.need("realname", "请输入姓名");
            String phone = p.need("phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) {
                throw new Refusal("请输入正确的手机号码");
            }
            String idcard = p.need("idcard", "请输入身份证号");
            if (!idcard.matches("\\d{17}[\\dXx]")) {
                throw new Refusal("请输入正确的身份证号");
            }
            String front = p.need("imgpath0", "请上传身份证照片");
            for (JsonObject auth : Places.where(store.table("auths"), "clientId", id)) {
                if (Store.text(auth, "status").equals("0")) {
                    throw new Refusal("您的认证正在审核中");
                }
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("clientId", id);
            auth.addProperty("realname", realname);
            auth.addProperty("phone", phone);
            auth.addProperty("idcard", idcard);
            auth.addProperty("imgpath0", front);
            auth.addProperty("imgpath1", p.get("imgpath1") == null ? "" : p.get("imgpath1"));
            // 0: waiting to be checked.
            auth.addProperty("status", "0");
            auth.addProperty("createDate", Api.now());
            store.insert("auths", auth);
            return new Api.Answer(null, null);
        });
        Api.CALLS.put("client/selectKeepArea.do", (store, p) -> {
            List<JsonObject> kept = Places.where(store.table("keepareas"), "clientId",
                    Store.text(Guides.user(store, p.get("id")), "id"));
            List<JsonObject> areas = new ArrayList<>();
            for (JsonObject keep : kept) {
                JsonObject area = store.find("areas", "id", Store.text(keep, "areaId"));
                if (area != null) {
                    JsonObject province = store.find("areas", "id", Store.text(area, "parent"));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", Store.text(area, "id"));
                    row.addProperty("areaName", Store.text(area, "areaName"));
                    row.addProperty("isServ", Store.text(area, "isServ"));
                    row.addProperty("provinceId", Store.text(province, "id"));
                    row.addProperty("provinceName", Store.text(province, "areaName"));
                    areas.add(row);
                }
            }
            return new Api.Answer(Places.page(areas, p), null);
        });
        Api.CALLS.put("client/deleteKeepArea.do", (store, p) -> {
            String clientId = Store.text(Guides.user(store, p.get("clientId")), "id");
            List<String> ids = Arrays.asList(p.need("areaId", "请您选择目的地").split(","));
            List<JsonObject> gone = Guides.whereIn(Places.where(store.table("keepareas"), "clientId", clientId), "areaId", ids);
            if (gone.isEmpty()) {
                throw new Refusal("没有该目的地");
            }
            store.table("keepareas").removeAll(gone);
            return new Api.Answer(null, null);
        });
    }
}

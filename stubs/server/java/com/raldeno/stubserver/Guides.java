/*
 * Part of the backend stand-in (see StubServer): the traveller-side pages about guides and routes:
 * a city's page (adverts, guides, routes, places), the guide directory with its sorts, following a
 * guide ("keeps": a user follows a guide), a guide's finished orders, and the recommended routes
 * (published routes that have no customer) with their page, whose views are counted.
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class Guides {
    static BigDecimal number(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The logged-in user (a guide or a traveller) with the id, refused when there is none. */
    static JsonObject user(Store store, String id) throws Refusal {
        JsonObject user = id == null ? null : store.find("guides", "id", id);
        if (user == null && id != null) {
            user = store.find("clients", "id", id);
        }
        if (user == null) {
            throw new Refusal("请先登录");
        }
        return user;
    }

    /** The first rows of a list. */
    static List<JsonObject> first(List<JsonObject> rows, int count) {
        return new ArrayList<>(rows.subList(0, Math.min(count, rows.size())));
    }

    /** Average review score of the guide (0 without reviews). */
    static BigDecimal score(Store store, String guideId) {
        List<JsonObject> comments = Places.where(store.table("comments"), "waiterId", guideId);
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject comment : comments) {
            sum = sum.add(number(Store.text(comment, "score")));
        }
        return comments.isEmpty() ? BigDecimal.ZERO : sum.divide(BigDecimal.valueOf(comments.size()), 2, RoundingMode.HALF_UP);
    }

    /** A guide as the lists show it: the profile without the password. */
    static List<JsonObject> profiles(List<JsonObject> guides) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject guide : guides) {
            rows.add(Api.profile(guide));
        }
        return rows;
    }

    /** The published routes that have no customer (shown to travellers), newest first. */
    static List<JsonObject> shownRoutes(Store store) {
        List<JsonObject> routes = new ArrayList<>();
        for (JsonObject journey : store.table("journeys")) {
            if (Journeys.isDisplayRoute(journey)) {
                routes.add(journey);
            }
        }
        routes.sort(Store.newest("createDate"));
        return routes;
    }

    /** A route as the route lists read it (Journey: id, lineName, logo, token). */
    static JsonObject routeItem(Store store, JsonObject journey) {
        JsonObject guide = store.find("guides", "id", Store.text(journey, "waiterId"));
        int days = Places.where(store.table("lines"), "journeyId", Store.text(journey, "id")).size();
        String city = Store.text(store.find("areas", "id", Store.text(journey, "areaId")), "areaName");
        JsonObject item = new JsonObject();
        item.addProperty("id", Store.text(journey, "id"));
        item.addProperty("lineName", Store.text(journey, "lineName"));
        item.addProperty("areaId", Store.text(journey, "areaId"));
        item.addProperty("startDate", Store.text(journey, "startDate"));
        item.addProperty("logo", Store.text(journey, "icon").isEmpty() ? Store.text(guide, "icon") : Store.text(journey, "icon"));
        item.addProperty("token", city + (days > 0 ? " · " + days + "天" : "") + " · " + Store.text(guide, "realname"));
        return item;
    }

    /** Every row whose field is one of the values. */
    static List<JsonObject> whereIn(List<JsonObject> rows, String field, List<String> values) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows) {
            if (values.contains(Store.text(row, field))) {
                kept.add(row);
            }
        }
        return kept;
    }

    static void register() {
        Api.CALLS.put("hotCity/selectData.do", (store, p) -> {
            JsonObject city = store.find("areas", "id", p.need("cityId", "缺少城市"));
            if (city == null) {
                throw new Refusal("没有该城市");
            }
            String cityId = Store.text(city, "id");
            JsonObject info = new JsonObject();
            List<JsonObject> adverts = new ArrayList<>();
            for (JsonObject advert : Places.where(store.table("advers"), "cityId", cityId)) {
                JsonObject row = advert.deepCopy();
                // Seed links are paths below the server's root.
                row.addProperty("link", store.root + Store.text(advert, "link"));
                adverts.add(row);
            }
            info.add("adver", Store.array(adverts));
            List<JsonObject> guides = Places.where(store.table("guides"), "cityId", cityId);
            guides.sort(Comparator.comparing((JsonObject guide) -> number(Store.text(guide, "waiterLevel"))).reversed());
            info.add("waiter", Store.array(profiles(first(guides, 6))));
            List<JsonObject> routes = new ArrayList<>();
            for (JsonObject journey : first(Places.where(shownRoutes(store), "areaId", cityId), 3)) {
                routes.add(routeItem(store, journey));
            }
            info.add("journey", Store.array(routes));
            String[] sections = {"scenic", "food", "resturant", "hotel", "market", "products"};
            for (int i = 0; i < sections.length; i++) {
                List<JsonObject> places = Places.where(Places.where(store.table("stores"), "category",
                        String.valueOf(i + 1)), "cityId", cityId);
                places.sort(Comparator.comparing((JsonObject place) -> number(Store.text(place, "hot"))).reversed());
                info.add(sections[i], Store.array(first(places, 6)));
            }
            return new Api.Answer(info, null);
        });
        Api.CALLS.put("waiter/select.do", (store, p) -> {
            List<JsonObject> guides = new ArrayList<>(store.table("guides"));
            if (p.get("area") != null) {
                // The cities (or provinces) of a travel plan, as "1101,1102,".
                List<String> areas = Arrays.asList(p.get("area").split(","));
                guides.removeIf(guide -> !areas.contains(Store.text(guide, "cityId")) && !areas.contains(Store.text(guide, "provinceId")));
            }
            guides = Places.where(guides, "provinceId", p.get("provinceId"));
            // "0", the id above the provinces, stands for every area (全部区域).
            guides = Places.where(guides, "cityId", "0".equals(p.get("cityId")) ? null : p.get("cityId"));
            guides = Places.where(guides, "areaId", "0".equals(p.get("areaId")) ? null : p.get("areaId"));
            if (p.get("realname") != null) {
                guides.removeIf(guide -> !Store.text(guide, "realname").contains(p.get("realname")));
            }
            // Without a sort flag: newest registration first (注册时间).
            guides.sort(Store.newest("createDate"));
            if (p.get("isTop") != null) {
                guides.sort(Comparator.comparing((JsonObject guide) -> !Store.text(guide, "isTop").equals("1")));
            } else if (p.get("waiterLevel") != null) {
                guides.sort(Comparator.comparing((JsonObject guide) -> number(Store.text(guide, "waiterLevel"))).reversed());
            } else if (p.get("score") != null) {
                guides.sort(Comparator.comparing((JsonObject guide) -> score(store, Store.text(guide, "id"))).reversed());
            } else if (p.get("quesNum") != null) {
                guides.sort(Comparator.comparing((JsonObject guide) ->
                        Places.where(store.table("orders"), "waiterId", Store.text(guide, "id")).size()).reversed());
            }
            return new Api.Answer(Places.page(profiles(guides), p), null);
        });
        Api.CALLS.put("waiter/insertKeep.do", (store, p) -> {
            String clientId = Store.text(user(store, p.get("clientId")), "id");
            String waiterId = Api.guide(store, p.get("waiterId")).get("id").getAsString();
            if (clientId.equals(waiterId)) {
                throw new Refusal("不能关注自己");
            }
            JsonObject answer = new JsonObject();
            for (JsonObject keep : Places.where(store.table("keeps"), "clientId", clientId)) {
                if (Store.text(keep, "waiterId").equals(waiterId)) {
                    store.table("keeps").remove(keep);
                    answer.addProperty("status", "0");
                    answer.addProperty("msg", "已取消关注");
                    return new Api.Answer(answer, null);
                }
            }
            JsonObject keep = new JsonObject();
            keep.addProperty("clientId", clientId);
            keep.addProperty("waiterId", waiterId);
            keep.addProperty("createDate", Api.now());
            store.insert("keeps", keep);
            answer.addProperty("status", "1");
            answer.addProperty("msg", "关注成功");
            return new Api.Answer(answer, null);
        });
        Api.CALLS.put("client/selectWaiters.do", (store, p) -> {
            String clientId = Store.text(user(store, p.get("id")), "id");
            List<JsonObject> keeps = Places.where(store.table("keeps"), "clientId", clientId);
            keeps.sort(Store.newest("createDate"));
            List<JsonObject> guides = new ArrayList<>();
            for (JsonObject keep : keeps) {
                JsonObject guide = store.find("guides", "id", Store.text(keep, "waiterId"));
                if (guide != null) {
                    guides.add(guide);
                }
            }
            return new Api.Answer(Places.page(profiles(guides), p), null);
        });
        Api.CALLS.put("waiter/selectOrder.do", (store, p) -> {
            String waiterId = Api.guide(store, p.get("id")).get("id").getAsString();
            // The guide's finished orders (已完成, 已评价), newest first.
            List<JsonObject> orders = whereIn(Places.where(store.table("orders"), "waiterId", waiterId), "planStatus",
                    Arrays.asList("4", "5"));
            orders.sort(Store.newest("createDate"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : orders) {
                JsonObject route = store.find("journeys", "id", Store.text(order, "waiterJourneyId"));
                String name = !Store.text(route, "lineName").isEmpty() ? Store.text(route, "lineName")
                        : !Store.text(order, "lineName").isEmpty() ? Store.text(order, "lineName") : Store.text(order, "areaName");
                JsonObject row = new JsonObject();
                row.addProperty("id", Store.text(order, "id"));
                row.addProperty("journeyName", name);
                row.addProperty("createDate", Store.text(order, "createDate"));
                rows.add(row);
            }
            return new Api.Answer(Places.page(rows, p), null);
        });
        Api.CALLS.put("line/select.do", (store, p) -> {
            List<JsonObject> routes = shownRoutes(store);
            if (p.get("provinceId") != null) {
                routes.removeIf(route -> !Store.text(store.find("areas", "id", Store.text(route, "areaId")), "parent")
                        .equals(p.get("provinceId")));
            }
            routes = Places.where(routes, "areaId", p.get("cityId"));
            routes = Places.where(routes, "areaId", p.get("areaId"));
            if (p.get("lineName") != null) {
                routes.removeIf(route -> !Store.text(route, "lineName").contains(p.get("lineName")));
            }
            if (p.get("isTop") != null) {
                routes.sort(Comparator.comparing((JsonObject route) -> !Store.text(route, "isTop").equals("1")));
            } else if (p.get("viewNum") != null) {
                routes.sort(Comparator.comparing((JsonObject route) -> number(Store.text(route, "viewNum"))).reversed());
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject route : routes) {
                items.add(routeItem(store, route));
            }
            return new Api.Answer(Places.page(items, p), null);
        });
        Api.PAGES.put("line/selectLine.do", (store, p) -> {
            synchronized (store) {
                JsonObject route = p.get("id") == null ? null : store.find("journeys", "id", p.get("id"));
                if (route == null || !shownRoutes(store).contains(route)) {
                    return Api.html("页面不存在", "");
                }
                route.addProperty("viewNum", String.valueOf(number(Store.text(route, "viewNum")).intValue() + 1));
                JsonObject guide = store.find("guides", "id", Store.text(route, "waiterId"));
                List<JsonObject> days = Places.where(store.table("lines"), "journeyId", Store.text(route, "id"));
                days.sort(Comparator.comparing((JsonObject day) -> number(Store.text(day, "days"))));
                StringBuilder body = new StringBuilder("导游：" + Store.text(guide, "realname") + "<br>浏览：" + Store.text(route, "viewNum"));
                for (JsonObject day : days) {
                    body.append("<br>第").append(Store.text(day, "days")).append("天：").append(Store.text(day, "memo"));
                }
                return Api.html(Store.text(route, "lineName"), body.toString());
            }
        });
    }
}

/*
 * Part of the backend stand-in (see StubServer): the guides' boards, shared rooms (pubHouses) and
 * shared trips (pubRoutes): lists with their sorts and filters, publishing a post, and the poster
 * closing it. A list row is the post joined with its poster (name, sex, age, home city, picture).
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Boards {
    /** Dates come as yyyy-MM-dd from the list's filter and as yyyy-M-d from the publish screens. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("y-M-d");

    private static LocalDate date(String text, String message) throws Refusal {
        try {
            return LocalDate.parse(text, DATE);
        } catch (DateTimeParseException e) {
            throw new Refusal(message);
        }
    }

    private static double number(String text, String message) throws Refusal {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Refusal(message);
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
    }

    /** The certified guide who sends the call. */
    private static JsonObject poster(Store store, Params p) throws Refusal {
        JsonObject guide = Api.guide(store, p.get("clientId"));
        if (!"1".equals(Store.text(guide, "ispass"))) {
            throw new Refusal("您还没有认证");
        }
        return guide;
    }

    /** A new post of the guide, open, with the fields both boards share. */
    private static JsonObject post(Store store, Params p, JsonObject guide) throws Refusal {
        LocalDate day = date(p.need("date", "请选择日期"), "日期格式不正确");
        if (day.isBefore(LocalDate.now())) {
            throw new Refusal("日期已过，请重新选择");
        }
        String type = p.need("type", "缺少类型");
        if (!type.equals("0") && !type.equals("1")) {
            throw new Refusal("类型不正确");
        }
        JsonObject post = new JsonObject();
        post.addProperty("userId", Store.text(guide, "id"));
        post.addProperty("type", Integer.parseInt(type));
        post.addProperty("status", 0);
        post.addProperty("fPublishDate", day.toString());
        post.addProperty("lat", number(p.need("lat", "缺少位置"), "位置不正确"));
        post.addProperty("lng", number(p.need("lng", "缺少位置"), "位置不正确"));
        post.addProperty("remark", p.get("remark") == null ? "" : p.get("remark"));
        post.addProperty("createDate", Api.now());
        return post;
    }

    private static Api.Answer insert(Store store, String table, JsonObject post) {
        store.insert(table, post);
        post.addProperty("publishId", post.get("id").getAsString());
        return new Api.Answer(null, null);
    }

    /** The poster closes an open post of their own. */
    private static Api.Answer close(Store store, String table, Params p) throws Refusal {
        JsonObject guide = Api.guide(store, p.get("clientId"));
        JsonObject post = store.find(table, "publishId", p.need("publishId", "缺少信息编号"));
        if (post == null) {
            throw new Refusal("信息不存在");
        }
        if (!Store.text(post, "userId").equals(Store.text(guide, "id"))) {
            throw new Refusal("只能关闭自己发布的信息");
        }
        if (post.get("status").getAsInt() == 2) {
            throw new Refusal("该信息已关闭");
        }
        post.addProperty("status", 2);
        return new Api.Answer(null, null);
    }

    /** The post as a list row: with its poster's name, sex (1 male, 2 female), age, city and picture. */
    private static JsonObject row(Store store, JsonObject post) {
        JsonObject row = post.deepCopy();
        JsonObject guide = store.find("guides", "id", Store.text(post, "userId"));
        if (guide == null) {
            guide = new JsonObject();
        }
        row.addProperty("nickName", Store.text(guide, "realname"));
        row.addProperty("sex", "1".equals(Store.text(guide, "sex")) ? 1 : 2);
        row.addProperty("age", Store.text(guide, "age"));
        row.addProperty("city", Store.text(guide, "cityName"));
        row.addProperty("logo", Store.text(guide, "icon"));
        if (!row.has("phone")) {
            row.addProperty("phone", Store.text(guide, "phone"));
        }
        return row;
    }

    /** Newest first, as published. */
    private static List<JsonObject> newestFirst(List<JsonObject> posts) {
        List<JsonObject> rows = new ArrayList<>(posts);
        Collections.reverse(rows);
        return rows;
    }

    /** One page of the rows; the boards send the 0-based page as "page". */
    private static JsonObject page(List<JsonObject> rows, Params p) {
        Map<String, String> paging = new HashMap<>();
        paging.put("pageIndex", p.get("page") == null ? "0" : p.get("page"));
        return Places.page(rows, new Params(paging));
    }

    static void register() {
        Api.CALLS.put("pub/listHouse.do", (store, p) -> {
            String me = Store.text(Api.guide(store, p.get("clientId")), "id");
            double lat = number(p.need("lat", "缺少位置"), "位置不正确");
            double lng = number(p.need("lng", "缺少位置"), "位置不正确");
            LocalDate day = p.get("date") == null ? null : date(p.get("date"), "日期格式不正确");
            String sort = p.get("type") == null ? "0" : p.get("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject post : newestFirst(store.table("pubHouses"))) {
                JsonObject row = row(store, post);
                double away = metres(lat, lng, post.get("lat").getAsDouble(), post.get("lng").getAsDouble());
                row.addProperty("distance", distanceText(away));
                row.addProperty("metres", away);
                boolean kept = day == null || Store.text(post, "fPublishDate").equals(day.toString());
                switch (sort) {
                    case "3": kept &= row.get("sex").getAsInt() == 1; break;
                    case "4": kept &= row.get("sex").getAsInt() == 2; break;
                    case "5": kept &= post.get("type").getAsInt() == 0; break;
                    case "6": kept &= post.get("type").getAsInt() == 1; break;
                    case "-1": kept &= Store.text(post, "userId").equals(me); break;
                    default: break;
                }
                if (kept) {
                    rows.add(row);
                }
            }
            if (sort.equals("1")) {
                rows.sort(Comparator.comparing((JsonObject row) -> Store.text(row, "fPublishDate")));
            } else if (sort.equals("2")) {
                rows.sort(Comparator.comparingDouble((JsonObject row) -> row.get("metres").getAsDouble()));
            }
            rows.forEach(row -> row.remove("metres"));
            return new Api.Answer(page(rows, p), null);
        });
        Api.CALLS.put("pub/publishHouse.do", (store, p) -> {
            JsonObject guide = poster(store, p);
            JsonObject post = post(store, p, guide);
            double fee = number(p.need("fee", "请输入人均房费"), "人均房费不正确");
            if (fee < 0) {
                throw new Refusal("人均房费不正确");
            }
            post.addProperty("houseFee", p.get("fee"));
            post.addProperty("houseLocaltion", p.need("localtion", "请选择拼房位置"));
            return insert(store, "pubHouses", post);
        });
        Api.CALLS.put("pub/closeHouse.do", (store, p) -> close(store, "pubHouses", p));

        Api.CALLS.put("pub/listRoute.do", (store, p) -> {
            String me = Store.text(Api.guide(store, p.get("clientId")), "id");
            String name = p.get("name");
            String sort = p.get("type") == null ? "0" : p.get("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject post : newestFirst(store.table("pubRoutes"))) {
                boolean kept = name == null || Store.text(post, "routeLocaltion").contains(name);
                switch (sort) {
                    case "2": kept &= post.get("type").getAsInt() == 0; break;
                    case "3": kept &= post.get("type").getAsInt() == 1; break;
                    case "-1": kept &= Store.text(post, "userId").equals(me); break;
                    default: break;
                }
                if (kept) {
                    rows.add(row(store, post));
                }
            }
            if (sort.equals("1")) {
                rows.sort(Comparator.comparing((JsonObject row) -> Store.text(row, "fPublishDate")));
            }
            return new Api.Answer(page(rows, p), null);
        });
        Api.CALLS.put("pub/publishRoute.do", (store, p) -> {
            JsonObject guide = poster(store, p);
            JsonObject post = post(store, p, guide);
            String count = p.need("count", "请输入拼单人数");
            if (!count.matches("[1-9][0-9]{0,2}")) {
                throw new Refusal("拼单人数不正确");
            }
            post.addProperty("houseFee", count);
            post.addProperty("phone", p.need("phone", "请输入联系电话"));
            post.addProperty("routeLocaltion", p.need("localtion", "请输入拼单景点"));
            return insert(store, "pubRoutes", post);
        });
        Api.CALLS.put("pub/closeRoute.do", (store, p) -> close(store, "pubRoutes", p));
    }
}

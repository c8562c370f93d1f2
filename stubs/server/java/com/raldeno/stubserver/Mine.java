/*
 * Part of the backend stand-in (see StubServer): the guide's own side of the My tab: profile,
 * identity, licence and vehicle certification (pictures arrive as uploaded files, see
 * StubServer), service cities, languages, work days and reviews.
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

class Mine {
    /** The field's text, or null when it is missing or empty. */
    static String text(JsonObject row, String field) {
        if (!row.has(field) || row.get(field).isJsonNull() || row.get(field).getAsString().isEmpty()) {
            return null;
        }
        return row.get(field).getAsString();
    }

    /** The day of a text such as 2016-5-3 or 2016-05-03 (a time part is ignored), or null. */
    static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim().split(" ")[0], DateTimeFormatter.ofPattern("y-M-d"));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The names of a comma-separated list such as "英语,日语,", without empty ones. */
    static List<String> names(String list) {
        List<String> names = new ArrayList<>();
        for (String name : (list == null ? "" : list).split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }

    /** The areas the guide serves, in the order they were added. */
    static List<JsonObject> cities(Store store, String guideId) {
        List<JsonObject> cities = new ArrayList<>();
        for (JsonObject served : Places.where(store.table("servcities"), "waiterId", guideId)) {
            cities.add(store.find("areas", "id", served.get("areaId").getAsString()));
        }
        return cities;
    }

    /** The reviews of the guide, newest first. */
    static List<JsonObject> comments(Store store, String guideId) {
        List<JsonObject> comments = Places.where(store.table("comments"), "waiterId", guideId);
        comments.sort(Store.newest("createDate"));
        return comments;
    }

    /** Refuses when another guide already has the value in the field. */
    static void unique(Store store, JsonObject guide, String field, String value, String message) throws Refusal {
        JsonObject owner = store.find("guides", field, value);
        if (owner != null && owner != guide) {
            throw new Refusal(message);
        }
    }

    static void register() {
        Api.CALLS.put("waiter/selectWaiter.do", (store, p) -> {
            JsonObject guide = Api.guide(store, p.get("id"));
            String id = guide.get("id").getAsString();
            JsonObject waiter = Api.profile(guide);
            waiter.addProperty("isBus", Places.where(store.table("cars"), "waiterId", id).isEmpty() ? "0" : "1");
            boolean kept = false;
            for (JsonObject keep : Places.where(store.table("keeps"), "waiterId", id)) {
                kept |= keep.get("clientId").getAsString().equals(p.get("clientId"));
            }
            waiter.addProperty("isKeep", kept ? "1" : "0");
            List<JsonObject> comments = comments(store, id);
            int good = 0;
            int bad = 0;
            for (JsonObject comment : comments) {
                int score = comment.get("score").getAsInt();
                good += score >= 4 ? 1 : 0;
                bad += score <= 2 ? 1 : 0;
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("total", String.valueOf(comments.size()));
            counts.addProperty("good", String.valueOf(good));
            counts.addProperty("bad", String.valueOf(bad));
            JsonObject info = new JsonObject();
            info.add("waiter", waiter);
            info.add("area", Store.array(cities(store, id)));
            info.add("commentInfo", counts);
            info.add("comment", Store.array(comments));
            List<JsonObject> routes = new ArrayList<>();
            for (JsonObject route : Places.where(Guides.shownRoutes(store), "waiterId", id)) {
                routes.add(Guides.routeItem(store, route));
            }
            info.add("journey", Store.array(routes));
            return new Api.Answer(info, null);
        });
        Api.CALLS.put("waiter/update.do", (store, p) -> {
            JsonObject guide = Api.guide(store, p.get("id"));
            String realname = p.need("realname", "请输入姓名");
            String sex = p.get("sex");
            if (!"1".equals(sex) && !"2".equals(sex)) {
                throw new Refusal("请选择性别");
            }
            String age = p.need("age", "请输入年龄");
            if (!age.matches("\\d{1,3}") || Integer.parseInt(age) < 18 || Integer.parseInt(age) > 100) {
                throw new Refusal("请输入正确的年龄");
            }
            if (p.get("cityId") != null) {
                JsonObject city = store.find("areas", "id", p.get("cityId"));
                if (city == null || city.get("parent").getAsString().equals("0")) {
                    throw new Refusal("没有该城市");
                }
                JsonObject province = store.find("areas", "id", city.get("parent").getAsString());
                guide.addProperty("cityId", city.get("id").getAsString());
                guide.addProperty("cityName", city.get("areaName").getAsString());
                guide.addProperty("provinceId", province.get("id").getAsString());
                guide.addProperty("provinceName", province.get("areaName").getAsString());
            }
            guide.addProperty("realname", realname);
            guide.addProperty("sex", sex);
            guide.addProperty("age", age);
            return new Api.Answer(Api.profile(guide), null);
        });
        Api.CALLS.put("waiter/renzheng.do", (store, p) -> {
            JsonObject guide = Api.guide(store, p.get("id"));
            String phone = p.need("phone", "请输入手机号");
            unique(store, guide, "phone", phone, "该手机号已被其他导游使用");
            String idcard = p.get("idcard");
            if (idcard != null && !idcard.matches("\\d{17}[\\dXx]")) {
                throw new Refusal("身份证号格式不正确");
            }
            LocalDate birthday = p.get("birthday") == null ? null : day(p.get("birthday"));
            if (p.get("birthday") != null && (birthday == null || !birthday.isBefore(LocalDate.now()))) {
                throw new Refusal("生日不正确");
            }
            // A side not sent again keeps the picture already on file.
            String front = p.get("imgpath0") != null ? p.get("imgpath0") : text(guide, "idcardPic");
            String back = p.get("imgpath1") != null ? p.get("imgpath1") : text(guide, "idcardPicb");
            if (front == null || back == null) {
                throw new Refusal("请上传身份证正反面照片");
            }
            guide.addProperty("phone", phone);
            guide.addProperty("idcardPic", front);
            guide.addProperty("idcardPicb", back);
            if (idcard != null) {
                guide.addProperty("idcard", idcard);
            }
            if (birthday != null) {
                guide.addProperty("birthday", birthday.toString());
            }
            for (String field : new String[] {"realname", "sex", "cityId", "cityName"}) {
                if (p.get(field) != null) {
                    guide.addProperty(field, p.get(field));
                }
            }
            return new Api.Answer(null, null);
        });
        Api.CALLS.put("waiter/dyrenzheng.do", (store, p) -> {
            JsonObject guide = Api.guide(store, p.get("id"));
            LocalDate got = day(p.need("getTime", "请选择取证时间"));
            if (got == null || got.isAfter(LocalDate.now())) {
                throw new Refusal("取证时间不合法");
            }
            String guideNum = p.need("guideNum", "请输入导游证号");
            unique(store, guide, "guideNum", guideNum, "该导游证号已被其他导游使用");
            String picture = p.get("imgpath0") != null ? p.get("imgpath0") : text(guide, "guidePic");
            if (picture == null) {
                throw new Refusal("请上传导游证照片");
            }
            guide.addProperty("getTime", got.toString());
            guide.addProperty("guideNum", guideNum);
            guide.addProperty("guidePic", picture);
            for (String field : new String[] {"realname", "major"}) {
                if (p.get(field) != null) {
                    guide.addProperty(field, p.get(field));
                }
            }
            return new Api.Answer(null, null);
        });
        Api.CALLS.put("autocar/waitercar.do", (store, p) -> {
            String id = Api.guide(store, p.get("waiterId")).get("id").getAsString();
            String busType = p.need("busType", "请输入车型");
            String color = p.need("color", "请输入颜色");
            String busNum = p.need("busNum", "请输入车牌号").toUpperCase();
            if (!busNum.matches("\\p{IsHan}[A-Z][A-Z0-9]{5,6}")) {
                throw new Refusal("车牌号格式不正确");
            }
            List<String> pictures = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                if (p.get("imgpath" + i) != null) {
                    pictures.add(p.get("imgpath" + i));
                }
            }
            if (pictures.isEmpty()) {
                throw new Refusal("请上传车辆照片");
            }
            // A guide certifies one vehicle; a new one replaces the last.
            store.table("cars").removeIf(car -> car.get("waiterId").getAsString().equals(id));
            JsonObject car = new JsonObject();
            car.addProperty("waiterId", id);
            car.addProperty("busType", busType);
            car.addProperty("color", color);
            car.addProperty("busNum", busNum);
            car.addProperty("pictures", String.join(",", pictures));
            car.addProperty("createDate", Api.now());
            store.insert("cars", car);
            return new Api.Answer(null, null);
        });

        Api.CALLS.put("area/insertMyCity.do", (store, p) -> {
            String id = Api.guide(store, p.get("id")).get("id").getAsString();
            JsonObject city = store.find("areas", "id", p.need("areaId", "请选择城市"));
            if (city == null || city.get("parent").getAsString().equals("0")) {
                throw new Refusal("请选择城市");
            }
            if (!city.get("isServ").getAsString().equals("1")) {
                throw new Refusal("该城市暂未开通服务");
            }
            for (JsonObject served : Places.where(store.table("servcities"), "waiterId", id)) {
                if (served.get("areaId").getAsString().equals(city.get("id").getAsString())) {
                    throw new Refusal("该城市已是您的服务城市");
                }
            }
            JsonObject served = new JsonObject();
            served.addProperty("waiterId", id);
            served.addProperty("areaId", city.get("id").getAsString());
            served.addProperty("provinceId", city.get("parent").getAsString());
            store.insert("servcities", served);
            return new Api.Answer(null, null);
        });
        Api.CALLS.put("area/deleteServCity.do", (store, p) -> {
            String id = Api.guide(store, p.get("id")).get("id").getAsString();
            List<String> areas = names(p.need("areaId", "请您选择要删除的城市"));
            if (!store.table("servcities").removeIf(served -> served.get("waiterId").getAsString().equals(id)
                    && areas.contains(served.get("areaId").getAsString()))) {
                throw new Refusal("没有要删除的服务城市");
            }
            return new Api.Answer(null, null);
        });

        Api.CALLS.put("mine/selectToung.do", (store, p) -> {
            List<String> spoken = names(text(Api.guide(store, p.get("id")), "waiterLang"));
            List<JsonObject> languages = new ArrayList<>();
            for (JsonObject language : store.table("languages")) {
                JsonObject row = language.deepCopy();
                row.addProperty("check", spoken.contains(language.get("uname").getAsString()));
                languages.add(row);
            }
            return new Api.Answer(Places.page(languages, p), null);
        });
        Api.CALLS.put("mine/updateToung.do", (store, p) -> {
            JsonObject guide = Api.guide(store, p.get("id"));
            List<String> spoken = names(p.need("waiterLang", "请您选择语言"));
            for (String name : spoken) {
                if (store.find("languages", "uname", name) == null) {
                    throw new Refusal("没有该语言：" + name);
                }
            }
            guide.addProperty("waiterLang", String.join(",", spoken));
            return new Api.Answer(null, null);
        });

        Api.CALLS.put("waiter/selectWork.do", (store, p) -> {
            String id = Api.guide(store, p.get("id")).get("id").getAsString();
            // Work days: every day of the guide's orders that are paid (2) or under way (3).
            TreeSet<LocalDate> days = new TreeSet<>();
            for (JsonObject order : Places.where(store.table("orders"), "waiterId", id)) {
                if (Arrays.asList("2", "3").contains(order.get("planStatus").getAsString())) {
                    LocalDate end = day(order.get("endDate").getAsString());
                    for (LocalDate d = day(order.get("startDate").getAsString()); !d.isAfter(end); d = d.plusDays(1)) {
                        days.add(d);
                    }
                }
            }
            List<JsonObject> work = new ArrayList<>();
            for (LocalDate d : days) {
                JsonObject row = new JsonObject();
                row.addProperty("date", d.toString());
                row.addProperty("waiterId", id);
                work.add(row);
            }
            return new Api.Answer(work, null);
        });
        Api.CALLS.put("waiter/comment.do", (store, p) ->
                new Api.Answer(Places.page(comments(store, Api.guide(store, p.get("waiterid")).get("id").getAsString()), p), null));
    }
}

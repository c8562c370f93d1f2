/*
 * Part of the backend stand-in (see StubServer): the route editor. Routes (journeys) are made from
 * service cities or a traveller's request, named, dated, saved and published; each has days (lines),
 * day items with up to nine places, hotel bookings, service items and fees. A traveller's request
 * (plans) is read here for the chat's "plan a route" screen, and places are picked by the route's
 * cities.
 */
package com.raldeno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class Routes {
    /** The app sends dates both zero-padded (calendar) and not (date picker dialogs). */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final int MOST_PLACES = 9;

    /** The values of a comma list ("3,7," gives 3 and 7); empty for null. */
    static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        if (csv != null) {
            for (String id : csv.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    static LocalDate date(String text, String message) throws Refusal {
        try {
            return LocalDate.parse(text.trim(), DATE);
        } catch (DateTimeParseException e) {
            throw new Refusal(message);
        }
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal amount(String text, String message) throws Refusal {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            throw new Refusal(message);
        }
    }

    static JsonObject row(Store store, String table, String id, String message) throws Refusal {
        JsonObject row = id == null ? null : store.find(table, "id", id);
        if (row == null) {
            throw new Refusal(message);
        }
        return row;
    }

    static JsonObject journey(Store store, String id) throws Refusal {
        return row(store, "journeys", id, "路线不存在");
    }

    /** The guide's own journey: refused for another guide's. */
    static JsonObject ownJourney(Store store, String id, String waiterId) throws Refusal {
        JsonObject journey = journey(store, id);
        if (!Store.text(journey, "waiterId").equals(Api.guide(store, waiterId).get("id").getAsString())) {
            throw new Refusal("无权修改该路线");
        }
        return journey;
    }

    /** The cities of a comma list, each checked, as areaId "1101,1102" and areaName "昆明市,大理市". */
    static void setCities(Store store, JsonObject journey, String csv) throws Refusal {
        List<String> names = new ArrayList<>();
        List<String> cities = ids(csv);
        for (String id : cities) {
            names.add(Store.text(row(store, "areas", id, "没有该城市"), "areaName"));
        }
        journey.addProperty("areaId", String.join(",", cities));
        journey.addProperty("areaName", String.join(",", names));
    }

    /** A new draft route of the guide; source "2" for the new editor, "1" for a traveller's request. */
    static JsonObject newJourney(JsonObject guide, String source) {
        JsonObject journey = new JsonObject();
        journey.addProperty("waiterId", guide.get("id").getAsString());
        journey.addProperty("lineName", "");
        journey.addProperty("startDate", "");
        journey.addProperty("areaId", "");
        journey.addProperty("areaName", "");
        journey.addProperty("clientId", "");
        journey.addProperty("clientName", "");
        journey.addProperty("icon", "");
        journey.addProperty("isType", "0");
        journey.addProperty("source", source);
        journey.addProperty("travelId", "");
        journey.addProperty("serviceItem", "");
        journey.addProperty("status", "0");
        journey.addProperty("createDate", Api.now());
        return journey;
    }

    /** Makes the route one for the client (isType "1"), or a display route for none. */
    static void setClient(Store store, JsonObject journey, String clientId, JsonObject plan) throws Refusal {
        if (clientId == null) {
            journey.addProperty("clientId", "");
            journey.addProperty("clientName", "");
            journey.addProperty("icon", "");
            journey.addProperty("isType", "0");
            return;
        }
        JsonObject client = store.find("clients", "id", clientId);
        if (client == null && (plan == null || !Store.text(plan, "clientId").equals(clientId))) {
            throw new Refusal("用户不存在");
        }
        JsonObject known = client != null ? client : plan;
        journey.addProperty("clientId", clientId);
        journey.addProperty("clientName", Store.text(known, "nick"));
        journey.addProperty("icon", Store.text(known, "icon"));
        journey.addProperty("isType", "1");
    }

    /** The route as the editors hold it (InitJourney). */
    static JsonObject initJourney(JsonObject journey) {
        JsonObject info = new JsonObject();
        for (String field : new String[] {"id", "clientId", "clientName", "icon", "startDate", "lineName", "isType",
                "waiterId"}) {
            info.addProperty(field, Store.text(journey, field));
        }
        info.addProperty("cityId", Store.text(journey, "areaId"));
        // "1" (sent to the client) keeps the client; "6" (on show) is saved through updateShow.
        info.addProperty("orderStatus", Store.text(journey, "status"));
        return info;
    }

    /** Save keeps the status (a draft stays one); publish sends the route: to its client, or on show. */
    static void saveJourney(Store store, JsonObject journey, Params p) throws Refusal {
        String lineName = p.need("lineName", "请输入路线名称");
        String startDate = p.need("startDate", "请输入日期");
        if (date(startDate, "输入日期不合法").isBefore(LocalDate.now())) {
            throw new Refusal("出发日期不能早于今天");
        }
        journey.addProperty("lineName", lineName);
        journey.addProperty("startDate", date(startDate, "输入日期不合法").toString());
        if (p.get("travelId") != null) {
            journey.addProperty("travelId", p.get("travelId"));
        }
        if ("2".equals(p.get("status"))) {
            journey.addProperty("status", Store.text(journey, "clientId").isEmpty() ? "6" : "1");
        }
    }

    static JsonObject line(Store store, String id) throws Refusal {
        return row(store, "lines", id, "日程不存在");
    }

    static JsonObject place(Store store, String id) throws Refusal {
        return row(store, "stores", id, "地点不存在");
    }

    /** Writes a day item from the editor's fields: time, text and up to nine places. */
    static JsonObject setItem(Store store, JsonObject item, Params p) throws Refusal {
        item.addProperty("planDate", p.need("planDate", "请选择时间"));
        item.addProperty("memo", p.need("memo", "请输入内容"));
        List<String> places = new ArrayList<>();
        for (String id : ids(p.get("enjoyId"))) {
            place(store, id);
            if (!places.contains(id)) {
                places.add(id);
            }
        }
        if (places.size() > MOST_PLACES) {
            throw new Refusal("每个项目最多添加9个地点");
        }
        item.addProperty("enjoyId", String.join(",", places));
        return item;
    }

    /** Places of the category in the cities or districts of the list, by name and sort order. */
    static List<JsonObject> placesIn(Store store, Params p) throws Refusal {
        List<String> areas = ids(p.get("cityId"));
        List<JsonObject> places = new ArrayList<>();
        for (JsonObject place : Places.where(store.table("stores"), "category", p.need("category", "缺少类别"))) {
            if ((areas.isEmpty() || areas.contains(Store.text(place, "cityId")) || areas.contains(Store.text(place, "areaId")))
                    && (p.get("cspName") == null || Store.text(place, "cspName").contains(p.get("cspName")))) {
                places.add(place);
            }
        }
        Places.sortBy(store, places, p.get("OrderId"));
        return places;
    }

    /** What the route's hotel bookings cost. */
    static BigDecimal hotelCash(Store store, String journeyId) {
        BigDecimal cash = BigDecimal.ZERO;
        for (JsonObject booking : Places.where(store.table("hotelBookings"), "journeyId", journeyId)) {
            cash = cash.add(booking.get("cash").getAsBigDecimal());
        }
        return cash;
    }

    /** The service item catalogue, each ticked when the comma list names it. */
    static List<JsonObject> services(Store store, String ticked) {
        List<String> names = ids(ticked);
        List<JsonObject> services = new ArrayList<>();
        for (JsonObject service : store.table("services")) {
            JsonObject row = service.deepCopy();
            row.addProperty("check", names.contains(Store.text(service, "uname")));
            services.add(row);
        }
        return services;
    }

    /** A comma list of catalogue items ("a,b,"), refused when one is not in it. */
    static String serviceList(Store store, String csv) throws Refusal {
        StringBuilder list = new StringBuilder();
        for (String name : ids(csv)) {
            if (store.find("services", "uname", name) == null) {
                throw new Refusal("没有该服务项目：" + name);
            }
            list.append(name).append(",");
        }
        return list.toString();
    }

    static void register() {
        // Traveller's request, as the guide opens it from the chat.
        Api.CALLS.put("travel/selectTravel.do", (store, p) -> {
            JsonObject plan = row(store, "plans", p.get("id"), "出游计划不存在");
            JsonObject jihua = plan.deepCopy();
            JsonArray areaNames = new JsonArray();
            for (String id : ids(Store.text(plan, "areaId"))) {
                JsonObject area = store.find("areas", "id", id);
                if (area != null) {
                    areaNames.add(Store.text(area, "areaName"));
                }
            }
            jihua.add("areaName", areaNames);
            jihua.addProperty("clientName", plan.has("contact") ? Store.text(plan, "contact") : Store.text(plan, "nick"));
            jihua.addProperty("arriveDate", Store.text(plan, "startDate"));
            jihua.addProperty("cash", Store.text(plan, "servCash"));
            if (!plan.has("days") && plan.has("endDate")) {
                jihua.addProperty("days", String.valueOf(ChronoUnit.DAYS.between(date(Store.text(plan, "startDate"), "日期有误"),
                        date(Store.text(plan, "endDate"), "日期有误")) + 1));
            }
            return new Api.Answer(jihua, null);
        });

        // Starting a route.
        Api.CALLS.put("journey/initJourney.do", (store, p) -> {
            JsonObject guide = Api.guide(store, p.get("waiterId"));
            JsonObject plan = row(store, "plans", p.get("travelId"), "出游计划不存在");
            if (Store.text(plan, "planStatus").compareTo("1") > 0) {
                throw new Refusal("该计划已经成功制定路线并支付！");
            }
            for (JsonObject journey : Places.where(store.table("journeys"), "travelId", Store.text(plan, "id"))) {
                if (Store.text(journey, "waiterId").equals(guide.get("id").getAsString())) {
                    return new Api.Answer(initJourney(journey), null);
                }
            }
            JsonObject journey = newJourney(guide, "1");
            setClient(store, journey, p.get("clientId") != null ? p.get("clientId") : Store.text(plan, "clientId"), plan);
            setCities(store, journey, p.get("cityId") != null ? p.get("cityId") : Store.text(plan, "areaId"));
            journey.addProperty("travelId", Store.text(plan, "id"));
            journey.addProperty("startDate", Store.text(plan, "startDate"));
            return new Api.Answer(initJourney(store.insert("journeys", journey)), null);
        });
        Api.CALLS.put("journey/initShowJourney.do", (store, p) -> {
            JsonObject guide = Api.guide(store, p.get("waiterId"));
            String cities = p.need("areaId", "请您选择服务城市");
            JsonObject journey = p.get("id") == null ? null : ownJourney(store, p.get("id"), p.get("waiterId"));
            if (journey == null) {
                journey = store.insert("journeys", newJourney(guide, "2"));
            }
            setCities(store, journey, cities);
            return new Api.Answer(initJourney(journey), null);
        });
        Api.CALLS.put("journey/waiterAddLine.do", (store, p) -> {
            JsonObject journey = newJourney(Api.guide(store, p.get("waiterId")), "2");
            journey.addProperty("lineName", p.need("lineName", "请输入路线名称"));
            journey.addProperty("startDate", date(p.need("startDate", "请输入日期"), "输入日期不合法").toString());
            JsonObject info = new JsonObject();
            info.addProperty("id", store.insert("journeys", journey).get("id").getAsString());
            return new Api.Answer(info, null);
        });

        // Saving and publishing.
        Api.CALLS.put("journey/updateJourney.do", (store, p) -> {
            saveJourney(store, ownJourney(store, p.get("id"), p.get("waiterId")), p);
            return new Api.Answer(null, null);
        });
        Api.Call saveShow = (store, p) -> {
            JsonObject journey = ownJourney(store, p.get("id"), p.get("waiterId"));
            setClient(store, journey, p.get("clientId"), null);
            saveJourney(store, journey, p);
            return new Api.Answer(null, null);
        };
        Api.CALLS.put("journey/updateShowJourney.do", saveShow);
        Api.CALLS.put("journey/updateShow.do", saveShow);

        // Days.
        Api.CALLS.put("journey/initLine.do", (store, p) -> {
            JsonObject journey = journey(store, p.need("id", "缺少路线"));
            JsonObject line = new JsonObject();
            line.addProperty("journeyId", journey.get("id").getAsString());
            line.addProperty("days", "");
            line.addProperty("memo", "");
            store.insert("lines", line);
            JsonObject info = new JsonObject();
            info.addProperty("id", journey.get("id").getAsString());
            info.addProperty("lineId", line.get("id").getAsString());
            return new Api.Answer(info, null);
        });
        Api.CALLS.put("journey/selectLine.do", (store, p) -> {
            JsonObject line = line(store, p.get("id"));
            List<JsonObject> items = new ArrayList<>(Places.where(store.table("dayItems"), "lineId", line.get("id").getAsString()));
            items.sort(Comparator.comparing((JsonObject item) -> Store.text(item, "planDate")));
            JsonObject info = new JsonObject();
            info.add("item", Store.array(items));
            info.add("line", line);
            return new Api.Answer(info, null);
        });
        Api.CALLS.put("journey/updateLine.do", (store, p) -> {
            JsonObject line = line(store, p.get("id"));
            if (!Store.text(line, "journeyId").equals(p.get("journeyId"))) {
                throw new Refusal("日程不属于该路线");
            }
            String days = p.need("days", "请输入天数");
            if (!days.matches("[1-9]\\d*")) {
                throw new Refusal("天数须为正整数");
            }
            line.addProperty("days", days);
            line.addProperty("memo", p.need("memo", "请输入简介"));
            return new Api.Answer(null, null);
        });
        Api.CALLS.put("line/deleteLine.do", (store, p) -> {
            JsonObject line = line(store, p.get("id"));
            store.table("dayItems").removeIf(item -> Store.text(item, "lineId").equals(line.get("id").getAsString()));
            store.table("lines").remove(line);
            return new Api.Answer(null, null);
        });

        // Day items and their places.
        Api.CALLS.put("journey/selectItem.do", (store, p) -> {
            JsonObject item = row(store, "dayItems", p.get("id"), "项目不存在");
            List<JsonObject> places = new ArrayList<>();
            for (String id : ids(Store.text(item, "enjoyId"))) {
                JsonObject place = store.find("stores", "id", id);
                if (place != null) {
                    places.add(place);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("planDate", Store.text(item, "planDate"));
            info.addProperty("memo", Store.text(item, "memo"));
            info.add("enjoy", Store.array(places));
            return new Api.Answer(info, null);
        });
        Api.CALLS.put("journey/insertItem.do", (store, p) -> {
            JsonObject line = line(store, p.get("lineId"));
            JsonObject item = new JsonObject();
            item.addProperty("lineId", line.get("id").getAsString());
            item.addProperty("journeyId", Store.text(line, "journeyId"));
            return new Api.Answer(store.insert("dayItems", setItem(store, item, p)), null);
        });
        Api.CALLS.put("journey/updateItem.do", (store, p) -> {
            JsonObject item = row(store, "dayItems", p.get("itemId"), "项目不存在");
            return new Api.Answer(setItem(store, item, p), null);
        });
        Api.CALLS.put("journey/deleteItem.do", (store, p) -> {
            store.table("dayItems").remove(row(store, "dayItems", p.get("id"), "项目不存在"));
            return new Api.Answer(null, null);
        });
        Api.CALLS.put("travelSelf/deleteEnjoy.do", (store, p) -> {
            // The app sends the day (line) id as journeyId; the place leaves the day's items.
            JsonObject line = line(store, p.get("journeyId"));
            JsonObject place = place(store, p.get("enjoyId"));
            for (JsonObject item : Places.where(store.table("dayItems"), "lineId", line.get("id").getAsString())) {
                List<String> places = ids(Store.text(item, "enjoyId"));
                places.remove(place.get("id").getAsString());
                item.addProperty("enjoyId", String.join(",", places));
            }
            return new Api.Answer("已删除" + Store.text(place, "cspName"), null);
        });

        // Picking a place in the route's cities.
        Api.CALLS.put("area/selectSpecialArea.do", (store, p) -> {
            List<JsonObject> areas = new ArrayList<>();
            for (String id : ids(p.need("area", "缺少城市"))) {
                JsonObject city = store.find("areas", "id", id);
                if (city != null) {
                    areas.add(city);
                    areas.addAll(Places.where(store.table("areas"), "parent", id));
                }
            }
            return new Api.Answer(areas, null);
        });
        Api.CALLS.put("store/selectJourneyMore.do", (store, p) -> new Api.Answer(Places.page(placesIn(store, p), p), null));

        // Hotel rooms of a place and booking them for the route.
        Api.CALLS.put("journey/selectHotel.do", (store, p) -> {
            JsonObject hotel = place(store, p.get("id"));
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonObject room : Places.where(store.table("hotelRooms"), "hotelId", hotel.get("id").getAsString())) {
                if (room.get("roomNum").getAsInt() > 0) {
                    rooms.add(room);
                }
            }
            return new Api.Answer(rooms, null);
        });
        Api.CALLS.put("journey/insertHotel.do", (store, p) -> {
            JsonObject hotel = place(store, p.get("hotelId"));
            JsonObject journey = journey(store, p.get("journeyId"));
            String username = p.need("username", "请输入入住人员姓名");
            String phone = p.need("phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) {
                throw new Refusal("请输入正确的手机号码");
            }
            String arriveTime = p.need("arriveTime", "请输入最晚抵达时间");
            LocalDate arrive = date(p.need("arriveDate", "请选择入住日期"), "请选择入住日期");
            LocalDate leave = date(p.need("leaveDate", "请选择离店日期"), "请选择离店日期");
            long nights = ChronoUnit.DAYS.between(arrive, leave);
            if (nights < 1) {
                throw new Refusal("离店日期须晚于入住日期");
            }
            // Each room: "roomId,roomType,count,roomCash"; the price is the hotel's, not the one sent.
            List<JsonObject> rooms = new ArrayList<>();
            JsonArray booked = new JsonArray();
            BigDecimal cash = BigDecimal.ZERO;
            for (String entry : p.need("room", "请选择酒店房间").split(";")) {
                if (entry.trim().isEmpty()) {
                    continue;
                }
                List<String> fields = Arrays.asList(entry.split(","));
                JsonObject room = row(store, "hotelRooms", fields.get(0), "房间不存在");
                if (!Store.text(room, "hotelId").equals(hotel.get("id").getAsString())) {
                    throw new Refusal("房间不存在");
                }
                int count = fields.size() > 2 && fields.get(2).matches("\\d+") ? Integer.parseInt(fields.get(2)) : 0;
                if (count < 1) {
                    throw new Refusal("请选择酒店房间");
                }
                if (count > room.get("roomNum").getAsInt()) {
                    throw new Refusal(Store.text(room, "roomType") + "房间数量不足");
                }
                JsonObject line = new JsonObject();
                line.addProperty("roomId", room.get("id").getAsString());
                line.addProperty("roomType", Store.text(room, "roomType"));
                line.addProperty("count", count);
                line.add("roomCash", room.get("roomCash"));
                booked.add(line);
                rooms.add(room);
                cash = cash.add(room.get("roomCash").getAsBigDecimal().multiply(BigDecimal.valueOf(count * nights)));
            }
            for (int i = 0; i < rooms.size(); i++) {
                JsonObject room = rooms.get(i);
                room.addProperty("roomNum", room.get("roomNum").getAsInt() - booked.get(i).getAsJsonObject().get("count").getAsInt());
            }
            JsonObject booking = new JsonObject();
            booking.addProperty("journeyId", journey.get("id").getAsString());
            booking.addProperty("waiterId", Store.text(journey, "waiterId"));
            booking.addProperty("clientId", Store.text(journey, "clientId"));
            booking.addProperty("hotelId", hotel.get("id").getAsString());
            booking.addProperty("username", username);
            booking.addProperty("phone", phone);
            booking.addProperty("arriveDate", arrive.toString());
            booking.addProperty("leaveDate", leave.toString());
            booking.addProperty("arriveTime", arriveTime);
            booking.add("rooms", booked);
            booking.addProperty("cash", cash.setScale(2, RoundingMode.HALF_UP));
            booking.addProperty("createDate", Api.now());
            return new Api.Answer(store.insert("hotelBookings", booking), null);
        });

        // Service items: the guide's own, and a route's.
        Api.CALLS.put("service/selectWaiterService.do", (store, p) ->
                new Api.Answer(Places.page(services(store, Store.text(Api.guide(store, p.get("id")), "servItems")), p), null));
        Api.CALLS.put("service/updateServiceItems.do", (store, p) -> {
            JsonObject guide = Api.guide(store, p.get("id"));
            guide.addProperty("servItems", serviceList(store, p.need("servItems", "请您选择服务项目")));
            return new Api.Answer(null, null);
        });
        Api.CALLS.put("service/selectServiceItem.do", (store, p) ->
                new Api.Answer(Places.page(services(store, Store.text(journey(store, p.get("id")), "serviceItem")), p), null));
        Api.CALLS.put("journey/updateServiceItem.do", (store, p) -> {
            JsonObject journey = journey(store, p.get("id"));
            journey.addProperty("serviceItem", serviceList(store, p.need("serviceItem", "请您选择服务项目")));
            return new Api.Answer(null, null);
        });

        // Fees: hotel bookings, the guide's service fee and items the travellers pay themselves.
        Api.CALLS.put("travelSelf/selectFee.do", (store, p) -> {
            JsonObject journey = journey(store, p.get("id"));
            String journeyId = journey.get("id").getAsString();
            JsonObject fee = store.find("fees", "traId", journeyId);
            JsonObject info = new JsonObject();
            info.addProperty("id", fee == null ? "" : Store.text(fee, "id"));
            info.addProperty("traId", journeyId);
            info.addProperty("clientId", Store.text(journey, "clientId"));
            info.addProperty("hotelCash", money(hotelCash(store, journeyId)));
            info.addProperty("servCash", fee == null ? "" : Store.text(fee, "servCash"));
            info.addProperty("cashDesc", fee == null ? "" : Store.text(fee, "cashDesc"));
            List<JsonObject> items = new ArrayList<>();
            if (fee != null) {
                for (JsonObject item : Places.where(store.table("feeItems"), "feeId", Store.text(fee, "id"))) {
                    items.add(Store.without(item, "feeId", "traId"));
                }
            }
            info.add("fee", Store.array(items));
            return new Api.Answer(info, null);
        });
        Api.CALLS.put("travelSelf/insertFee.do", (store, p) -> {
            JsonObject para;
            try {
                para = JsonParser.parseString(p.need("para", "缺少费用")).getAsJsonObject();
            } catch (JsonSyntaxException | IllegalStateException e) {
                throw new Refusal("费用数据有误");
            }
            JsonObject journey = journey(store, para.has("traId") ? Store.text(para, "traId") : null);
            String journeyId = journey.get("id").getAsString();
            if (amount(Store.text(para, "servCash"), "服务费至少为1元").compareTo(BigDecimal.ONE) < 0) {
                throw new Refusal("服务费至少为1元");
            }
            List<JsonObject> items = new ArrayList<>();
            if (para.has("fee") && para.get("fee").isJsonArray()) {
                for (JsonElement element : para.getAsJsonArray("fee")) {
                    JsonObject sent = element.getAsJsonObject();
                    String name = Store.text(sent, "name").trim();
                    if (name.isEmpty()) {
                        throw new Refusal("请输入项目名");
                    }
                    BigDecimal money = amount(Store.text(sent, "money"), "请输入正确的费用");
                    if (money.signum() < 0) {
                        throw new Refusal("请输入正确的费用");
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("traId", journeyId);
                    item.addProperty("name", name);
                    item.addProperty("money", money.toPlainString());
                    items.add(item);
                }
            }
            JsonObject fee = store.find("fees", "traId", journeyId);
            if (fee == null) {
                fee = new JsonObject();
                fee.addProperty("traId", journeyId);
                store.insert("fees", fee);
            }
            fee.addProperty("clientId", Store.text(journey, "clientId"));
            fee.addProperty("hotelCash", money(hotelCash(store, journeyId)));
            fee.addProperty("servCash", Store.text(para, "servCash").trim());
            fee.addProperty("cashDesc", Store.text(para, "cashDesc"));
            String feeId = fee.get("id").getAsString();
            store.table("feeItems").removeIf(item -> Store.text(item, "feeId").equals(feeId));
            for (JsonObject item : items) {
                item.addProperty("feeId", feeId);
                store.insert("feeItems", item);
            }
            return new Api.Answer(null, null);
        });
    }
}

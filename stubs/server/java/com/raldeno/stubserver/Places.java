/*
 * Part of the backend stand-in (see StubServer): areas (provinces, cities, districts) and the places
 * of each category (sights, food, restaurants, hotels, shopping, goods).
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Places {
    /** Rows whose field has the value; every row when the value is null. */
    static List<JsonObject> where(List<JsonObject> rows, String field, String value) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows) {
            if (value == null || (row.has(field) && row.get(field).getAsString().equals(value))) {
                kept.add(row);
            }
        }
        return kept;
    }

    /** One page of a list as the app reads it: listItems, totalCount and page.total. */
    static JsonObject page(List<JsonObject> rows, Params p) {
        int size = p.get("pageSize") == null ? 15 : Integer.parseInt(p.get("pageSize"));
        int index = p.get("pageIndex") == null ? 0 : Integer.parseInt(p.get("pageIndex"));
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.addProperty("pageIndex", index);
        page.addProperty("pageSize", size);
        JsonObject info = new JsonObject();
        info.add("listItems", Store.array(rows.subList(Math.min(index * size, rows.size()),
                Math.min((index + 1) * size, rows.size()))));
        info.addProperty("totalCount", String.valueOf(rows.size()));
        info.add("page", page);
        return info;
    }

    /** Sorts the places by the field of the sort option with the id (none: left as they are), highest first. */
    static void sortBy(Store store, List<JsonObject> places, String sortId) {
        JsonObject sort = sortId == null ? null : store.find("sorts", "id", sortId);
        if (sort != null) {
            String field = sort.get("field").getAsString();
            places.sort(Comparator.comparing((JsonObject place) -> Store.text(place, field),
                    Comparator.comparing((String value) -> value.length()).thenComparing(value -> value)).reversed());
        }
    }

    static void register() {
        Api.CALLS.put("area/selectArea.do", (store, p) -> {
            // The pickers drop the first row, so the list starts with a row that stands for all.
            JsonObject all = new JsonObject();
            all.addProperty("id", "");
            all.addProperty("areaName", "全部");
            all.addProperty("isServ", "1");
            List<JsonObject> areas = new ArrayList<>();
            areas.add(all);
            for (JsonObject area : where(store.table("areas"), "parent", p.get("parent") == null ? "0" : p.get("parent"))) {
                if (p.get("isServ") == null || area.get("isServ").getAsString().equals(p.get("isServ"))) {
                    areas.add(area);
                }
            }
            return new Api.Answer(areas, null);
        });
        Api.CALLS.put("area/queryAreaIdByName.do", (store, p) -> {
            JsonObject area = store.find("areas", "areaName", p.need("areaName", "缺少地区名称"));
            if (area == null) {
                throw new Refusal("没有该地区");
            }
            JsonObject info = new JsonObject();
            info.addProperty("areaId", area.get("id").getAsString());
            return new Api.Answer(info, null);
        });
        Api.CALLS.put("store/selectOrderBy.do", (store, p) ->
                new Api.Answer(where(store.table("sorts"), "category", p.need("category", "缺少类别")), null));
        Api.CALLS.put("store/selectMore.do", (store, p) -> {
            List<JsonObject> places = where(store.table("stores"), "category", p.need("category", "缺少类别"));
            places = where(places, "provinceId", p.get("provinceId"));
            places = where(places, "cityId", p.get("cityId"));
            places = where(places, "areaId", p.get("areaId"));
            if (p.get("cspName") != null) {
                places.removeIf(place -> !place.get("cspName").getAsString().contains(p.get("cspName")));
            }
            sortBy(store, places, p.get("orderId"));
            return new Api.Answer(page(places, p), null);
        });
        Api.PAGES.put("store/selectDetail.do", (store, p) -> {
            JsonObject place = p.get("id") == null ? null : store.find("stores", "id", p.get("id"));
            if (place == null) {
                return Api.html("页面不存在", "");
            }
            return Api.html(place.get("cspName").getAsString(), place.get("address").getAsString() + "<br>"
                    + place.get("phone").getAsString() + "<br>" + place.get("description").getAsString());
        });
    }
}

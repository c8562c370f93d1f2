/*
 * Part of the backend stand-in (see StubServer): the nearby map's place categories, the places of a
 * category near a point (with their distance), and the address of a point on the map, looked up
 * among the places the store knows.
 */
package com.raldeno.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class Maps {
    /** How far (km) a place may be from the point to count as near. */
    static final double NEAR_KM = 30;
    /** How far (km) from a known place a point may be to be given that place's address. */
    static final double ADDRESS_KM = 2;
    private static final double EARTH_RADIUS_KM = 6371;

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static double number(Params p, String key) throws Refusal {
        try {
            return Double.parseDouble(p.need(key, "缺少位置"));
        } catch (NumberFormatException e) {
            throw new Refusal("位置有误");
        }
    }

    private static double kmTo(JsonObject place, double lat, double lng) {
        return km(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
    }

    static void register() {
        Api.CALLS.put("index/category.do", (store, p) -> new Api.Answer(store.table("nearCategories"), null));
        Api.CALLS.put("data/listData.do", (store, p) -> {
            String category = p.need("category", "缺少类别");
            double lat = number(p, "lat");
            double lng = number(p, "lng");
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject place : Places.where(store.table("stores"), "category", category)) {
                double km = kmTo(place, lat, lng);
                if (km <= NEAR_KM) {
                    JsonObject row = place.deepCopy();
                    row.addProperty("distance", String.format(Locale.ROOT, "%.2f", km));
                    near.add(row);
                }
            }
            near.sort(Comparator.comparingDouble(row -> row.get("distance").getAsDouble()));
            return new Api.Answer(near, null);
        });
        Api.CALLS.put("pub/getAddress.do", (store, p) -> {
            double lat = number(p, "lat");
            double lng = number(p, "lng");
            JsonObject nearest = null;
            for (JsonObject place : store.table("stores")) {
                if (nearest == null || kmTo(place, lat, lng) < kmTo(nearest, lat, lng)) {
                    nearest = place;
                }
            }
            if (nearest == null || kmTo(nearest, lat, lng) > ADDRESS_KM) {
                throw new Refusal("该位置没有地址信息");
            }
            return new Api.Answer(nearest.get("address").getAsString(), null);
        });
    }
}

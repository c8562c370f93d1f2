/*
 * Stand-in for AMap's place (POI) keyword search, whose answers come from AMap's place search
 * server, which a JVM cannot reach. It searches instead a small list of places shipped beside it,
 * places.txt on the class path, one place a line: name|address|city|lat|lng. A place matches when
 * its name or address contains the keyword; a query with a city keeps only places of that city
 * ("昆明" and "昆明市" name the same city). The search runs off the main thread and the result goes
 * to the listener on the main looper with the server's success code 1000, or with 1900 (unknown
 * error) and no result when the list cannot be read.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PoiSearch {
    private static final int SUCCESS = 1000;
    private static final int UNKNOWN_ERROR = 1900;
    private static final String PLACES = "places.txt";

    private final Query query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult found;
                int code;
                try {
                    found = new PoiResult(search());
                    code = SUCCESS;
                } catch (IOException e) {
                    found = null;
                    code = UNKNOWN_ERROR;
                }
                final PoiResult result = found;
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPoiSearched(result, rCode);
                    }
                });
            }
        }).start();
    }

    private ArrayList<PoiItem> search() throws IOException {
        String keyword = query.query.toLowerCase();
        String city = cityOf(query.city);
        ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        InputStream in = PoiSearch.class.getResourceAsStream(PLACES);
        if (in == null) {
            throw new IOException(PLACES + " is not on the class path");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() == 0) {
                    continue;
                }
                String[] fields = line.split("\\|");
                String name = fields[0];
                String address = fields[1];
                boolean named = name.toLowerCase().contains(keyword) || address.toLowerCase().contains(keyword);
                boolean inCity = city.length() == 0 || cityOf(fields[2]).equals(city);
                if (named && inCity) {
                    LatLonPoint point = new LatLonPoint(Double.parseDouble(fields[3]), Double.parseDouble(fields[4]));
                    pois.add(new PoiItem(point, name, address));
                }
            }
        } finally {
            reader.close();
        }
        return pois;
    }

    /** The city name without the trailing 市, so "昆明" and "昆明市" compare equal. */
    private static String cityOf(String city) {
        if (city == null) {
            return "";
        }
        String name = city.trim();
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    public static class Query {
        private final String query;
        private final String city;

        /**
         * query: the keyword; ctgr: place categories ("" for all; the shipped places have none, so
         * it is not used); city: the city to search in.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}

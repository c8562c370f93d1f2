/*
 * Stand-in for AMap's place found by a place search (from AMap's place search server; see
 * PoiSearch): its name (title), its address (snippet) and where it is. AMap's own class of this
 * name lives in com.amap.api.services.core.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;

public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;

    PoiItem(LatLonPoint latLonPoint, String title, String snippet) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}

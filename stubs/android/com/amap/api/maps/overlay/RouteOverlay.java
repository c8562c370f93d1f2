/*
 * Stand-in for the route overlays of AMap's map renderer (shipped as demo source, drawn by the
 * renderer): a found route put on an AMap as a start marker, an end marker and the route itself,
 * which the map keeps among its overlays.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

public class RouteOverlay {
    /** Pixels kept free around the route by zoomToSpan. */
    private static final int SPAN_PADDING = 50;

    private final AMap aMap;
    private final Object path;
    private final LatLng start;
    private final LatLng end;
    private Marker startMarker;
    private Marker endMarker;

    RouteOverlay(Context context, AMap aMap, Object path, LatLonPoint start, LatLonPoint end) {
        this.aMap = aMap;
        this.path = path;
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.end = new LatLng(end.getLatitude(), end.getLongitude());
    }

    public void addToMap() {
        startMarker = aMap.addMarker(new MarkerOptions().position(start));
        endMarker = aMap.addMarker(new MarkerOptions().position(end));
        aMap.addOverlay(path);
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        aMap.removeOverlay(path);
    }

    /** Moves the camera so that start and end both show. */
    public void zoomToSpan() {
        LatLng southwest = new LatLng(Math.min(start.latitude, end.latitude),
                Math.min(start.longitude, end.longitude));
        LatLng northeast = new LatLng(Math.max(start.latitude, end.latitude),
                Math.max(start.longitude, end.longitude));
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southwest, northeast),
                SPAN_PADDING));
    }
}

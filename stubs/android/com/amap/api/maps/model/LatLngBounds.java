/*
 * Stand-in for AMap's map renderer (not runnable on a JVM): the rectangle between a south-west and
 * a north-east corner, used by the route overlays to fit a route on screen.
 */
package com.amap.api.maps.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}

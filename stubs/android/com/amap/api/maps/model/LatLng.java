/*
 * Stand-in for AMap's map renderer (not runnable on a JVM): a geographic point in degrees, read by
 * the app through its public fields.
 */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

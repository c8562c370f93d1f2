/*
 * Stand-in for AMap's map renderer (not runnable on a JVM): a marker image, kept as the drawable
 * resource it was made from.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}

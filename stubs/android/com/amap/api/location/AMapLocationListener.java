/*
 * Stand-in for AMap's location device (no positioning hardware or service on a JVM): receives
 * each fix.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

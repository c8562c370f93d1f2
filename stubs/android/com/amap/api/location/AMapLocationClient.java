/*
 * Stand-in for AMap's location device (no positioning hardware or service on a JVM): the
 * position is a setting of this machine, read from the system properties amap.location.lat,
 * amap.location.lng, amap.location.province, amap.location.city and amap.location.address (default:
 * Tian'anmen, Beijing). startLocation() delivers that fix once to the listener on the main looper;
 * since the setting does not move, no further fixes follow until startLocation() is called again.
 * The address fields are filled only when the option asks for the address.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(readFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        mainHandler.removeCallbacks(deliver);
        mainHandler.post(deliver);
    }

    /** Drops a fix not yet delivered. */
    public void stopLocation() {
        mainHandler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation readFix() {
        double lat = Double.parseDouble(System.getProperty("amap.location.lat", "39.9087"));
        double lng = Double.parseDouble(System.getProperty("amap.location.lng", "116.3975"));
        String province = null;
        String city = null;
        String address = null;
        if (option.isNeedAddress()) {
            province = System.getProperty("amap.location.province", "北京市");
            city = System.getProperty("amap.location.city", "北京市");
            address = System.getProperty("amap.location.address", "北京市东城区");
        }
        return new AMapLocation(lat, lng, province, city, address, 0, "success");
    }
}

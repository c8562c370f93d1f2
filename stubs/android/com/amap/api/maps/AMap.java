/*
 * Stand-in for AMap's map renderer (not runnable on a JVM): the map behind a MapView. It draws
 * nothing; it keeps the camera, the markers, the route overlays and the listeners, and turns a tap
 * on the view into a point with the Web Mercator projection (256-dp tiles; tilt and bearing are
 * kept but not applied to the projection).
 */
package com.amap.api.maps;

import android.util.DisplayMetrics;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;
    private static final double MAX_LATITUDE = 85.05112878;
    /** A tap this close to a marker (in dp) hits the marker. */
    private static final float MARKER_HIT_DP = 24f;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Object> overlays = new ArrayList<Object>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.9087, 116.3975), 10, 0, 0);
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /** Every marker the map keeps, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** Keeps a route (or other shape) drawn on the map until it is removed or the map is cleared. */
    public void addOverlay(Object overlay) {
        overlays.add(overlay);
    }

    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
    }

    public List<Object> getOverlays() {
        return new ArrayList<Object>(overlays);
    }

    /** Removes every marker and overlay. */
    public void clear() {
        markers.clear();
        overlays.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.position != null) {
            cameraPosition = update.position;
        } else {
            cameraPosition = fit(update.bounds, update.padding);
        }
    }

    /** Nothing is drawn, so the move takes no time: the camera is set and the callback told at once. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** A tap at view pixel (x, y): the marker under it if any, otherwise the map point under it. */
    void onTap(float x, float y) {
        float hit = MARKER_HIT_DP * density();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            double[] p = toScreen(marker.getPosition());
            double dx = p[0] - x;
            double dy = p[1] - y;
            if (dx * dx + dy * dy <= hit * hit) {
                if (onMarkerClickListener != null) {
                    onMarkerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    void destroy() {
        clear();
        onMapClickListener = null;
        onMarkerClickListener = null;
    }

    private CameraPosition fit(LatLngBounds bounds, int padding) {
        double x1 = lngToX(bounds.southwest.longitude);
        double x2 = lngToX(bounds.northeast.longitude);
        double y1 = latToY(bounds.northeast.latitude);
        double y2 = latToY(bounds.southwest.latitude);
        double base = 256 * density();
        double spanX = Math.abs(x2 - x1) * base;
        double spanY = Math.abs(y2 - y1) * base;
        double room = Math.max(1, viewWidth() - 2 * padding);
        double roomY = Math.max(1, viewHeight() - 2 * padding);
        double zoom = MAX_ZOOM;
        if (spanX > 0) {
            zoom = Math.min(zoom, Math.log(room / spanX) / Math.log(2));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, Math.log(roomY / spanY) / Math.log(2));
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        LatLng target = new LatLng(yToLat((y1 + y2) / 2), xToLng((x1 + x2) / 2));
        return new CameraPosition(target, (float) zoom, cameraPosition.tilt, cameraPosition.bearing);
    }

    private LatLng fromScreen(float x, float y) {
        double world = worldSize();
        double wx = lngToX(cameraPosition.target.longitude) * world + (x - viewWidth() / 2.0);
        double wy = latToY(cameraPosition.target.latitude) * world + (y - viewHeight() / 2.0);
        double nx = wx / world;
        nx = nx - Math.floor(nx);
        double ny = Math.max(0, Math.min(1, wy / world));
        return new LatLng(yToLat(ny), xToLng(nx));
    }

    private double[] toScreen(LatLng point) {
        double world = worldSize();
        double dx = (lngToX(point.longitude) - lngToX(cameraPosition.target.longitude)) * world;
        double dy = (latToY(point.latitude) - latToY(cameraPosition.target.latitude)) * world;
        return new double[] {viewWidth() / 2.0 + dx, viewHeight() / 2.0 + dy};
    }

    private double worldSize() {
        return 256 * density() * Math.pow(2, cameraPosition.zoom);
    }

    private float density() {
        return mapView.getResources().getDisplayMetrics().density;
    }

    private int viewWidth() {
        DisplayMetrics metrics = mapView.getResources().getDisplayMetrics();
        return mapView.getWidth() > 0 ? mapView.getWidth() : metrics.widthPixels;
    }

    private int viewHeight() {
        DisplayMetrics metrics = mapView.getResources().getDisplayMetrics();
        return mapView.getHeight() > 0 ? mapView.getHeight() : metrics.heightPixels;
    }

    /** Longitude to the Mercator x of a world of width 1. */
    private static double lngToX(double lng) {
        return (lng + 180) / 360;
    }

    private static double xToLng(double x) {
        return x * 360 - 180;
    }

    /** Latitude to the Mercator y of a world of height 1 (0 at the north edge). */
    private static double latToY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double yToLat(double y) {
        return 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
    }
}

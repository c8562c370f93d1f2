/*
 * Stand-in for AMap's map renderer (not runnable on a JVM): the map view. It draws no tiles; it
 * owns one AMap, keeps its camera across saved state, and passes a tap on the view to the map.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";

    private final AMap map = new AMap(this);
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tapping;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera kept by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        double[] camera = savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (camera != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(camera[0], camera[1]), (float) camera[2], (float) camera[3], (float) camera[4])));
        }
    }

    /** Nothing renders, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing renders, so there is nothing to pause. */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition position = map.getCameraPosition();
        outState.putDoubleArray(STATE_CAMERA, new double[] {position.target.latitude,
                position.target.longitude, position.zoom, position.tilt, position.bearing});
    }

    /** Drops the markers, overlays and listeners of the map. */
    public void onDestroy() {
        map.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    tapping = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tapping) {
                    tapping = false;
                    map.onTap(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

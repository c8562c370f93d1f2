/*
 * Holds one chosen point in lat, lng and latLngStart, which the marker, the address lookup and the
 * returned result all share. onCreate must call initView before initData and initListener, since
 * both use the aMap obtained there. Each tap replaces the point, redraws the marker and clears
 * place before asking the server for the new address. A reply is applied only while latLngStart is
 * still the object it was asked for. The MapView is forwarded the activity's lifecycle calls so
 * the map can create, resume, pause, save and release its state.
 */
package com.raldeno.appwaiter.newneed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.MJsonUtility;

import java.util.HashMap;

/**
 * Map picker. It shows a marker at the given coordinates, moves it on tap, and looks up the tapped
 * address (and that of the given point on opening). "完成" returns address, lat and lng.
 */
public class MapChoiceActivity extends BaseActivity {
    private double lat;
    private double lng;
    private AMap aMap;
    private UiSettings uiSettings;
    private LatLng latLngStart;
    private MapView mapAll;
    /**
     * Address text for the current point; null until the lookup for that point succeeds, and
     * returned as "address" by "完成" in whatever state it is.
     */
    private String place;
    /**
     * Intent extra keys for the start point; a missing extra gives 0, so the map opens at 0,0.
     */
    public static  String LAT="lat";
    public static  String LNG="lng";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_map_choice);
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        initData();
        initListener();
    }

    private void initView(Bundle savedInstanceState) {
        setCommonTitle("地图选择");
        mapAll = (MapView) findViewById(R.id.mapAll);
        // The MapView receives the saved state before getMap is called, as the AMap view requires.
        mapAll.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapAll.getMap();
            uiSettings = aMap.getUiSettings();
            uiSettings.setScaleControlsEnabled(true);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
        }
        // The title bar's extra text view becomes the "完成" button that initListener wires up.
        getOtherTextView().setText("完成");
    }


    private void initData() {
        lat = this.getIntent().getDoubleExtra(LAT, 0);
        lng = this.getIntent().getDoubleExtra(LNG, 0);
        // The marker point is set before the lookup, so getHttpAddress captures the latLngStart
        // made here for the opening reply.
        setMyLocation();
        getHttpAddress();
    }

    private void initListener() {
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                lat = latLng.latitude;
                lng = latLng.longitude;
                latLngStart = new LatLng(lat, lng);
                initMyMark();
                // The address arrives asynchronously. Until it does, place is null, so "完成" never
                // returns the previous point's address with the new lat/lng.
                place = null;
                getHttpAddress();
            }
        });
        getOtherTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // If the lookup for this point has not answered yet or did not succeed, the caller
                // receives a null address with valid coordinates.
                intent.putExtra("address", place);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * 定位用户地位
     */
    private void setMyLocation() {
        latLngStart = new LatLng(lat, lng);
        // Target at the start point with zoom 16, tilt 30 degrees and bearing 0, animated over
        // 1000 ms.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngStart, 16, 30, 0));
        aMap.animateCamera(cameraUpdate, 1000, null);
        mapAll.setVisibility(View.VISIBLE);
        initMyMark();
    }

    private void initMyMark() {
        // clear removes every overlay, so only one marker is ever on the map.
        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLngStart);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.startpoint));
        aMap.addMarker(markerOption);
    }

    private void getHttpAddress() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("lat", String.valueOf(lat));
        param.put("lng", String.valueOf(lng));
        // Compared by reference in the callback: each tap makes a new LatLng, so a reply for an
        // earlier tap fails the check even if it had the same coordinates.
        final LatLng asked = latLngStart;
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.PUB_GETADDRESS.getMethod(), param, new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerSuccess(String retString) {
                // place is the "info" field of the response, kept only while its point is still
                // the chosen one.
                if (asked == latLngStart) {
                    place = MJsonUtility.fromString(retString, "info");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is passed on to the MapView after the activity's own.
        mapAll.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapAll.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapAll.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapAll.onDestroy();
    }
}

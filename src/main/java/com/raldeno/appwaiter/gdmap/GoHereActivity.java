/*
 * Shows a map with start and end markers taken from the launching Intent, and when a button is
 * tapped it searches a driving, bus or walking route between them through AMap's RouteSearch and
 * draws the first path returned. onCreate runs initView (map setup), initInstance (reads
 * coordinates, places the camera and markers) and initListener (buttons) in that order, because
 * each later step uses the aMap and LatLng fields set by the earlier ones. Each travel mode has
 * its own RouteSearch, built on first use, whose listener forwards only that mode's callback to a
 * show method. The navigate button hands the same two points to GPSNaviActivity, and the lifecycle
 * methods forward to the MapView.
 */
package com.raldeno.appwaiter.gdmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseActivity;

/**
 * 到这去的路线规划界面
 */
public class GoHereActivity extends BaseActivity {
	/**
	 * Intent extra keys read by initInstance: the four coordinate keys carry doubles, and CITY_GET
	 * carries the city name String that only the bus query uses.
	 */
	public static String START_LAT = "startLat";
	public static String START_LNG = "startLng";
	public static String END_LAT = "endLat";
	public static String END_LNG = "endLng";
	public static String CITY_GET = "cityGet";
	
	private MapView mapAll;
	private Button btnCar;
	private Button btnBus;
	private Button btnWalk;
	private Button btnNavi;
	private Button btnBack;
	
	
	/**
	 * Created once in startLocation and destroyed in onDestroy.
	 */
	private AMapLocationClient aMapLocationClient;
	private AMapLocationClientOption aMapLocationClientOption;
	private AMap aMap=null;
	private UiSettings uiSettings;
	
	/**
	 * One RouteSearch per travel mode, each built on first use so that repeated taps reuse it
	 * together with its listener.
	 */
	private RouteSearch carRoute;
	private RouteSearch busRoute;
	private RouteSearch walkRoute;
	private String cityName;
	//当前位置的经纬度数据
	private LatLng latLngStart;
	//目的地的经纬度数据
	private LatLng latLngEnd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_here);
		initView(savedInstanceState);
		initInstance();
		initListener();
	}

	private void initView(Bundle savedInstanceState){
		mapAll=(MapView) findViewById(R.id.mapAll);
		btnCar=(Button) findViewById(R.id.btnCar);
		btnBus=(Button) findViewById(R.id.btnBus);
		btnWalk=(Button) findViewById(R.id.btnWalk);
		btnNavi=(Button) findViewById(R.id.btnNavi);
		btnBack=(Button) findViewById(R.id.btn_comm_head_left);
		// The MapView must receive onCreate with the saved state before getMap is used; the other
		// lifecycle calls are forwarded further down.
		mapAll.onCreate(savedInstanceState);
		// aMap starts null, so on a fresh activity this block runs and configures the map controls
		// once.
		if(aMap==null){
			aMap=mapAll.getMap();
			uiSettings=aMap.getUiSettings();
			uiSettings.setScaleControlsEnabled(true);//设置显示缩放比例尺
			uiSettings.setZoomControlsEnabled(false);//设置放大缩小按钮
			uiSettings.setMyLocationButtonEnabled(false);//设置显示定位按钮

		}
	}
	private void initInstance(){
		// Missing coordinate extras default to 0, so an Intent without END_LAT and END_LNG puts
		// the end marker at LatLng(0, 0).
		cityName=getIntent().getStringExtra(CITY_GET);
		double sLat=getIntent().getDoubleExtra(START_LAT, 0);
		double sLng=getIntent().getDoubleExtra(START_LNG, 0);
		double eLat=getIntent().getDoubleExtra(END_LAT, 0);
		double eLng=getIntent().getDoubleExtra(END_LNG, 0);
		latLngStart=new LatLng(sLat, sLng);
		latLngEnd=new LatLng(eLat, eLng);
		// setMyLocation needs latLngStart and latLngEnd to be set already, so the two LatLng
		// assignments must stay above it.
		startLocation();
		setMyLocation();
		setEndMark();
		
	}
	
	private void initListener(){
		setCommonTitle("到这去");
		btnCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dims the other two mode buttons to alpha 100 of 255 and makes the tapped one
				// fully opaque, which marks the active mode.
				btnBus.getBackground().setAlpha(100);
				btnWalk.getBackground().setAlpha(100);
				btnCar.getBackground().setAlpha(255);
				initCarRoute();
			}
		});
		
		btnBus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnCar.getBackground().setAlpha(100);
				btnWalk.getBackground().setAlpha(100);
				btnBus.getBackground().setAlpha(255);
				initBusRoute();
				
			}
		});
		
		btnWalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnCar.getBackground().setAlpha(100);
				btnBus.getBackground().setAlpha(100);
				btnWalk.getBackground().setAlpha(255);
				initWalkRoute();
			}
		});
		
		btnNavi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Passes the same start and end doubles under GPSNaviActivity's keys; the start
				// comes from the Intent, not from the location client.
				Intent intent=new Intent();
				intent.putExtra(GPSNaviActivity.START_LAT, latLngStart.latitude);
				intent.putExtra(GPSNaviActivity.START_LNG, latLngStart.longitude);
				intent.putExtra(GPSNaviActivity.END_LAT, latLngEnd.latitude);
				intent.putExtra(GPSNaviActivity.END_LNG, latLngEnd.longitude);
				intent.setClass(GoHereActivity.this, GPSNaviActivity.class);
				startActivity(intent);
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 启动定位
	 */
	private void startLocation(){
		// The guard keeps a second call from creating another client. The client polls every 5000
		// ms in high-accuracy mode, with address lookup on and mock locations refused. Its
		// listener ignores each fix, so latLngStart keeps the value read from the Intent.
		if(aMapLocationClient == null){
			aMapLocationClient=new AMapLocationClient(this);
			aMapLocationClientOption=new AMapLocationClientOption();
			aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
			aMapLocationClientOption.setInterval(5000L);//设置定位间隔
			aMapLocationClientOption.setNeedAddress(true);//设置为获取地址信息
			aMapLocationClientOption.setMockEnable(false);//设置不允许模拟位置
			
			aMapLocationClient.setLocationOption(aMapLocationClientOption);//给定位客户端信息设置定位参数
			aMapLocationClient.setLocationListener(new AMapLocationListener() {
				@Override
				public void onLocationChanged(AMapLocation aMapLocation) {
				}
			});
			aMapLocationClient.startLocation();
		}
	}
	
	/**
	 * 设置定位到当前位置
	 */
	private void setMyLocation(){
		// CameraPosition takes target, zoom, tilt and bearing: here the start point at zoom 15, a
		// 30-degree tilt and no rotation, animated over 1000 ms.
		CameraUpdate cameraUpdate=CameraUpdateFactory.newCameraPosition(new CameraPosition
				(latLngStart,15,30,0));
		aMap.animateCamera(cameraUpdate, 1000L, null);
		mapAll.setVisibility(View.VISIBLE);
		setMyMark();
		setEndMark();
	}
	/**
	 * 设置自己的位置标记
	 */
	private void setMyMark(){
		// clear removes every marker and overlay, so setEndMark has to run after this method or
		// the end marker would be wiped.
		aMap.clear();
		MarkerOptions markerOptions=new MarkerOptions();
		markerOptions.position(latLngStart);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.startpoint));
		aMap.addMarker(markerOptions);
	}
	
	/**
	 * 设置终点的位置标记
	 */
	private void setEndMark(){
		MarkerOptions markerOptions=new MarkerOptions();
		markerOptions.position(latLngEnd);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.endpoint));
		aMap.addMarker(markerOptions);
	}
	
	private void initCarRoute(){
		// Clears the previous route and markers so that routes from earlier taps do not stack on
		// the map.
		aMap.clear();
		LatLonPoint startPoint=new LatLonPoint(latLngStart.latitude, latLngStart.longitude);
		LatLonPoint entPoint=new LatLonPoint(latLngEnd.latitude, latLngEnd.longitude);
		RouteSearch.FromAndTo fromAndTo=new RouteSearch.FromAndTo(startPoint, entPoint);
		
		// Uses strategy 0 with no waypoints, no avoid polygons and no avoid road.
		RouteSearch.DriveRouteQuery carQuery=new RouteSearch.DriveRouteQuery
				(fromAndTo, 0, null, null, "");
		if(carRoute==null){
			carRoute=new RouteSearch(this);
			carRoute.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
				@Override
				public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
				}
				@Override
				public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
					showCarRoute(driveRouteResult, i);
				}
				@Override
				public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
				}
			});
		}
		// The search is asynchronous: the result arrives later in onDriveRouteSearched, which
		// passes it to showCarRoute.
		carRoute.calculateDriveRouteAsyn(carQuery);
	}
	
	
		
	@SuppressWarnings("deprecation")
	private void showCarRoute(DriveRouteResult mDriveRouteResult, int errorCode) {
		// Only result code 1000 draws a route; any other code is shown raw in a toast, and a
		// result with no paths shows 没有相关数据 instead.
		if (errorCode == 1000) {
			if (mDriveRouteResult != null && mDriveRouteResult.getPaths() != null
					&& mDriveRouteResult.getPaths().size() > 0) {
				// Only the first path of the result is drawn.
				DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath, mDriveRouteResult.getStartPos(),
						mDriveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
				// After zoomToSpan fits the route, the camera moves back to the start point at
				// zoom 15, so the final view centres on the start rather than showing the whole
				// route.
				CameraUpdate cameraUpdate=CameraUpdateFactory.newCameraPosition
						(new CameraPosition(latLngStart, 15, 30, 0));
				aMap.animateCamera(cameraUpdate, 1000L, null);
			} else {
				Toast.makeText(this, "没有相关数据", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, ""+errorCode, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initBusRoute(){
		aMap.clear();
		LatLonPoint startPoint=new LatLonPoint(latLngStart.latitude, latLngStart.longitude);
		LatLonPoint entPoint=new LatLonPoint(latLngEnd.latitude, latLngEnd.longitude);
		RouteSearch.FromAndTo fromAndTo=new RouteSearch.FromAndTo(startPoint, entPoint);
		
        // The bus search is scoped by cityName from the Intent, which is null when CITY_GET was
        // not supplied.
        RouteSearch.BusRouteQuery busQuery=new RouteSearch.BusRouteQuery
           (fromAndTo, 0, cityName, 0);
		if(busRoute==null){
			busRoute=new RouteSearch(this);
			busRoute.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
				@Override
				public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
					showBusRoute(busRouteResult, i);

				}
				
				@Override
				public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
				}

				@Override
				public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

				}
			});
		}
		busRoute.calculateBusRouteAsyn(busQuery);
	}
	
	private void showBusRoute(BusRouteResult mBusRouteResult,int errorCode){
		// Unlike showCarRoute, a 1000 code with no paths shows no message and leaves the cleared
		// map empty.
		if (errorCode == 1000) {
			if (mBusRouteResult != null && mBusRouteResult.getPaths()!= null
					&& mBusRouteResult.getPaths().size() > 0) {
				BusPath busPath = mBusRouteResult.getPaths().get(0);
				BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this,
						aMap, busPath,mBusRouteResult.getStartPos(),mBusRouteResult.getTargetPos());
				busRouteOverlay.removeFromMap();
				busRouteOverlay.addToMap();
				busRouteOverlay.zoomToSpan();
				CameraUpdate cameraUpdate=CameraUpdateFactory.newCameraPosition
						(new CameraPosition(latLngStart, 15, 30, 0));
				aMap.animateCamera(cameraUpdate, 1000L, null);
			}
		}else {
			Toast.makeText(this, ""+errorCode, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initWalkRoute(){
		aMap.clear();
		LatLonPoint startPoint=new LatLonPoint(latLngStart.latitude, latLngStart.longitude);
		LatLonPoint entPoint=new LatLonPoint(latLngEnd.latitude, latLngEnd.longitude);
		RouteSearch.FromAndTo fromAndTo=new RouteSearch.FromAndTo(startPoint, entPoint);
		// Walking query with mode 0; the listener below sends its result to showWalkRoute.
		RouteSearch.WalkRouteQuery walkRouteQuery=new RouteSearch.WalkRouteQuery(fromAndTo, 0);
		if(walkRoute==null){
			walkRoute=new RouteSearch(this);
			walkRoute.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
				@Override
				public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
				}
				
				@Override
				public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
				}

				@Override
				public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
					showWalkRoute(walkRouteResult, i);

				}
			});
		}
		walkRoute.calculateWalkRouteAsyn(walkRouteQuery);
		
	}
	
	private void showWalkRoute(WalkRouteResult mWalkRouteResult,int errorCode){
		// Handled the same way as showBusRoute: the first path is drawn, then the camera returns
		// to the start, and an empty result shows nothing.
		if (errorCode == 1000) {
			if (mWalkRouteResult != null && mWalkRouteResult.getPaths()!= null
					&& mWalkRouteResult.getPaths().size() > 0) {
				WalkPath walkPath = mWalkRouteResult.getPaths().get(0);
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
						aMap, walkPath,mWalkRouteResult.getStartPos(),mWalkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
				CameraUpdate cameraUpdate=CameraUpdateFactory.newCameraPosition
						(new CameraPosition(latLngStart, 15, 30, 0));
				aMap.animateCamera(cameraUpdate, 1000L, null);
			}
		}else {
			Toast.makeText(this, ""+errorCode, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location client is stopped before the MapView is destroyed; both were created during
		// onCreate.
		aMapLocationClient.onDestroy();
		mapAll.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView, as with the other forwarded calls, needs each activity lifecycle event
		// passed on to it.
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
	
	

}

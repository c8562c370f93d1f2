/*
 * Shows a map centred on the device's located position, loads place categories from the server
 * into a popup, and after a category is picked fetches places of that category near that position
 * and draws them as markers. Location is asked for once at creation; the first good fix stores the
 * start point and city and stops the client. Tapping a place marker fills the bottom panel and
 * records its coordinates and phone, which the route and call buttons then read. Choosing another
 * category clears that selection again. Activity lifecycle calls are passed on to the map view.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.MJsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.gdmap.GoHereActivity;
import com.raldeno.appwaiter.main.adapter.MyNearAdapter;
import com.raldeno.appwaiter.main.bean.NearClass;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.view.NearClassPop;

import java.util.ArrayList;
import java.util.HashMap;

public class MyNearActivity extends BaseActivity {
	private AMap aMap;
	private UiSettings uiSettings;
	private MapView mapAll;
	private AMapLocationClientOption aMapLocationClientOption;
	private AMapLocationClient aLocationClient;
	// 经纬度
	private LatLng latLngStart, latLngEnd;
	private String cityName;
	// 目的地电话
	private String phone;
	private ArrayList<NearClass> listBean;
	private MyNearAdapter nearAdapter;
	private NearClassPop classPop;
	private TextView vName, vAddress, vType, vDistance;
	private LinearLayout linBottom;
	private Button btnGo, btnPhone, btnNaviga, btnClass;
	private ImageView igPicture;
	private ImageUtility iu;
	// 当前选择的类别名称
	private String categoryName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_near);
		// The map view must receive onCreate before initView asks it for its map object.
		mapAll = (MapView) findViewById(R.id.mapAll);// 获取地图控件引用
		mapAll.onCreate(savedInstanceState);
		// initView must come before initListener, because initListener registers the marker
		// listener on the aMap that initView obtains.
		initView(savedInstanceState);
		initInstance();
		initListener();
	}

	private void initView(Bundle savedInstanceState) {
		linBottom = (LinearLayout) findViewById(R.id.linBottom);
		igPicture = (ImageView) findViewById(R.id.igPicture);
		vName = (TextView) findViewById(R.id.vName);
		vAddress = (TextView) findViewById(R.id.vAddress);
		vType = (TextView) findViewById(R.id.vType);
		vDistance = (TextView) findViewById(R.id.vDistance);
		btnGo = (Button) findViewById(R.id.btnGo);
		btnNaviga = (Button) findViewById(R.id.btnNaviga);
		btnPhone = (Button) findViewById(R.id.btnPhone);
		btnClass = (Button) findViewById(R.id.btnClass);
		// aMap is null only on the first call, so the UI settings below are applied once.
		if (aMap == null) {
			aMap = mapAll.getMap();
			uiSettings = aMap.getUiSettings();
			// 显示比例尺
			uiSettings.setScaleControlsEnabled(true);
			// 不显示缩放控件
			uiSettings.setZoomControlsEnabled(false);
			// 隐藏回到自定位置的按钮
			uiSettings.setMyLocationButtonEnabled(false);
		}
	}

	private void initInstance() {
		setCommonTitle("附近");
		iu = new ImageUtility(this);
		// Loading categories also opens the popup as soon as they arrive, so the user is asked for
		// a category without tapping the class button.
		initClass();
		// 定位
		startLocation();
	}

	private void initListener() {
		btnClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The categories have not come yet (or failed), so there is nothing to show.
				if (classPop == null) return;
				classPop.show(findViewById(R.id.relTitle));
			}
		});
		mapAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		btnPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Choosing a category sets phone to an empty string, so this toast shows until a
				// marker is tapped again.
				if (phone != null && phone.length() > 0) {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + phone));
					startActivity(intent);
				} else {
					ToastUtil.showToast(MyNearActivity.this, "请先选择目的地");

				}
			}
		});
		btnGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// latLngEnd is set only by tapping a place marker and is reset to null on each
				// category choice, so the route screen opens only for a marker picked under the
				// current category.
				if (latLngEnd != null) {
					Intent intent = new Intent();
					intent.putExtra(GoHereActivity.START_LAT,
							latLngStart.latitude);
					intent.putExtra(GoHereActivity.START_LNG,
							latLngStart.longitude);
					intent.putExtra(GoHereActivity.END_LAT, latLngEnd.latitude);
					intent.putExtra(GoHereActivity.END_LNG, latLngEnd.longitude);
					intent.putExtra(GoHereActivity.CITY_GET, cityName);
					intent.setClass(MyNearActivity.this, GoHereActivity.class);
					startActivity(intent);
				} else {
					ToastUtil.showToast(MyNearActivity.this, "请先选择目的地");
				}
			}
		});
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The own-position marker carries no object, so the instanceof test lets only
				// place markers update the panel. Every marker click still returns true, which
				// marks the click as handled.
				if (marker.getObject() != null
						&& marker.getObject() instanceof StorePro) {
					StorePro pro = (StorePro) marker.getObject();
					iu.showImage(pro.getLogo(), igPicture);
					vName.setText(pro.getCspName());
					vAddress.setText("地址：" + pro.getAddress());
					vType.setText("类型：" + categoryName);
					// The distance is shown exactly as the server gives it with "km" added, so 1.2
					// becomes "距离：1.2km".
					vDistance.setText("距离：" + pro.getDistance() + "km");
					linBottom.setVisibility(View.VISIBLE);
					latLngEnd = new LatLng(pro.getLat(), pro.getLng());
					phone = pro.getPhone();
				}
				return true;
			}
		});
	}

	// 初始化类别
	private void initClass() {
		listBean = new ArrayList<NearClass>();
		nearAdapter = new MyNearAdapter(this, listBean);
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.INDEX_CATEGORY.getMethod(),
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						ArrayList<NearClass> listResult = MJsonUtility
								.fromList(result, "info", NearClass.class);
						// The popup exists only after this success callback, and a later success
						// replaces it; until then the class button does nothing.
						classPop = new NearClassPop(MyNearActivity.this,
								listResult, new NearClassPop.ClassBack() {

									@Override
									public void choiceClass(
											NearClass nearClass) {
										// A new category hides the details panel and clears the
										// chosen destination before its places are requested.
										linBottom.setVisibility(View.GONE);
										phone = "";
										latLngEnd = null;
										categoryName = nearClass
												.getName();
										getHttpNearData(nearClass);
									}
								});
						classPop.show(findViewById(R.id.relTitle));
					}
				});
	}

	private void startLocation() {

		if (null == aLocationClient) {
			// 初始化定位
			aLocationClient = new AMapLocationClient(this);
			// 初始化AMapLocationClientOption对象
			aMapLocationClientOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			aMapLocationClientOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位间隔,单位毫秒
			aMapLocationClientOption.setInterval(5000);
			// 需要返回地址信息
			aMapLocationClientOption.setNeedAddress(true);
			// Mock locations are refused, so only real fixes reach the listener.
			aMapLocationClientOption.setMockEnable(false);
			aLocationClient.setLocationOption(aMapLocationClientOption);
			// 设置定位回调监听
			aLocationClient.setLocationListener(new AMapLocationListener() {

				@Override
				public void onLocationChanged(AMapLocation aMapLocation) {
					if (aMapLocation != null
							&& aMapLocation.getErrorCode() == 0) {
						// 可在其中解析amapLocation获取相应内容。
						latLngStart = new LatLng(
								aMapLocation.getLatitude(), aMapLocation
										.getLongitude());
						cityName = aMapLocation.getCity();
						setMyLocation();
						// Stopping after the first good fix means the 5000 ms interval keeps
						// running only while fixes fail, and the start point stays fixed for the
						// rest of the screen's life.
						aLocationClient.stopLocation();
					} else {
						// 定位失败:
						// ErrCode:错误码
						// ErrInfo:错误信息
						Log.e("高德地图",
								aMapLocation.getErrorCode() + ": "
										+ aMapLocation.getErrorInfo());
					}
				}
			});
		}
		// The client and listener are built only once; later calls just restart the same client.
		aLocationClient.startLocation();
	}

	/**
	 * 画我所在的位置
	 */
	private void setMyLocation() {
		// Camera target is the start point at zoom 16, tilt 30 and bearing 0, and the move is
		// animated over 1000 ms.
		CameraPosition cp = new CameraPosition(latLngStart, 16, 30, 0);
		CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
		aMap.animateCamera(cu, 1000, null);
		mapAll.setVisibility(View.VISIBLE);
		setMyMark();
	}

	// 设置我的标记
	private void setMyMark() {
		// Clearing the map removes every marker, place markers included, so after this only the
		// own-position marker remains.
		aMap.clear();
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLngStart);
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.startpoint));
		aMap.addMarker(markerOptions);
	}

	/**
	 * 获取附近商家的数据
	 */
	private void getHttpNearData(NearClass nearClass) {
		try {
			HashMap<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("category", nearClass.getCategoryId());
			// The search centre is the start point from the location fix, sent as decimal strings
			// together with the category id.
			requestMap.put("lat", String.valueOf(latLngStart.latitude));
			requestMap.put("lng", String.valueOf(latLngStart.longitude));
			raldenoAsyncTask.excutePosetRequest(
					ServerUrlConstant.DATA_LISTDATA.getMethod(), requestMap,
					new RaldenoAsyncTask.ResultHandler() {

						@Override
						public void callBackForServerSuccess(String result) {
							ArrayList<StorePro> listResult = MJsonUtility
									.fromList(result, "info", StorePro.class);
							initNearMark(listResult);
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 画所有商家的点
	 */
	private void initNearMark(ArrayList<StorePro> listResult) {
		// setMyLocation clears the map again and redraws the own marker, so place markers must be
		// added after it or they would be wiped.
		aMap.clear();
		setMyLocation();
		for (int i = 0; i < listResult.size(); i++) {
			MarkerOptions markerOptions = new MarkerOptions();
			LatLng latlng = new LatLng(listResult.get(i).getLat(), listResult
					.get(i).getLng());
			markerOptions.position(latlng);
			markerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.position));
			Marker mark = aMap.addMarker(markerOptions);
			// Attaching the StorePro lets the marker click listener read the place's details
			// straight from the marker.
			mark.setObject(listResult.get(i));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location client is released together with the map view.
		aLocationClient.onDestroy();
		mapAll.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view needs these resume, pause and save calls passed on to keep its state in
		// step with the activity.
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

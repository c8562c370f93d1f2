/*
 * Shows a pull-to-refresh list of shared-room posts fetched page by page from the server, filtered
 * by sort type, city, date and coordinates. Startup creates the views and adapter, then asks for
 * one location fix; that fix, or a fallback location when locating fails, triggers the first
 * request. Later loads come from pulling the list, picking a sort, picking a date or returning
 * from the position picker or the posting screen. The fields page, sortState, time, lat, lng and
 * cityName are the shared query state, and every load passes through getHttpData.
 */
package com.raldeno.appwaiter.newneed;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.MJsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.newneed.adapter.WaiterHouseAdapter;
import com.raldeno.appwaiter.newneed.bean.TraPublishHouse;
import com.raldeno.appwaiter.newneed.bean.WaiterHouseBean;
import com.raldeno.appwaiter.newneed.view.PopHouseSort;
import com.raldeno.appwaiter.newneed.view.WaiterHouseDialoig;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class WaiterHouseActivity extends BaseActivity{

	/**
	 * Backs the adapter directly, so it is cleared and refilled in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<TraPublishHouse> listBean;
	private PullToRefreshListView lvHouse;
	private WaiterHouseAdapter adapter;
	/**
	 * Zero-based page index sent as "page"; every filter change sets it to 0 so the reply replaces
	 * the list instead of being appended to it.
	 */
	private int page;
	private LinearLayout linSort;
	private TextView vSort,vTime,vPosition;
	private PopHouseSort popSort;
	/**
	 * Sort code chosen in the sort popup, sent as "type"; 0 until the user picks one.
	 */
	private int sortState;
	private Button btnSend;
	
	//定位相关
	private AMapLocationClient aMapLocationClient = null;// 定位发起端
	private AMapLocationClientOption aMapLocationClientOption = null;// 定位参数
	/**
	 * Both stay 0 until the first location callback or a position-picker result sets them.
	 */
	private double lat,lng;
	private String cityName;
	//时间相关
	private Calendar calendar;
	/**
	 * Sent as "date"; it is an empty string until a date is picked.
	 */
	private String time;
	private WaiterHouseDialoig houseDialoig;
	private String place;
	
	/**
	 * initData must run before initLocal because the location callback calls getHttpData, which
	 * fills listBean and notifies the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_waiter_house);
		super.onCreate(savedInstanceState);
		
		initView();
		initData();
		initLocal();
		initListener();
	}

	private void initView() {
		linSort = (LinearLayout) findViewById(R.id.linSort);
		vSort = (TextView) findViewById(R.id.vSort);
		vTime = (TextView) findViewById(R.id.vTime);
		vPosition = (TextView) findViewById(R.id.vPosition);
		lvHouse = (PullToRefreshListView) findViewById(R.id.lvHouse);
		// BOTH allows pull-down to reload and pull-up to fetch the next page; it becomes
		// PULL_FROM_START once an empty later page is returned.
		lvHouse.setMode(PullToRefreshBase.Mode.BOTH); 
		btnSend = (Button) findViewById(R.id.btnSend);
	}

	private void initData() {
		setCommonTitle("导游拼房");
		time = "";
		calendar = Calendar.getInstance();
		sortState = 0;
		page = 0;
		listBean = new ArrayList<TraPublishHouse>();
		adapter = new WaiterHouseAdapter(mContext, listBean);
		lvHouse.setAdapter(adapter);
	}

	private void initListener() {
		lvHouse.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lvHouse.setMode(PullToRefreshBase.Mode.BOTH); 
				page = 0;
				getHttpData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, at page 1 a pull-up asks for page 2; if that request fails, the
				// failure callback returns page to 1.
				page ++;
				getHttpData();
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSendDialog();
			}
		});
		vSort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkPop();
			}
		});
		vTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeDialog();
			}
		});
		vPosition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PoiKeywordSearchActivity.class);
				intent.putExtra(PoiKeywordSearchActivity.LAT, lat);
				intent.putExtra(PoiKeywordSearchActivity.LNG, lng);
				intent.putExtra(PoiKeywordSearchActivity.CITY, cityName);
				// Request code 255 selects the branch in onActivityResult that reads the picked
				// address and coordinates.
				startActivityForResult(intent, 255);
			}
		});
	}

	/**
	 * The client is created only once; each call to startLocation yields one fix, because the
	 * listener stops the client on its first callback.
	 */
	private void initLocal() {
		if (null == aMapLocationClient) {
			aMapLocationClient = new AMapLocationClient(this);
			aMapLocationClientOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位间隔,单位毫秒
			aMapLocationClientOption.setInterval(5000);
			// 设置返回地址信息
			aMapLocationClientOption.setNeedAddress(true);

			// 设置不允许模拟位置
			aMapLocationClientOption.setMockEnable(false);

			// 设置定位参数
			aMapLocationClient.setLocationOption(aMapLocationClientOption);
			aMapLocationClient.setLocationListener(new AMapLocationListener() {

				@Override
				public void onLocationChanged(AMapLocation aMapLocation) {
					// The 5000 ms interval would keep reporting, so locating stops after the first
					// result.
					aMapLocationClient.stopLocation();// 只获取一次定位结果
					if (null != aMapLocation // 判断是否成功定位
							&& aMapLocation.getErrorCode() == 0) {
						// 获取经纬度
						lat = aMapLocation.getLatitude();
						lng = aMapLocation.getLongitude();
						cityName = aMapLocation.getCity();
						place = aMapLocation.getAddress();
					} else {// 定位失败，提示错误信息并使用默认位置
						ToastUtil.showToast(mContext, "定位失败！" + (null != aMapLocation ? aMapLocation.getErrorInfo() : "") + "使用默认地理位置北京");
						// Fallback values give the request and the posting screen a position, city
						// and address even without a fix.
						lat = 39.904979;
						lng = 116.409640;
						cityName = "北京";
						place = "北京天安门";
					}
					// The first list load happens here, after the position and city are known.
					getHttpData();
				}
			});
		}
		aMapLocationClient.startLocation();
	}
	
	private void initSendDialog() {
		if (houseDialoig == null) {
			// Created on the first click and reused; the choice index is passed to the posting
			// screen as TYPE.
			houseDialoig = new WaiterHouseDialoig(mContext, new WaiterHouseDialoig.TwoChoice() {
				@Override
				public void choiceItem(int position) {
					Intent intent = new Intent();
					intent.setClass(mContext, HouseHaveActivity.class);
					intent.putExtra(HouseHaveActivity.LAT_GET, lat);
					intent.putExtra(HouseHaveActivity.LNG_GET, lng);
					intent.putExtra(HouseHaveActivity.ADDRESS, place);
					intent.putExtra(HouseHaveActivity.CITY, cityName);
					intent.putExtra(HouseHaveActivity.TYPE, position);
					// Request code 15 makes onActivityResult reload from page 0 after a successful
					// post.
					startActivityForResult(intent, 15);
				}
			});
		}
		houseDialoig.show();
	}
	
	private void checkPop() {
		if (popSort == null) {
			// Created once and reused; a choice resets to page 0 and restores pull-up before
			// reloading.
			popSort = new PopHouseSort(mContext, new PopHouseSort.SortChoice() {
				
				@Override
				public void choiceSort(int sort, String description) {
					vSort.setText(description);
					sortState = sort;
					page = 0;
					lvHouse.setMode(PullToRefreshBase.Mode.BOTH); 
					getHttpData();
				}
			});
		}
		popSort.show(linSort);
	}
	private void showTimeDialog() {
		// calendar is set only in initData, so the picker always opens at the date the activity
		// was created, not at the last pick.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePack = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, so a March pick arrives as 2 and is
						// formatted as 3.
						monthOfYear++;
						time = CommonUtil.formatDate(year,
								monthOfYear, dayOfMonth);
						vTime.setText("日期：" + time);
						page = 0; 
						lvHouse.setMode(PullToRefreshBase.Mode.BOTH); 
						getHttpData();
					}

				}, year, month, day);
		datePack.show();
	}

	/**
	 * Builds the query from the shared state and posts it; page 0 replaces the list and a later
	 * page appends to it.
	 */
	private void getHttpData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", String.valueOf(sortState));
		map.put("areaName", cityName);
		map.put("date", time);
		map.put("lng", String.valueOf(lng));
		map.put("lat", String.valueOf(lat));
		map.put("page", String.valueOf(page));
		map.put("clientId", TourismApplication.getInstance().getSysUser().getId());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.PUB_LISTHOUSE.getMethod(),
				map, new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						// Ends the refresh indicator before the result is examined, so it stops on
						// success as well as on the failure paths below.
						lvHouse.onRefreshComplete();
						if (page == 0) {
							listBean.clear();
						}
						Log.e("地址",ServerUrlConstant.PUB_LISTHOUSE.getMethod());
						WaiterHouseBean resultBean = MJsonUtility.fromBean(result, "info",
								WaiterHouseBean.class);
						// Page 0 is always shown, even when empty, so an empty first page clears
						// the list; an empty later page, for example page 3 with no items, instead
						// ends paging.
						if ((null != resultBean.getListItems() && resultBean.getListItems().size() != 0) || page == 0) {
							if (null != resultBean.getListItems()) {
								listBean.addAll(resultBean.getListItems());
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showToast(mContext, "已经是最后一页了。");
							// Disables pull-up so no further pages are asked for; any reset to
							// page 0 through a pull-down, a sort pick or a date pick sets BOTH
							// again.
							lvHouse.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
						}
					}

					@Override
					protected void callBackForGetDataFailed(
							String result) {
						lvHouse.onRefreshComplete();
						// A failed later page is asked for again by the next pull-up.
						if (page > 0) {
							page--;
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						callBackForGetDataFailed(result);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 15) {
				lvHouse.setMode(PullToRefreshBase.Mode.BOTH); 
				page = 0;
				getHttpData();
			}
			if (requestCode == 255) {
				vPosition.setText(data.getStringExtra("address"));
				// A missing coordinate extra becomes 0.
				lat = data.getDoubleExtra("lat", 0);
				lng = data.getDoubleExtra("lng", 0);
				page = 0;
				getHttpData();
			}
		}
	}
	
}

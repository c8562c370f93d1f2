/*
 * Shows a pull-to-refresh list of shared-order route posts fetched page by page from the server,
 * filtered by sort type, search text and coordinates. A single location fix, or a fallback when
 * locating fails, triggers the first request. Later loads come from pulling the list, picking a
 * sort, pressing search or returning successfully from the posting screen. The fields page,
 * sortState, searchName, lat and lng form the shared query state, and every load passes through
 * getHttpData.
 */
package com.raldeno.appwaiter.newneed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.raldeno.appwaiter.base.util.MJsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.newneed.adapter.WaiterOrderAdapter;
import com.raldeno.appwaiter.newneed.bean.TraPublishRoute;
import com.raldeno.appwaiter.newneed.bean.WaiterOrderBean;
import com.raldeno.appwaiter.newneed.view.PopOrderSort;
import com.raldeno.appwaiter.newneed.view.WaiterOrderDialog;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class WaiterOrderActivity extends BaseActivity{

	/**
	 * The adapter holds this same list, so it is updated in place and then notified.
	 */
	private ArrayList<TraPublishRoute> listBean;
	private PullToRefreshListView lvOrder;
	private WaiterOrderAdapter adapter;
	/**
	 * Zero-based page sent as "page"; each filter change sets it back to 0 so results replace the
	 * list.
	 */
	private int page;
	private LinearLayout linSort;
	private TextView vSort;
	private PopOrderSort popSort;
	private int sortState;
	private Button btnSearch;
	private EditText edSearch;
	
	//定位相关
	private AMapLocationClient aMapLocationClient = null;// 定位发起端
	private AMapLocationClientOption aMapLocationClientOption = null;// 定位参数
	private double lat,lng;
	private String cityName;
	//搜索
	private String searchName;
	private WaiterOrderDialog orderDialoig;
	private String place;
	
	/**
	 * initData precedes initLocal because the location callback loads data into the adapter
	 * created there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activitgy_waiter_order);
		super.onCreate(savedInstanceState);
		
		initView();
		initData();
		initLocal();
		initListener();
	}

	private void initView() {
		btnSearch = (Button) findViewById(R.id.btnSearch);
		edSearch = (EditText) findViewById(R.id.edSearch);
		linSort = (LinearLayout) findViewById(R.id.linSort);
		vSort = (TextView) findViewById(R.id.vSort);
		lvOrder = (PullToRefreshListView) findViewById(R.id.lvOrder);
		lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initData() {
		setCommonTitle("导游拼单");
		sortState = 0;
		page = 0;
		listBean = new ArrayList<TraPublishRoute>();
		adapter = new WaiterOrderAdapter(mContext, listBean);
		lvOrder.setAdapter(adapter);
		
		searchName = "";
		
		// The title bar's extra text view serves as the button that opens the posting dialog.
		getOtherTextView().setText("发布");
	}

	/**
	 * Built once; the listener stops the client after its first callback, so each start gives a
	 * single fix.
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
					// Stops the 5000 ms repeating updates after the first result.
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
						// Fallback coordinates and city used when the fix fails, so the first
						// request still has a position.
						lat = 39.904979;
						lng = 116.409640;
						cityName = "北京";
						place = "北京天安门";
					}
					// The initial list load is started here.
					getHttpData();
				}
			});
		}
		aMapLocationClient.startLocation();
	}
	
	private void initListener() {
		lvOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lvOrder.setMode(PullToRefreshBase.Mode.BOTH); 
				page = 0;
				getHttpData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, from page 0 a pull-up asks for page 1; if that fails, page drops
				// back to 0.
				page ++;
				getHttpData();
			}
		});
		getOtherTextView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSendDialog();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search text is read only when the button is pressed; edits alone do not reload.
				searchName = edSearch.getText().toString().trim();
				page = 0;
				lvOrder.setMode(PullToRefreshBase.Mode.BOTH); 
				getHttpData();
			}
		});
		linSort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkPop();
			}
		});
	}
	
	private void initSendDialog() {
		if (orderDialoig == null) {
			// Built on first use and reused; only the coordinates and the chosen index are passed
			// on.
			orderDialoig = new WaiterOrderDialog(mContext, new WaiterOrderDialog.TwoChoice() {
				@Override
				public void choiceItem(int position) {
					Intent intent = new Intent();
					intent.setClass(mContext, OrderHaveActivity.class);
					intent.putExtra(OrderHaveActivity.LAT_GET, lat);
					intent.putExtra(OrderHaveActivity.LNG_GET, lng);
					intent.putExtra(OrderHaveActivity.TYPE, position);
					startActivityForResult(intent, 15);
				}
			});
		}
		orderDialoig.show();
	}
	
	private void checkPop() {
		if (popSort == null) {
			popSort = new PopOrderSort(mContext, new PopOrderSort.SortChoice() {
				
				@Override
				public void choiceSort(int sort, String description) {
					vSort.setText(description);
					sortState = sort;
					page = 0;
					lvOrder.setMode(PullToRefreshBase.Mode.BOTH); 
					getHttpData();
				}
			});
		}
		popSort.show(linSort);
	}

	/**
	 * Page 0 replaces the list and a later page appends to it.
	 */
	private void getHttpData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", String.valueOf(sortState));
		map.put("name", searchName);
		map.put("lng", String.valueOf(lng));
		map.put("lat", String.valueOf(lat));
		map.put("page", String.valueOf(page));
		map.put("clientId", TourismApplication.getInstance().getSysUser().getId());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.PUB_LISTROUTE.getMethod(),
				map, new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						lvOrder.onRefreshComplete();
						if (page == 0) {
							listBean.clear();
						}
						WaiterOrderBean resultBean = MJsonUtility.fromBean(result, "info",
								WaiterOrderBean.class);
						// An empty page 0 still refreshes the list, clearing it; an empty later
						// page, for example page 2, shows the last-page toast instead.
						if ((null != resultBean.getListItems() && resultBean.getListItems().size() != 0) || page == 0) {
							if (null != resultBean.getListItems()) {
								listBean.addAll(resultBean.getListItems());
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showToast(mContext, "已经是最后一页了。");
							// Turns off pull-up until some action resets page to 0 and restores
							// BOTH.
							lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
						}
					}

					@Override
					protected void callBackForGetDataFailed(
							String result) {
						lvOrder.onRefreshComplete();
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
			lvOrder.setMode(PullToRefreshBase.Mode.BOTH); 
			page = 0;
			getHttpData();
		}
	}
	
}

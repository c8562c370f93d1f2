/*
 * Lists the service areas stored for the signed-in user and lets them be removed. initData
 * attaches an adapter over listBean and fetches the areas, each arriving unchecked. The header's
 * right text clears every check. The delete button sends the ids of the checked areas, joined with
 * commas, and closes the screen on success. listBean is the one list that the adapter shows, the
 * clear action resets and deleteHttpData scans.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.main.adapter.JourneyFuwuAdapter;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.main.bean.rep.MySelectCityRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class JourneyFuwuActivity extends BaseActivity{

	/**
	 * 角标
	 */
	private int page;
	private PullToRefreshListView ptfShop;
	private ArrayList<Area> listBean;
	private JourneyFuwuAdapter goodsAdapter;
	private Button btnDelete;
	private TextView vRight;
	private TextView vTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.journey_fuwu);
		super.onCreate(savedInstanceState);
		// findViewById must run first because initListener and initData use the views it binds.
		findViewById();
		initListener();
		initData();
	}

	/**
	 * 获取ID
	 */
	public void findViewById() {
		vTitle = (TextView)findViewById(R.id.txt_comm_head_title);
		vRight = (TextView)findViewById(R.id.txt_comm_head_rght);
		
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setVisibility(View.VISIBLE);
		ptfShop = (PullToRefreshListView) findViewById(R.id.ptrlv_collection_shops);
		ptfShop.setEmptyView(findViewById(R.id.vNo));
		// Pull-to-refresh is disabled, so the list is fetched once, from initData.
		ptfShop.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 初始化
	 */
	protected void initData() {
		vTitle.setText("可服务项目");
		vRight.setText("取消");
		vRight.setVisibility(View.VISIBLE);
		listBean = new ArrayList<Area>();
		goodsAdapter = new JourneyFuwuAdapter(mContext, listBean);
		ptfShop.setAdapter(goodsAdapter);
		getHttpData();
	}

	/**
	 * 事件监听
	 */
	public void initListener() {
		vRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the check flags are reset; listBean keeps every area.
				for (int i = 0; i < listBean.size(); i++) {
					listBean.get(i).setCheck(false);
				}
				goodsAdapter.notifyDataSetChanged();
			}
		});
		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete is sent only when at least one area is checked, so the areaId parameter
				// always holds at least one id.
				boolean hasChecked = false;
				for (int i = 0; i < listBean.size(); i++) {
					if(listBean.get(i).isCheck()){
						hasChecked = true;
						break;
					}
				}
				if(hasChecked){
					deleteHttpData();
				}else{
					ToastUtil.showToast(JourneyFuwuActivity.this, "请您选择服务项目");
				}
			}
		});
	}

	/**
	 * 请求服务
	 */
	private void getHttpData() {
		requestParams.clear();
		String path = ServerUrlConstant.CLIENT_SELECTKEEPAREA.getMethod();
		// A new task object is created here and kept in raldenoAsyncTask, which deleteHttpData
		// later reuses.
		raldenoAsyncTask = new RaldenoAsyncTask(mContext);
		requestParams.put("id", TourismApplication.getInstance()
				.getSysUser().getId());
		requestParams.put("token", TourismApplication.getInstance()
				.getSysUser().getToken());
		raldenoAsyncTask.excutePosetRequest(path, requestParams,new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						MySelectCityRep bean = JsonUtility.fromJson(result, MySelectCityRep.class);
						// Every returned area starts unchecked, whatever flag the reply carried.
						ArrayList<Area> listResult = bean.getInfo().getListItems();
						if (listResult.size() > 0) {
							for (int i = 0; i < listResult.size(); i++) {
								listResult.get(i).setCheck(false);
							}
						}
						// Results are appended to listBean rather than replacing it; the list
						// starts empty, so the grid shows exactly the reply.
						listBean.addAll(listResult);
						goodsAdapter.notifyDataSetChanged();
					}
				});
	}
	
	private void deleteHttpData() {
		requestParams.clear();
		ArrayList<Area> listBeanDelete = new ArrayList<Area>();
		listBeanDelete.clear();
		for (int i = 0; i < listBean.size(); i++) {
			if (listBean.get(i).isCheck()) {
				listBeanDelete.add(listBean.get(i));
			}
		}
		// Each id is followed by a comma, including the last: areas 3 and 7 give "3,7,".
		StringBuilder rowIds = new StringBuilder();
		for (Area idCity : listBeanDelete) {
			rowIds.append(idCity.getId());
			rowIds.append(",");
		}
		requestParams.put("areaId", String.valueOf(rowIds));
		requestParams.put("clientId", TourismApplication.getInstance()
				.getSysUser().getId());
		String path = ServerUrlConstant.CLIENT_DELETEKEEPAREA.getMethod();
		// Only the success callback is supplied; on success it shows a toast and closes the
		// screen.
		raldenoAsyncTask.excutePosetRequest(path, requestParams,new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						ToastUtil.showToast(JourneyFuwuActivity.this,"保存数据成功");
						finish();
					}
				});
	}
	
}

/*
 * Lists service items the user can tick and saves the ticked ones, in one of two modes chosen by
 * whether a "journeyid" extra is present. With a journey id, both listing and saving use the
 * journey endpoints and that id; without it, the current user's id and token go to the waiter
 * endpoints. Pages are requested with PAGEINDEX, and each response's size decides how the list can
 * be pulled next. The delete button sends the names of the ticked items as one comma-joined string
 * and closes the screen on success.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.main.adapter.MyServicenAdapter;
import com.raldeno.appwaiter.main.bean.Language;
import com.raldeno.appwaiter.main.bean.MySelectLanRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class MyServiceActivity extends BaseActivity {
	private TextView vTitle, vRight;
	private Button btnDelete;
	private PullToRefreshListView ptfShop;
	private ArrayList<Language> listBean;
	private int PAGEINDEX = 0;
	private MyServicenAdapter goodsAdapter;
	private String journeyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_yuyan);
		super.onCreate(savedInstanceState);
		// Views are looked up first because both initListener and initData use them.
		findViewById();
		initListener();
		initData();
	}

	public void findViewById() {
		vTitle = (TextView) findViewById(R.id.txt_comm_head_title);
		vRight = (TextView) findViewById(R.id.txt_comm_head_rght);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setVisibility(View.VISIBLE);
		ptfShop = (PullToRefreshListView) findViewById(R.id.ptrlv_collection_shops);
		ptfShop.setEmptyView(findViewById(R.id.vNo));
		// Pulling starts disabled; the first response decides which pull directions to allow.
		ptfShop.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected void initData() {
		vTitle.setText("服务项目");
		vRight.setText("取消");
		PAGEINDEX = 0;
		listBean = new ArrayList<Language>();
		goodsAdapter = new MyServicenAdapter(this, listBean);
		ptfShop.setAdapter(goodsAdapter);
		journeyid = getIntent().getStringExtra("journeyid");
		vRight.setVisibility(View.VISIBLE);
		getHttpData();
	}

	public void initListener() {
		ptfShop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 0 with an empty list; pull-up fetches the next page.
				PAGEINDEX = 0;
				listBean.clear();
				goodsAdapter.notifyDataSetChanged();
				getHttpData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHttpData();
			}
		});
		// The right-hand header text unticks every item without sending anything.
		vRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < listBean.size(); i++) {
					listBean.get(i).setCheck(false);
				}
				goodsAdapter.notifyDataSetChanged();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving is sent only when at least one item is ticked; otherwise a toast asks for
				// a choice.
				boolean hasChecked = false;
				for (int i = 0; i < listBean.size(); i++) {
					if (listBean.get(i).isCheck()) {
						hasChecked = true;
						break;
					}
				}
				if (hasChecked) {
					saveHttpData();
				} else {
					ToastUtil.showToast(MyServiceActivity.this, "请您选择服务项目");
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getHttpData() {
		// requestParams is shared between requests, so it is emptied first to keep keys from an
		// earlier request out of this one.
		requestParams.clear();
		String path = ServerUrlConstant.SERVICE_SELECTWAITERSERVICE
				.getMethod();
		if (!TextUtils.isEmpty(journeyid)) {
			path = ServerUrlConstant.SERVICE_SELECTSERVICE.getMethod();
			requestParams.put("pageIndex", String.valueOf(PAGEINDEX));
			// pageSize is sent as an empty string in both modes, so the server chooses the page
			// size.
			requestParams.put("pageSize", "");
			requestParams.put("id", journeyid);
		} else {
			requestParams.put("id", TourismApplication.getInstance()
					.getSysUser().getId());
			requestParams.put("token", TourismApplication.getInstance()
					.getSysUser().getToken());
			requestParams.put("pageIndex", String.valueOf(PAGEINDEX));
			requestParams.put("pageSize", "");
		}

		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						// Every outcome, success or failure, ends the refresh so the pull
						// indicator stops.
						ptfShop.onRefreshComplete();
						MySelectLanRep rep = JsonUtility.fromJson(result,
								MySelectLanRep.class);
						if (rep != null) {
							ArrayList<Language> listpage = rep.getInfo()
									.getListItems();
							// An empty page keeps both pull directions, unless the list is still
							// empty as well, in which case pulling is turned off again.
							if (listpage == null || listpage.size() == 0) {
								ptfShop.setMode(PullToRefreshBase.Mode.BOTH);
								if (listBean.size() == 0) {
									ptfShop.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							} else {
								// A page under 15 items counts as the last one: only pull-down
								// stays and PAGEINDEX is not advanced. A page of 15 or more moves
								// PAGEINDEX from 0 to 1, so the next pull-up asks for page 1.
								if (listpage.size() < 15) {
									ptfShop.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									ptfShop.setMode(PullToRefreshBase.Mode.BOTH);
									PAGEINDEX++;
								}
								listBean.addAll(listpage);
								listpage.clear();
							}
							goodsAdapter.notifyDataSetChanged();
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						ptfShop.onRefreshComplete();
					}

					@Override
					public void callBackForServerFailed(String result) {
						ptfShop.onRefreshComplete();
					}

				});
	}

	/**
	 * 保存数据
	 */
	private void saveHttpData() {
		requestParams.clear();
		ArrayList<Language> listBeanChecked = new ArrayList<Language>();
		listBeanChecked.clear();
		// Ticked items are collected in list order.
		for (int i = 0; i < listBean.size(); i++) {
			if (listBean.get(i).isCheck()) {
				listBeanChecked.add(listBean.get(i));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Language service : listBeanChecked) {
			// Each name is followed by a comma, so ticking A and B sends "A,B,".
			sb.append(service.getUname());
			sb.append(",");
		}
		String path = ServerUrlConstant.SERVICE_UPDATESERVICEITEMS
				.getMethod();
		// The two modes use different key names for the same joined string: serviceItem for a
		// journey, servItems for the user.
		if (!TextUtils.isEmpty(journeyid)) {
			path = ServerUrlConstant.JOURNEY_SAVESERVICE.getMethod();
			requestParams.put("id", journeyid);
			requestParams.put("serviceItem", sb.toString());
		} else {
			requestParams.put("id", TourismApplication.getInstance()
					.getSysUser().getId());
			requestParams.put("servItems", sb.toString());
			requestParams.put("token", TourismApplication.getInstance()
					.getSysUser().getToken());
		}
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						ToastUtil.showToast(MyServiceActivity.this, "保存数据成功");
						finish();
					}

				});
	}
}

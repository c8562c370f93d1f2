/*
 * Shows the signed-in user's account flow records in a pull-to-refresh list, loaded from the
 * server 15 per page. initData builds the list and adapter, runs the first load, then wires
 * pull-down to reload from page 0 and pull-up to fetch the next page. refreshData and its callback
 * share list and countpage, and each result decides which pull directions stay enabled.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.main.adapter.MyLiushuiAdapter;
import com.raldeno.appwaiter.main.bean.Liushui;
import com.raldeno.appwaiter.main.bean.rep.LiushuiRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * 我的流水
 * 
 */
public class MyLiushuiActivity extends BaseActivity {
	private Intent intent = null;
	private ArrayList<Liushui> list;
	private ArrayList<Liushui> listpage;
	private MyLiushuiAdapter adapter;
	private PullToRefreshListView pullRLvi;
	private LiushuiRep rep;
	/**
	 * Next page index; it advances only after a full page of 15 arrives.
	 */
	private int countpage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.common_pullref_list);
		super.onCreate(savedInstanceState);
		setCommonTitle("我的流水");
		 initData();
	}

	protected void initData() {
		pullRLvi = (PullToRefreshListView) findViewById(R.id.pullRLvi);
		list = new ArrayList<Liushui>();
		adapter = new MyLiushuiAdapter(mContext, list);
		pullRLvi.setAdapter(adapter);
		// The first load starts before the refresh listener is set; loading does not depend on the
		// listener.
		refreshData(REFRESH.REFRESH_INIT);
		pullRLvi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(REFRESH.REFRESH_DOWN);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(REFRESH.REFRESH_UP);
			}
		});
	}

	// ////////////////////以下请求网络方法///////////////////////////
	public void refreshData(REFRESH refreshEnum) {
		// INIT and DOWN reset paging and empty the list, then fall through to UP's break; the
		// adapter is notified in the success callback.
		switch (refreshEnum) {
			case REFRESH_INIT:
			case REFRESH_DOWN:
				countpage = 0;
				list.clear();
			case REFRESH_UP:
				break;
			default:
				break;
		}
		requestParams.clear();
		requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
		requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
		requestParams.put("pageIndex", String.valueOf(countpage));
		requestParams.put("pageSize", String.valueOf(15));
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACCOUNT_SELECTFLOW.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						pullRLvi.onRefreshComplete();
						rep = JsonUtility.fromJson(result, LiushuiRep.class);
						if (rep != null) {
							listpage = rep.getInfo().getListItems();
							// If nothing has been loaded at all, both pulls are disabled; an empty
							// later page keeps the current mode.
							if (listpage == null || listpage.size() == 0) {
								if (list.size() == 0) {
									pullRLvi.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							} else {
								// Fewer than 15 items marks the last page, so only pull-down
								// remains and countpage is unchanged. A full page re-enables
								// pull-up and advances countpage, for example from 0 to 1.
								if (listpage.size() < 15) {
									pullRLvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
									countpage++;
								}
								list.addAll(listpage);
								listpage.clear();
							}
							adapter.notifyDataSetChanged();
						}
					}

					// Both failure paths only stop the spinner, leaving list and countpage as they
					// were.
					@Override
					protected void callBackForGetDataFailed(String result) {
						pullRLvi.onRefreshComplete();
					}

					@Override
					public void callBackForServerFailed(String result) {
						pullRLvi.onRefreshComplete();
					}
				});
	}

	public enum REFRESH {
		REFRESH_INIT, REFRESH_UP, REFRESH_DOWN
	}

}

/*
 * Shows the guides the user follows in a pull-to-refresh grid, fetched from the server one page at
 * a time. onResume and pull-down both restart at page 0 with a cleared list, and pull-up requests
 * the page held in countpage. The success callback appends the page to list, advances countpage
 * only after a full page of 15, and switches the pull mode. Failures only stop the refresh
 * indicator.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.widget.GridView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.main.adapter.HomeWaiterAdapter;
import com.raldeno.appwaiter.main.bean.Waiter;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class MyWaiterActivity extends BaseActivity {
	/** 刷新画面 */
	public enum REFRESH {
		/** 初始 */
		REFRESH_INIT,
		/** 上拉 */
		REFRESH_UP,
		/** 下拉 */
		REFRESH_DOWN
	}
	/** 向导适配器 */
	private HomeWaiterAdapter homeWaiterAdapter;

	/**
	 * Next page to request; it grows only after a reply with at least 15 items.
	 */
	private int countpage = 0; // 第几页
	private ArrayList<Waiter> list = new ArrayList<>();
	/**
	 * Holds the items from the latest reply and is replaced on each success.
	 */
	private ArrayList<Waiter> listpage = new ArrayList<>();
	private PullToRefreshGridView pullRGvi;
	private HomeWaiterRep rep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_waiter);
		super.onCreate(savedInstanceState);
		setCommonTitle("我关注的导游");
		findViewById();
		initData();
	}

	protected void findViewById() {
		pullRGvi = (PullToRefreshGridView) findViewById(R.id.pullRGvi);
	}

	public void initData() {
		homeWaiterAdapter = new HomeWaiterAdapter(mContext, list);
		// The adapter is built over list, so clearing it, appending to it and notifying are what
		// update the grid.
		pullRGvi.setAdapter(homeWaiterAdapter);
		pullRGvi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshData(REFRESH.REFRESH_DOWN);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshData(REFRESH.REFRESH_UP);
			}
		});
	}

	@Override
	public void onResume() {
		// Every return to the screen reloads from the first page and drops what was shown before.
		refreshData(REFRESH.REFRESH_INIT);
		super.onResume();
	}

	public void refreshData(REFRESH refreshEnum) {  // 获取向导服务
		switch (refreshEnum) {
			// INIT and DOWN fall through to the same reset. UP keeps list and countpage, so the
			// next page is appended.
			case REFRESH_INIT:
			case REFRESH_DOWN:// 刷新
				countpage = 0;
				list.clear();
				homeWaiterAdapter.notifyDataSetChanged();
				break;
			case REFRESH_UP:// 加载更多
				break;
			default:
				break;
		}
		requestParams.clear();
		String path = ServerUrlConstant.CLIENT_SELECTWAITERS.getMethod();
		requestParams.put("id", TourismApplication.getInstance().getSysUser()
                .getId());
        requestParams.put("token", TourismApplication.getInstance().getSysUser()
                .getToken());
        requestParams.put("pageSize", "");
		requestParams.put("pageIndex", String.valueOf(countpage));
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						pullRGvi.onRefreshComplete();
						rep = JsonUtility.fromJson(result,
								HomeWaiterRep.class);
						if (rep != null) {
							listpage = rep.getInfo().getListItems();
							// On an empty page pulling is disabled only when nothing has been
							// loaded; otherwise the current mode is kept.
							if (null == listpage || listpage.size() == 0) {
								if (list.size() == 0) {
									pullRGvi.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							} else {
								// A page of 10 is the last one, so only pull-down is kept and
								// countpage stays. A page of 15 keeps pull-up and moves countpage
								// from 0 to 1.
								if (listpage.size() < 15) {// 最后一页
									pullRGvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);
									countpage++;
								}
								list.addAll(listpage);
								// The items are already copied into list, so clearing the page
								// leaves the grid contents intact.
								listpage.clear();
							}
							homeWaiterAdapter.notifyDataSetChanged();
						}
					}
					@Override
					protected void callBackForGetDataFailed(String result) {
						// Failures leave list and countpage untouched, so pulling up again retries
						// the same page.
						pullRGvi.onRefreshComplete();
					}

					@Override
					public void callBackForServerFailed(String result) {
						pullRGvi.onRefreshComplete();
					}
				});
	}
	
}

/*
 * Shows one client's past orders in a pull-to-refresh list, paged through the server's
 * order-selection call. The id comes from the launching intent. refreshData() posts the id and
 * page index and appends each returned page to the list the adapter displays. A pull down, or any
 * resume, resets to page 0 and clears the list. A pull up asks for the page held in countpage.
 * Each response switches the pull mode so that a pull up is offered only after a full page.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.widget.ListView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseFragmentActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.main.adapter.HomeWaiterWorkHisitoyAdapter;
import com.raldeno.appwaiter.main.bean.Travel;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterWorkHistoryRep;

import java.util.ArrayList;

public class HomeSearchHistoryOrderActivity extends BaseFragmentActivity {

	private PullToRefreshListView pullRLvi;

	private HomeWaiterWorkHisitoyAdapter adapter;
	private String id;
	private ArrayList<Travel> info;
	private HomeWaiterWorkHistoryRep rep;
	/**
	 * Zero-based page index to request next. It advances only after a page of at least 15 items
	 * arrives.
	 */
	private int countpage = 0;
	/**
	 * The list the adapter shows. Pages are added to it, and it is cleared only on a reset.
	 */
	private ArrayList<Travel> list = new ArrayList<Travel>();
	private ArrayList<Travel> listpage = new ArrayList<Travel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.common_pullref_list);
		super.onCreate(savedInstanceState);
		this.setCommonTitle("历史订单");
		findViewById();
		initdata();
	}

	public void findViewById() {
		pullRLvi = (PullToRefreshListView) findViewById(R.id.pullRLvi);
		// 刷新数据
		pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
		pullRLvi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(REFRESH.REFRESH_DOWN);
			}

			// 上提加载跟多数据
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(REFRESH.REFRESH_UP);
			}
		});
	}

	public void initdata() {
		// Read here, after onCreate has set the view, and sent unchanged with every request.
		id = mIntent.getStringExtra("id");
		adapter = new HomeWaiterWorkHisitoyAdapter(mContext, list);
		pullRLvi.setAdapter(adapter);
	}

	public enum REFRESH {
		REFRESH_INIT, REFRESH_UP, REFRESH_DOWN
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back to this screen reloads from page 0.
		refreshData(REFRESH.REFRESH_INIT);
		super.onResume();
	}

	public void refreshData(REFRESH refreshEnum) {
		switch (refreshEnum) {
		case REFRESH_INIT:
		case REFRESH_DOWN:
			// Clearing and notifying before the request empties the list at once instead of
			// showing old rows while the request runs.
			countpage = 0;
			this.list.clear();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		requestParams.clear();
		requestParams.put("id", id);
		// pageSize is sent empty. The code treats 15 items as a full page.
		requestParams.put("pageSize", "");
		requestParams.put("pageIndex", String.valueOf(countpage));
		String path = ServerUrlConstant.WAITER_SELECTORDER.getMethod();
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						// Stops the refresh indicator before parsing, so it also stops when the
						// response cannot be parsed.
						pullRLvi.onRefreshComplete();
						rep = JsonUtility.fromJson(result, HomeWaiterWorkHistoryRep.class);
						if (rep == null) {
							return;
						}
						listpage = rep.getInfo().getListItems();
						if (listpage == null || listpage.size() == 0) {
							if (list.size() == 0) {
								// An empty first result turns pulling off entirely. An empty later
								// page leaves the mode unchanged.
								pullRLvi.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						} else {
							// 不足一页时只允许下拉刷新
							if(listpage.size() < 15){
								pullRLvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}else{
								pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
								// Example: page 0 returns 15 items, countpage becomes 1, and the
								// next pull up sends pageIndex "1". If that page has 7 items, pull
								// up is turned off and countpage stays at 1.
								countpage += 1;
							}
							
							list.addAll(listpage);
							// The items were already copied into list, so clearing the page does
							// not remove them from the display.
							listpage.clear();
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						// Failures only end the refresh animation: the list and page index stay as
						// they were.
						pullRLvi.onRefreshComplete();
					}

					@Override
					public void callBackForServerFailed(String result) {
						pullRLvi.onRefreshComplete();
					}
				});
	}
}

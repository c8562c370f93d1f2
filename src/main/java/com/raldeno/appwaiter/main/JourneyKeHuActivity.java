/*
 * Lets the user pick a customer from a paged, searchable server list and hands the choice back to
 * the calling screen as an activity result. onResume and the search key start a fresh load through
 * refreshData. Pull-down reloads from page 0, and pull-up fetches the page held in countpage. Each
 * response is appended to list, which the adapter shows. A tapped row, or the lly_zhanshi view, is
 * returned under the "kehu" extra and the activity finishes. Search terms entered while logged in
 * are kept as a comma-joined history per client id and offered back as the search box's
 * suggestions.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.CheckLogin;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.main.adapter.MyKeHuAdapter;
import com.raldeno.appwaiter.main.bean.rep.KeHu;
import com.raldeno.appwaiter.main.bean.rep.KeHuRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class JourneyKeHuActivity extends BaseActivity {
	private ListView listview;
	private MyKeHuAdapter adapterkehu;
	private KeHuRep rep;
	/**
	 * The page just received from the server; its items are copied into list and it is then
	 * cleared.
	 */
	private ArrayList<KeHu> listpage;
	/**
	 * Every customer loaded so far, shared by reference with adapterkehu, so it is changed in
	 * place and followed by notifyDataSetChanged instead of being replaced.
	 */
	private ArrayList<KeHu> list;
	private PullToRefreshListView pullRLvi;
	private AutoCompleteTextView txt_search;
	private Button btn_search;
	private LinearLayout lly_zhanshi;
	private ArrayAdapter<CharSequence> adapter;
	private String homeTravelModify;
	private Intent intent = null;
	/**
	 * Zero-based page index sent as pageIndex; it only advances after a full page of 15, e.g.
	 * after pages 0 and 1 both return 15 rows it is 2.
	 */
	private int countpage = 0;

	/**
	 * The suggestions last built by changeSearchHistory; stays null until a stored history or a
	 * non-blank search term exists.
	 */
	private String[] searchhistoryArray = null;

	/**
	 * INIT and DOWN reset paging and clear the list before loading; UP keeps both and requests the
	 * page countpage points at.
	 */
	public enum REFRESH {
		REFRESH_INIT, REFRESH_UP, REFRESH_DOWN
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.journey_kehu);
		super.onCreate(savedInstanceState);
		setCommonTitle("选择客户");
		findViewById();
		initData();

	}

	protected void findViewById() {
		lly_zhanshi = (LinearLayout) findViewById(R.id.lly_zhanshi);
		lly_zhanshi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						HomeTravelModifyNewActivity.class);
				Bundle mBundle = new Bundle();
				KeHu kehu = new KeHu();
				kehu.setAge("0");
				mBundle.putSerializable("kehu", kehu);
				intent.putExtras(mBundle);
				// The intent only carries the result back to whichever activity started this one;
				// its target class is not launched. The customer sent is a new KeHu whose only set
				// field is age "0".
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		txt_search = (AutoCompleteTextView) findViewById(R.id.txt_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		// 搜索
		txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (CheckLogin.isLogin()) {
						// History is saved only for a logged-in user, because it is keyed by
						// CheckLogin.client's id; the search runs either way and filters by the
						// box's text as realname.
						save();
					}
					refreshData(REFRESH.REFRESH_INIT);
					handled = true;
				}
				return handled;
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the box does not reload; the list keeps its rows until the next search
				// or refresh.
				txt_search.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘

			}
		});
	}

	protected void initData() {
		// The extra must be present, since it is compared with equals below; any other value
		// leaves setShow uncalled.
		homeTravelModify = mIntent.getStringExtra("HomeTravelModify");
		pullRLvi = (PullToRefreshListView) findViewById(R.id.pullRLvi);
		list = new ArrayList<KeHu>();
		// Starts with both pulls enabled; each successful response then narrows or restores the
		// mode.
		pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);// 拉动模式
		adapterkehu = new MyKeHuAdapter(mContext, list);
		if (homeTravelModify.equals("HomeTravelModify")) {
			adapterkehu.setShow(true);
		}
		pullRLvi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshData(REFRESH.REFRESH_DOWN);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshData(REFRESH.REFRESH_UP);

			}
		});

		listview = pullRLvi.getRefreshableView();
		listview.setDivider(new ColorDrawable(getResources().getColor(
				R.color.calendar_divider)));
		listview.setDividerHeight(1);
		listview.setAdapter(adapterkehu);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With no customers the row is the empty placeholder, and a tap on it picks nothing.
				if (list.isEmpty()) {
					return;
				}
				Intent intent = new Intent(mContext,
						HomeTravelModifyNewActivity.class);
				Bundle mBundle = new Bundle();
				// PullToRefreshListView places its own header at position 0 of the inner ListView,
				// so position - 1 maps the tapped row onto list.
				mBundle.putSerializable("kehu", list.get(position - 1));
				intent.putExtras(mBundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		// Runs on first show and on every return, so the list is always rebuilt from page 0 and
		// any earlier pages are dropped.
		refreshData(REFRESH.REFRESH_INIT);
		super.onResume();
	}

	/**
	 * 根据不同的刷新方式修改非公共参数以及同意刷新UI
	 * 
	 * @param refreshEnum
	 *            刷新方式
	 */
	public void refreshData(REFRESH refreshEnum) {
		switch (refreshEnum) {
		case REFRESH_UP:
			break;
		case REFRESH_INIT:
			countpage = 0;
			list.clear();
			adapterkehu.notifyDataSetChanged();
			break;
		case REFRESH_DOWN:
			countpage = 0;
			list.clear();
			adapterkehu.notifyDataSetChanged();
			break;
		}
		// requestParams is reused across requests, so it is emptied first to keep no keys from an
		// earlier call.
		requestParams.clear();
		requestParams.put("id", TourismApplication.getInstance().getSysUser()
				.getId());
		requestParams.put("token", TourismApplication.getInstance()
				.getSysUser().getToken());
		requestParams.put("pageIndex", String.valueOf(countpage));
		// Must match the 15 checked in the success handler, which uses it to decide whether more
		// pages exist.
		requestParams.put("pageSize", String.valueOf(15));
		requestParams.put("realname", String.valueOf(txt_search.getText()));
		String path = ServerUrlConstant.CUSTOMER_SELECTCUSTOMER.getMethod();
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						// Every outcome ends the refresh indicator; the failure paths leave list
						// and countpage unchanged.
						pullRLvi.onRefreshComplete();
						rep = JsonUtility.fromJson(result, KeHuRep.class);
						if (rep != null) {
							listpage = rep.getInfo().getListItems();
							// An empty page disables pulling only when nothing is loaded yet; with
							// rows already shown, the current mode is kept.
							if (listpage == null || listpage.size() == 0) {
								if (list.size() == 0) {
									pullRLvi.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							} else {
								// A short page, say 7 rows, means the last page was reached, so
								// only pull-down remains; a full page of 15 keeps pull-up and
								// moves countpage to the next page.
								if (listpage.size() < 15) {
									pullRLvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
									countpage++;
								}
								list.addAll(listpage);
								listpage.clear();
							}
							adapterkehu.notifyDataSetChanged();
						}

					}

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
	public void save() {
		// Appends the term plus a comma unless "term," already occurs, e.g. history "tea,coffee,"
		// with "tea" is left as is, while "milk" makes it "tea,coffee,milk,".
		String SearchHistoryKey = txt_search.getText().toString();
		if (!CommonUtil.isNull(SearchHistoryKey)) {
			String SearchHistoryValue = TourismApplication.getInstance()
					.getSearchHistory(CheckLogin.client.getId());
			if (!SearchHistoryValue.contains(SearchHistoryKey + ",")) {
				StringBuilder sb = new StringBuilder(SearchHistoryValue);
				sb.append(SearchHistoryKey + ",");
				TourismApplication.getInstance().setSearchHistory(sb.toString(),
						CheckLogin.client.getId());
			}
		}
		// Called even for a blank term, so the suggestions still reflect the stored history.
		changeSearchHistory();
	}
	/**
	 * Rebuilds the suggestions from the stored history; with no history yet a non-blank term is
	 * stored first, and with neither, no adapter is set.
	 */
	protected void changeSearchHistory() {
		if (CheckLogin.isLogin()) {
			String SearchHistoryValue = TourismApplication.getInstance()
					.getSearchHistory(CheckLogin.client.getId());
			if (SearchHistoryValue.length() > 0) {
				// String.split drops trailing empty strings, so "tea,milk," yields two
				// suggestions.
				searchhistoryArray = SearchHistoryValue.split(",");
			} else {
				String SearchHistoryKey = txt_search.getText().toString();
				if (!CommonUtil.isNull(SearchHistoryKey)) {
					StringBuilder sb = new StringBuilder(SearchHistoryValue);
					sb.append(SearchHistoryKey + ",");
					TourismApplication.getInstance().setSearchHistory(
							sb.toString(), CheckLogin.client.getId());

					searchhistoryArray = TourismApplication.getInstance()
							.getSearchHistory(CheckLogin.client.getId())
							.split(",");
				}
			}
			if (searchhistoryArray != null) {
				adapter = new ArrayAdapter<CharSequence>(this,
						R.layout.common_dropdown_item,
						searchhistoryArray);
				txt_search.setAdapter(adapter);
			}
		}

	}

}

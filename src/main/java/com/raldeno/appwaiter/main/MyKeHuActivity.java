/*
 * Lists the signed-in user's customers in a pull-to-refresh list, fetched from the server 15 per
 * page. It adds a search by real name, past searches offered as autocomplete suggestions, a tap on
 * a row that opens chat, and a header button that publishes a journey to the checked customers.
 * refreshData is the single loader: onResume, the search key and both pull directions all call it,
 * and it shares countpage, list and the adapter with the pull callbacks. publish relies on
 * journeyOrder, which initData reads from the launching intent, and it sends chat messages only
 * after the server accepts the publish request.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.CheckLogin;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.chat.ChatActivity;
import com.raldeno.appwaiter.main.adapter.MyKeHuAdapter;
import com.raldeno.appwaiter.main.bean.JourneyOrder;
import com.raldeno.appwaiter.main.bean.rep.KeHu;
import com.raldeno.appwaiter.main.bean.rep.KeHuRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * 我的客户
 * 
 */
public class MyKeHuActivity extends BaseActivity {
	private Intent intent = null;
	private ArrayList<KeHu> list = new ArrayList<KeHu>();
	private ArrayAdapter<CharSequence> adapter;
	private ArrayList<KeHu> listpage;
	private MyKeHuAdapter adapterkehu;
	private PullToRefreshListView pullRLvi;
	private ListView listview;
	private KeHuRep rep;
	private TextView txt_comm_head_rght;
	/**
	 * Index of the next page to request; it is reset to 0 on a fresh load and advanced only after
	 * a full page arrives.
	 */
	private int countpage = 0;
	private AutoCompleteTextView txt_search;
	/**
	 * Intent flag; when true the header send button is hidden, and the flag is also passed to the
	 * adapter through setShow.
	 */
	private boolean myfragment;
	private Button btn_search;
	private JourneyOrder journeyOrder;
	private StringBuffer sb;
	private String shareUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_kehu);
		super.onCreate(savedInstanceState);
		setCommonTitle("我的客户");
		findViewById();
		initData();
	}

	protected void findViewById() {
		txt_comm_head_rght = (TextView) findViewById(R.id.txt_comm_head_rght);
		txt_comm_head_rght.setVisibility(View.VISIBLE);
		txt_comm_head_rght.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Publishing needs the journey passed in the launching intent; without it only a
				// toast is shown.
				if(journeyOrder==null){
					ToastUtil.showToast(getBaseContext(), "没有获取用户资料");
				}else {
					publish();	
				}
				
			}
		});
		
		txt_search = (AutoCompleteTextView) findViewById(R.id.txt_search);
		btn_search =(Button) findViewById(R.id.btn_search);
		txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is handled; any other action returns false so
				// the default handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// History is saved only for a signed-in user, but the reload with the typed
					// name runs either way.
					if (CheckLogin.isLogin()) {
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
				// Clears the filter text and hides the keyboard without reloading; the next resume
				// or search reload uses the empty filter.
				txt_search.setText("");
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	
	}

	/**
	 * 发布行程，并给选中的客户发送消息
	 */
	private void publish() {
		requestParams.clear();
		sb = new StringBuffer();
		sb.setLength(0);
		// Joins the ids of checked customers, each followed by a comma, so checked ids 7 and 9
		// give "7,9,"; with none checked the value is empty.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getChecke()){
				sb.append(list.get(i).getId());
				sb.append(",");
			}
		}
		String path = ServerUrlConstant.TOURISM_PUBLISH.getMethod();
		requestParams.put("waiterId", TourismApplication.getInstance().getSysUser().getId());
		requestParams.put("clientId",  String.valueOf(sb));
		requestParams.put("journeyId", journeyOrder.getJourneyId());
		// Messages go out only in the success callback, so a rejected or failed publish sends
		// none; both failure callbacks do nothing.
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				int size = list.size();
				int i = 0;
				// Walks the same list again so each checked customer gets one text message, with
				// sender and recipient details carried as attributes.
				for (i=0; i<size; i++) {
					if (list.get(i).getChecke()) {
						String chatid_to = list.get(i).getId();
						// 创建一个文本消息
						EMMessage message = EMMessage.createTxtSendMessage(
								"亲 收到了吗?", chatid_to);
						message.setAttribute("user_img", TourismApplication.getInstance().getSysUser().getIcon());
						String realname = "";
						// A sender with no real name is labelled with a fixed placeholder; the
						// name shown is the city name, a space, then that name.
						if(TextUtils.isEmpty(TourismApplication.getInstance().getSysUser().getRealname())){
							 realname = "未认证用户";
						}else{
							 realname = TourismApplication.getInstance().getSysUser().getRealname();
						}
						
						message.setAttribute("user_name", TourismApplication.getInstance().getSysUser().getCityName() + " " + realname);
						message.setAttribute("user_img_to", list.get(i).getIcon());
						message.setAttribute("user_name_to", list.get(i).getNick());
						message.setAttribute("chatid_to_phone", list.get(i).getPhone());
						
						// 发送消息
						EMChatManager.getInstance().sendMessage(message, null);
					}
				}
			}
			
			@Override
			public void callBackForServerFailed(String result) {
				
			}
			
			@Override
			protected void callBackForGetDataFailed(String result) {
				
			}
		});
	}
	
	/**
	 * 初始化获取数据
	 */
	protected void initData() {
		shareUrl = getIntent().getStringExtra("shareUrl");
		myfragment = mIntent.getBooleanExtra("myfragment", false);
		// In fragment mode the send button is hidden; otherwise it is labelled as the send action.
		if(myfragment){
			txt_comm_head_rght.setVisibility(View.GONE);
		}else{
			txt_comm_head_rght.setText("发送");
		}
		journeyOrder = (JourneyOrder) mIntent.getSerializableExtra("journeyOrder");
		pullRLvi = (PullToRefreshListView) findViewById(R.id.pullRLvi);
		// A fresh list replaces the field's initial one, and the adapter is built on this list;
		// refreshData then clears and fills this same list before notifying the adapter.
		list = new ArrayList<KeHu>();
		// Both pull directions start enabled, and each load result narrows the mode.
		pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
		adapterkehu = new MyKeHuAdapter(mContext, list);
		adapterkehu.setShow(myfragment);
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
		listview = pullRLvi.getRefreshableView();
		listview.setDivider(new ColorDrawable(getResources().getColor(R.color.calendar_divider)));
		listview.setDividerHeight(1);
		listview.setAdapter(adapterkehu);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and each position maps to list index position - 1,
				// matching a header row placed ahead of the items. With no customers the row is
				// the empty placeholder, and a tap on it opens nothing.
				if (position > 0 && !list.isEmpty()) {
					Intent intent = new Intent();
					intent.putExtra("chatid_to", list.get(position - 1).getId());
					intent.putExtra("chat_name_to", list.get(position - 1).getNick());
					intent.putExtra("chat_image_to", list.get(position - 1).getIcon());
					intent.putExtra("userId", list.get(position - 1).getId());
					intent.putExtra("chatid_to_phone", list.get(position - 1).getPhone());
					// The share link is forwarded only when the launching intent carried one.
					if(shareUrl!=null){
						intent.putExtra("chat_share_url", shareUrl);
					}
					intent.setClass(MyKeHuActivity.this, ChatActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Reloads from the first page on every resume, including first display and return from
		// chat, which is why initData does not load on its own.
		refreshData(REFRESH.REFRESH_INIT);
		super.onResume();
	}
	// ////////////////////以下请求网络方法///////////////////////////
	public void refreshData(REFRESH refreshEnum) {
		// INIT and DOWN reset paging and empty the list, then fall through to REFRESH_UP's break;
		// UP keeps both and asks for the page in countpage.
		switch (refreshEnum) {
		case REFRESH_INIT:
		case REFRESH_DOWN:
			countpage = 0;
			list.clear();
			adapterkehu.notifyDataSetChanged();
		case REFRESH_UP:
			break;
		}
		requestParams.clear();
		requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
		requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
		requestParams.put("pageIndex", String.valueOf(countpage));
		requestParams.put("pageSize", String.valueOf(15));
		// The search box text is sent as the real-name filter on every load, and it is empty when
		// nothing is typed.
		requestParams.put("realname", String.valueOf(txt_search.getText()));
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.CUSTOMER_SELECTCUSTOMER.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						// Stops the pull spinner first, whatever the outcome, including when
						// parsing yields null.
						pullRLvi.onRefreshComplete();
						rep = JsonUtility.fromJson(result, KeHuRep.class);
						if (rep != null) {
							listpage = rep.getInfo().getListItems();
							// An empty page with nothing shown disables pulling; an empty page
							// after earlier pages leaves the mode as it was.
							if (listpage == null || listpage.size() == 0) {
								if (list.size() == 0) {
									pullRLvi.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							} else {
								// A short page is the last one: for example, 7 items allow only
								// pull-down and leave countpage unchanged. A full 15 enables both
								// directions and moves countpage from 0 to 1, so the next pull-up
								// asks for page 1.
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

	/**
	 * INIT is a first or search load, DOWN a pull-down reload, and UP a pull-up that appends the
	 * next page.
	 */
	public enum REFRESH {
		REFRESH_INIT, REFRESH_UP, REFRESH_DOWN
	}
	/**
	 * Autocomplete entries taken from the saved history; stays null until some history exists.
	 */
	private String[] searchhistoryArray = null;
	public void save() {

		String searchText = txt_search.getText().toString();
		// Blank text, as judged by CommonUtil.isNull, is not stored, but the suggestions are still
		// rebuilt.
		if (!CommonUtil.isNull(searchText)) {
			String oldSearchHistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
			// 按完整条目比较，避免把已有条目的后缀当成重复
			if (!("," + oldSearchHistory).contains("," + searchText + ",")) {
				// For example, with history "ab,cd," and text "d", the string ",ab,cd," does not
				// contain ",d,", so "d," is appended; the text "cd" is found and skipped.
				StringBuilder builder = new StringBuilder(oldSearchHistory);
				builder.append(searchText + ",");
				TourismApplication.getInstance().setSearchHistory(builder.toString(), CheckLogin.client.getId());
			}
		}

		// Rebuilds the dropdown so a newly stored term appears at once.
		changeSearchHistory();
	}

	protected void changeSearchHistory() {
		if (CheckLogin.isLogin()) {
			String oldSearchHistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
			// Stored history is split on commas, and String.split drops the trailing empty entry,
			// so "ab,cd," gives two suggestions.
			if (oldSearchHistory.length() > 0) {
				searchhistoryArray = oldSearchHistory.split(",");
			} else {
				// With no stored history, the current text is written as the first entry before
				// splitting.
				String searchText = txt_search.getText().toString();
				if (!CommonUtil.isNull(searchText)) {
					StringBuilder builder = new StringBuilder(oldSearchHistory);
					builder.append(searchText + ",");
					TourismApplication.getInstance().setSearchHistory(builder.toString(), CheckLogin.client.getId());
					searchhistoryArray = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId())
							.split(",");
				}
			}

			// If there is neither history nor text, the array from an earlier call, if any, is
			// kept.
			if (searchhistoryArray != null) {
				adapter = new ArrayAdapter<CharSequence>(this, R.layout.common_dropdown_item, searchhistoryArray);
				txt_search.setAdapter(adapter);
			}
		}
	}
}

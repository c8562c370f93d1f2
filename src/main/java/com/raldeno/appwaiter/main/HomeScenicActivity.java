/*
 * Shows a pull-to-refresh grid of store items for one category, loaded page by page from the
 * server, with a sub-area filter, a sort filter and a name search. onCreate binds the views, then
 * initData reads the intent extras and starts the first load. refreshData builds a POST request
 * from shared fields (defaultArea, id, defaultAreaCity, sort, the search text, countpage) and
 * appends each returned page to list, which StoreProAdapter displays. The area and sort popups are
 * filled from their own requests and feed their picks back through refreshData. When started with
 * viewClick false, tapping an item returns it to the caller as the activity result.
 */
package com.raldeno.appwaiter.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.raldeno.appwaiter.CheckLogin;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.WindowSizeUtil;
import com.raldeno.appwaiter.main.adapter.StoreProAdapter;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.Sort;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.main.bean.rep.HomeSelectProvinceRep;
import com.raldeno.appwaiter.main.bean.rep.HomeStoreProRep;
import com.raldeno.appwaiter.main.bean.rep.SortRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * 首页-景点/美食
 */
public class HomeScenicActivity extends BaseActivity {

	/**
	 * Shows the area name from defaultArea, or the intent's name when an id was passed (see
	 * initData).
	 */
	private TextView txt_dingwei = null;
	private AutoCompleteTextView txt_search = null;
	private Button btn_search = null;

	private TextView txt_waiter = null;
	private TextView txt_area = null;
	private LinearLayout lly_area = null;
	private ImageView img_area = null;
	private TextView txt_sort = null;
	private LinearLayout lly_sort = null;
	private ImageView img_sort = null;

	private PullToRefreshGridView pullRGvi = null;

	/************ 下拉框:搜索历史 STAR ************/
	private ArrayAdapter<CharSequence> adapter = null;
	/**
	 * Result of splitting the stored history string; stays null until some history exists, and the
	 * dropdown adapter is only rebuilt when it is non-null.
	 */
	private String[] searchhistoryArray = null;
	/************ 下拉框:搜索历史 END ************/

	/************ 弹出框:区域 STAR ************/
	private PopupWindow popupWindowArea = null;
	/**
	 * Each popup is built on its first show and then reused, so its grid adapter keeps the list it
	 * was created with.
	 */
	private PopupWindow popupWindowSort = null;
	/**
	 * Shared by both popups; holds whichever popup layout was inflated last.
	 */
	private View view_pop = null;
	private GridView gv_menu = null;
	/************ 弹出框:区域 END ************/

	private DefaultArea defaultArea;
	/**
	 * Sub-area picked in the area popup, null until a pick is made; refreshData sends it as cityId
	 * when id is empty, otherwise as areaId.
	 */
	private DefaultArea defaultAreaCity = null;
	/**
	 * Child areas returned by getarea, handed to the area popup's adapter.
	 */
	private ArrayList<DefaultArea> defaultAreaCityList = null;
	/**
	 * Replaced by the server's list in getSort before the sort popup is shown.
	 */
	private ArrayList<Sort> sortList = new ArrayList<Sort>();

	/**
	 * City id from the intent; when empty, defaultArea acts as the parent area for area lookups
	 * and the header label.
	 */
	private String id;
	/**
	 * Category code from the intent, sent with every list and sort request; values "1" to "6"
	 * choose the header text.
	 */
	private String category;
	/**
	 * Sent as orderId; empty until a sort option is tapped.
	 */
	private String sort = "";
	/**
	 * Sent as pageIndex; reset to 0 by every refresh kind except REFRESH_UP and advanced only
	 * after a full page arrives.
	 */
	private int countpage = 0;
	private String name;

	/**
	 * Last parsed responses of the list, area and sort requests.
	 */
	private HomeStoreProRep rep = null;
	private HomeSelectProvinceRep repArea = null;
	private SortRep repSort = null;

	/**
	 * Passed to StoreProAdapter at creation and only cleared or appended afterwards, never
	 * reassigned.
	 */
	private ArrayList<StorePro> list = new ArrayList<>();
	/**
	 * Page just received; emptied once its items have been appended to list.
	 */
	private ArrayList<StorePro> listpage = new ArrayList<>();

	private StoreProAdapter storeProAdapter;

	/**
	 * Kinds of load handled by refreshData; all except REFRESH_UP clear the grid and restart from
	 * page 0.
	 */
	public enum REFRESH {
		REFRESH_INIT, REFRESH_UP, REFRESH_DOWN, REFRESH_AREA, REFRESH_SORT, REFRESH_SEARCH
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views already exist while the base
		// class's onCreate runs.
		setContentView(R.layout.home_waiter);
		super.onCreate(savedInstanceState);

		// Must come before initData, which writes to these views and attaches the adapter.
		findViewById();

		initData();
	}

	protected void findViewById() {
		txt_dingwei = (TextView) findViewById(R.id.txt_dingwei);
		txt_search = (AutoCompleteTextView) findViewById(R.id.txt_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		txt_search.setHint("请输入名字");
		// On the keyboard's search action the text is saved to history only when logged in,
		// because save reads the client id, then REFRESH_AREA reloads from page 0 with the text
		// sent as cspName; returning true consumes the action.
		txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (CheckLogin.isLogin()) {
						save();
					}
					refreshData(REFRESH.REFRESH_AREA);
					result = true;
				}
				return result;
			}
		});
		// Clears the query and hides the keyboard; no reload happens until the next search action.
		btn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_search.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		txt_waiter = (TextView) findViewById(R.id.txt_waiter);
		txt_area = (TextView) findViewById(R.id.txt_area);
		lly_area = (LinearLayout) findViewById(R.id.lly_area);
		img_area = (ImageView) findViewById(R.id.img_area);
		// Tapping the area bar fetches the child areas first; the popup opens only after that
		// request succeeds.
		lly_area.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getarea(v);
			}
		});

		txt_sort = (TextView) findViewById(R.id.txt_sort);
		lly_sort = (LinearLayout) findViewById(R.id.lly_sort);
		img_sort = (ImageView) findViewById(R.id.img_sort);
		// Same pattern for sorting: options are fetched, then the popup opens.
		lly_sort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getSort(v);
			}
		});
		pullRGvi = (PullToRefreshGridView) findViewById(R.id.pullRGvi);
	}

	public void initData() {
		changeSearchHistory();
		// Reads the "defulArea" key as spelled; when absent, the application's stored default area
		// is used instead.
		defaultArea = (DefaultArea) getIntent().getSerializableExtra("defulArea");
		if(defaultArea == null){
			defaultArea = TourismApplication.getInstance().getDefaultArea();
		}
		id = mIntent.getStringExtra("id");
		category = mIntent.getStringExtra("category");
		setCommonTitle(mIntent.getStringExtra("title"));
		name = mIntent.getStringExtra("name");
		// With no id the label shows the default area; with an id it shows the passed name.
		if (CommonUtil.isNull(id)) {
			txt_dingwei.setText(defaultArea.getAreaName());
		} else {
			txt_dingwei.setText(name);
		}

		// category is expected to be non-null here; a value outside "1" to "6" leaves txt_waiter
		// unchanged.
		if (category.equals("1")) {
			txt_waiter.setText("推荐景区");
		} else if (category.equals("2")) {
			txt_waiter.setText("推荐美食");
		} else if (category.equals("3")) {
			txt_waiter.setText("推荐餐厅");
		} else if (category.equals("4")) {
			txt_waiter.setText("推荐酒店");
		} else if (category.equals("5")) {
			txt_waiter.setText("推荐购物");
		} else if (category.equals("6")) {
			txt_waiter.setText("推荐商品");
		}

		// Pulling down reloads from page 0; pulling up requests the next page at countpage.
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

		storeProAdapter = new StoreProAdapter(mContext, list);
		
		// Defaults to true; false turns the grid into a picker whose item taps end the activity
		// with the chosen StorePro.
		boolean viewClick=getIntent().getBooleanExtra("viewClick", true);
		if(!viewClick){
			storeProAdapter.setViewClick(false);
			pullRGvi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					StorePro bean = (StorePro)parent.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.putExtra("scenicChoice", bean);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
		
		// Attached after the picker listener so both are in place before the first load.
		pullRGvi.setAdapter(storeProAdapter);

		// First load sends only province, optional city and page 0, with empty search and sort.
		refreshData(REFRESH.REFRESH_INIT);
	}

	/**
	 * Appends the query plus a trailing comma to the client's history unless "query," already
	 * occurs in it; e.g. history "park,lake," with query "zoo" becomes "park,lake,zoo,", while
	 * query "lake" leaves it unchanged.
	 */
	public void save() {
		String text = String.valueOf(txt_search.getText());
		// 判断是否为空
		if (!CommonUtil.isNull(text)) {
			String searchhistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
			// 判断是否存有重复数据
			if (!searchhistory.contains(text + ",")) {
				StringBuilder builder = new StringBuilder(searchhistory);
				builder.append(text + ",");
				TourismApplication.getInstance().setSearchHistory(builder.toString(), CheckLogin.client.getId());
			}
		}
		// Refreshes the dropdown so the new entry is offered at once.
		changeSearchHistory();
	}

	/**
	 * Only logged-in users get a dropdown, since history is stored per client id.
	 */
	protected void changeSearchHistory() {
		if (CheckLogin.isLogin()) {
			String searchhistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
			// String.split drops trailing empty strings, so "park,lake," yields two entries, not
			// three.
			if (searchhistory.length() > 0) {
				searchhistoryArray = searchhistory.split(",");
			} else {
				// With no stored history, the current field text (if any) becomes the first entry
				// and is read back from storage.
				String text = String.valueOf(txt_search.getText());
				// 判断是否为空
				if (!CommonUtil.isNull(text)) {
					StringBuilder builder = new StringBuilder(searchhistory);
					builder.append(text + ",");
					TourismApplication.getInstance().setSearchHistory(builder.toString(), CheckLogin.client.getId());
					searchhistoryArray = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId()).split(",");
				}
			}
			if (searchhistoryArray != null) {
				adapter = new ArrayAdapter<CharSequence>(this, R.layout.common_dropdown_item, searchhistoryArray);
				txt_search.setAdapter(adapter);
			}
		}
	}

	/**
	 * 数据加载
	 * 
	 * @param refreshEnum
	 */
	public void refreshData(REFRESH refreshEnum) {
		// Resets paging and the visible grid when needed, fills requestParams for the chosen kind,
		// then posts asynchronously; the callback appends the page.
		switch (refreshEnum) {
		case REFRESH_INIT:
		case REFRESH_DOWN:
		case REFRESH_AREA:
		case REFRESH_SORT:
		case REFRESH_SEARCH:
			countpage = 0;
			list.clear();
			// Notifies immediately so the grid empties before the new page arrives.
			storeProAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// requestParams is shared with getarea and getSort, so each request clears it before
		// filling it.
		requestParams.clear();
		final String path = ServerUrlConstant.STORE_SELECTMORE.getMethod();
		requestParams.put("category", category);
		// DOWN, UP, AREA and SORT send the same fields; they differ only in whether the list was
		// reset above. E.g. id empty with a picked sub-area gives cityId = that sub-area; id "X"
		// gives cityId "X" and areaId = the sub-area.
		if (refreshEnum.ordinal() == REFRESH.REFRESH_DOWN.ordinal()) {
			requestParams.put("provinceId", defaultArea.getId());
			if (CommonUtil.isNull(id)) {
				if (defaultAreaCity != null) {
					requestParams.put("cityId", defaultAreaCity.getId());
				}
			} else {
				requestParams.put("cityId", id);
				if (defaultAreaCity != null) {
					requestParams.put("areaId", defaultAreaCity.getId());
				}
			}
			requestParams.put("cspName", String.valueOf(txt_search.getText()));
			// pageSize is sent empty; the page size check in the callback uses 15.
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
			requestParams.put("orderId", sort);

		} else if (refreshEnum.ordinal() == REFRESH.REFRESH_UP.ordinal()) {
			requestParams.put("provinceId", defaultArea.getId());
			if (CommonUtil.isNull(id)) {
				if (defaultAreaCity != null) {
					requestParams.put("cityId", defaultAreaCity.getId());
				}
			} else {
				requestParams.put("cityId", id);
				if (defaultAreaCity != null) {
					requestParams.put("areaId", defaultAreaCity.getId());
				}
			}
			requestParams.put("cspName", String.valueOf(txt_search.getText()));
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
			requestParams.put("orderId", sort);
		}

		// Initial load ignores the search text, sort and any picked sub-area.
		if (refreshEnum.ordinal() == REFRESH.REFRESH_INIT.ordinal()) {
			requestParams.put("provinceId", String.valueOf(defaultArea.getId()));
			if (!CommonUtil.isNull(id)) {
				requestParams.put("cityId", id);
			}
			requestParams.put("cspName", "");
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
			requestParams.put("orderId", "");
		}
		if (refreshEnum.ordinal() == REFRESH.REFRESH_AREA.ordinal()) {
			requestParams.put("provinceId", defaultArea.getId());
			if (CommonUtil.isNull(id)) {
				if (defaultAreaCity != null) {
					requestParams.put("cityId", defaultAreaCity.getId());
				}
			} else {
				requestParams.put("cityId", id);
				if (defaultAreaCity != null) {
					requestParams.put("areaId", defaultAreaCity.getId());
				}
			}
			requestParams.put("cspName", String.valueOf(txt_search.getText()));
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
			requestParams.put("orderId", sort);
		}
		if (refreshEnum.ordinal() == REFRESH.REFRESH_SORT.ordinal()) {
			requestParams.put("provinceId", defaultArea.getId());
			if (CommonUtil.isNull(id)) {
				if (defaultAreaCity != null) {
					requestParams.put("cityId", defaultAreaCity.getId());
				}
			} else {
				requestParams.put("cityId", id);
				if (defaultAreaCity != null) {
					requestParams.put("areaId", defaultAreaCity.getId());
				}
			}
			requestParams.put("cspName", String.valueOf(txt_search.getText()));
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
			requestParams.put("orderId", sort);
		}
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				// Stops the refresh indicator first, whatever the response contains.
				pullRGvi.onRefreshComplete();
				rep = JsonUtility.fromJson(result, HomeStoreProRep.class);
				if (rep != null) {
					listpage = rep.getInfo().getListItems();
					// An empty page disables pulling only when nothing has been loaded yet;
					// otherwise the current mode is kept.
					if (listpage == null || listpage.size() == 0) {
						if (list.size() == 0) {
							pullRGvi.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						
					} else {
						// Fewer than 15 items is treated as the last page and only pull-down is
						// left; a full page enables pull-up and advances countpage. E.g. 15 items
						// at page 0 set countpage to 1, and a later 7-item page is appended with
						// countpage staying 1.
						if(listpage.size()<15){
							pullRGvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);
							countpage++;
						}
						list.addAll(listpage);
						// addAll has already copied the elements into list, so clearing the page
						// leaves list intact.
						listpage.clear();
					}
					// Runs even for an empty page, so a reset grid is redrawn empty.
					storeProAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				// Failures only stop the refresh indicator; list and paging stay unchanged.
				pullRGvi.onRefreshComplete();
			}

			@Override
			public void callBackForServerFailed(String result) {
				pullRGvi.onRefreshComplete();
			}
		});
	}

	/**
	 * Requests the child areas of id when set, else of defaultArea; on success the arrow icon
	 * flips up and the popup opens below v. Failures do nothing.
	 */
	public void getarea(final View v) {
		requestParams.clear();
		requestParams.put("isServ", "1");
		requestParams.put("category", "0");
		if (CommonUtil.isNull(id)) {
			requestParams.put("parent", defaultArea.getId());
		} else {
			requestParams.put("parent", id);
		}
		final String path = ServerUrlConstant.AREA_SELECTAREA.getMethod();
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				repArea = JsonUtility.fromJson(result, HomeSelectProvinceRep.class);
				if (repArea != null) {
					defaultAreaCityList = repArea.getInfo();
					img_area.setBackgroundResource(R.drawable.icoe_up3);
					showPopupWindowArea(v);
				}
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
			}

			@Override
			public void callBackForServerFailed(String result) {
			}
		});
	}

	/**
	 * Requests the sort options for the current category; on success the arrow flips up and the
	 * sort popup opens below v.
	 */
	public void getSort(final View v) {
		requestParams.clear();
		requestParams.put("category", category);
		final String path = ServerUrlConstant.STORE_SELECTORDERBY.getMethod();
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				repSort = JsonUtility.fromJson(result, SortRep.class);
				if (repSort != null) {
					sortList = repSort.getInfo();
					img_sort.setBackgroundResource(R.drawable.icoe_up3);
					showPopupWindowSort(v);
				}
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
			}

			@Override
			public void callBackForServerFailed(String result) {
			}
		});
	}

	// 区域弹窗显示方法
	public void showPopupWindowArea(final View parent) {
		// Popup spans the full screen width and wraps its content height.
		int intMobilePhoneWidth = WindowSizeUtil.getWidth(mContext);
		// 初始化界面
		final int intPopupWindowWidth = intMobilePhoneWidth;
		final int intPopupWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Built on first use only, so the adapter keeps the defaultAreaCityList from that first
		// response; later calls just re-show the popup.
		if (popupWindowArea == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view_pop = inflater.inflate(R.layout.home_waiter_waite_grad_pop, null);
			gv_menu = (GridView) view_pop.findViewById(R.id.gv_menu);
			AreaGradViewAdapter areaGradViewAdapter = new AreaGradViewAdapter(mContext, defaultAreaCityList);
			gv_menu.setAdapter(areaGradViewAdapter);
			popupWindowArea = new PopupWindow(view_pop, intPopupWindowWidth, intPopupWindowHeight);
		}
		// 设置参数
		popupWindowArea.setFocusable(true);
		popupWindowArea.setOutsideTouchable(true);
		// A background drawable lets a focusable, outside-touchable PopupWindow close on taps
		// outside it.
		popupWindowArea.setBackgroundDrawable(new BitmapDrawable());
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 显示目标界面
		popupWindowArea.showAsDropDown(parent, 0, 10);
		// 监听事件
		popupWindowArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 关闭弹窗时图标切换
				img_area.setBackgroundResource(R.drawable.icoe_next3);
			}
		});
	}

	// 排序弹窗显示方法
	public void showPopupWindowSort(final View parent) {
		int intMobilePhoneWidth = WindowSizeUtil.getWidth(mContext);
		// 初始化界面
		final int intPopupWindowWidth = intMobilePhoneWidth;
		final int intPopupWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (popupWindowSort == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view_pop = inflater.inflate(R.layout.home_waiter_waite_grad_sort_pop, null);

			// Dims the grid behind the sort popup on its first creation; alpha 50 out of 255.
			pullRGvi.setBackgroundResource(R.color.black);
			pullRGvi.getBackground().setAlpha(50);

			gv_menu = (GridView) view_pop.findViewById(R.id.gv_menu);
			// Sets the same header text as initData does for this category.
			if (category.equals("1")) {
				txt_waiter.setText("推荐景区");
			} else if (category.equals("2")) {
				txt_waiter.setText("推荐美食");
			} else if (category.equals("3")) {
				txt_waiter.setText("推荐餐厅");
			} else if (category.equals("4")) {
				txt_waiter.setText("推荐酒店");
			} else if (category.equals("5")) {
				txt_waiter.setText("推荐购物");
			} else if (category.equals("6")) {
				txt_waiter.setText("推荐商品");
			}
			// Bound to sortList as it stands on first creation.
			SortGradViewAdapter sortGradViewAdapter = new SortGradViewAdapter(mContext, sortList);
			gv_menu.setAdapter(sortGradViewAdapter);
			popupWindowSort = new PopupWindow(view_pop, intPopupWindowWidth, intPopupWindowHeight);
		}
		// 设置参数
		popupWindowSort.setFocusable(true);
		popupWindowSort.setOutsideTouchable(true);
		popupWindowSort.setBackgroundDrawable(new BitmapDrawable());
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 显示目标界面
		popupWindowSort.showAsDropDown(parent, 0, 10);
		// 监听事件
		popupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				img_sort.setBackgroundResource(R.drawable.icoe_next3);
			}
		});

	}

	/**
	 * Grid adapter for the sort popup; tapping a cell applies that sort and reloads.
	 */
	public class SortGradViewAdapter extends RaldenoAdapter {

		private Context mContext;
		private ArrayList<Sort> listSort;

		public SortGradViewAdapter(Context lContext, ArrayList<Sort> listSort) {
			super(lContext);
			this.mContext = lContext;
			this.listSort = listSort;
		}

		public int getCount() {
			return listSort.size();
		}

		public Sort getItem(int position) {
			return listSort.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled cells through the ViewHolder tag, so only new cells are inflated.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.home_waiter_sort_grad, null);
				holder = new ViewHolder();
				holder.txt_area_name = (TextView) convertView.findViewById(R.id.txt_area_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String sortName = getItem(position).getName();
			holder.txt_area_name.setText(sortName);
			// The listener is replaced on each bind, so a recycled cell always acts on its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (popupWindowSort != null) {
						// The chosen option's id becomes orderId, and REFRESH_SORT reloads from
						// page 0.
						sort = getItem(position).getId();
						refreshData(REFRESH.REFRESH_SORT);
						img_sort.setBackgroundResource(R.drawable.icoe_next3);
						txt_sort.setText(getItem(position).getName());
						popupWindowSort.dismiss();
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView txt_area_name;
		}

	}

	/**
	 * Grid adapter for the area popup; tapping a cell sets defaultAreaCity and reloads.
	 */
	public class AreaGradViewAdapter extends RaldenoAdapter {

		private Context mContext;
		private ArrayList<DefaultArea> listArea;

		public AreaGradViewAdapter(Context lContext, ArrayList<DefaultArea> listArea) {
			super(lContext);
			this.mContext = lContext;
			this.listArea = listArea;
		}

		public int getCount() {
			return listArea.size();
		}

		public DefaultArea getItem(int position) {
			return listArea.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.home_waiter_area_grad, null);
				holder = new ViewHolder();
				holder.txt_area_name = (TextView) convertView.findViewById(R.id.txt_area_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String areaName = getItem(position).getAreaName();
			holder.txt_area_name.setText(areaName);
			// (position + 1) % 5 can only be 0 to 4, each case is handled and each sets the same
			// drawable, so every cell gets common_shap_blue; e.g. position 4 gives 0.
			if ((position + 1) % 5 == 1) {
				holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
			} else if ((position + 1) % 5 == 2) {
				holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
			} else if ((position + 1) % 5 == 3) {
				holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
			} else if ((position + 1) % 5 == 4) {
				holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
			} else if ((position + 1) % 5 == 0) {
				holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (popupWindowArea != null) {
						// The picked area is stored before the reload so refreshData sends it as
						// cityId or areaId.
						defaultAreaCity = getItem(position);
						refreshData(REFRESH.REFRESH_AREA);
						txt_area.setText(getItem(position).getAreaName());
						img_area.setBackgroundResource(R.drawable.icoe_next3);
						popupWindowArea.dismiss();
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView txt_area_name;
		}

	}

}

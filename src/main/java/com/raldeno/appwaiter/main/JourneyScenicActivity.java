/*
 * Shows a pull-to-refresh grid of items for the category passed in the intent, loaded page by page
 * from the server and filtered by city, sort order and the name typed in the search box. initData
 * reads the intent extras and starts the first load. refreshData builds requestParams for each
 * kind of refresh and appends each returned page to list, which JourneyStoreProAdapter draws. The
 * area and sort selectors first fetch their options, then open a drop-down popup; tapping a cell
 * stores the choice in defaultAreaCity or sort and reloads. Search history for a logged-in client
 * is kept as a comma-joined string and fed to the autocomplete box.
 */
package com.raldeno.appwaiter.main;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.raldeno.appwaiter.main.adapter.JourneyStoreProAdapter;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.Sort;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.main.bean.rep.HomeSelectProvinceRep;
import com.raldeno.appwaiter.main.bean.rep.HomeStoreProRep;
import com.raldeno.appwaiter.main.bean.rep.SortRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * 旅途页搜索
 */
public class JourneyScenicActivity extends BaseActivity {

	/**
	 * Its text goes out as cspName in every load except the first one.
	 */
	private AutoCompleteTextView txt_search;
	private Button btn_search;
	private ArrayAdapter<CharSequence> adapter;
	/**
	 * The history string split on commas; it stays null until a logged-in user has saved history.
	 */
	private String[] searchhistoryArray = null;

	private TextView txt_waiter, txt_area, txt_sort;

	private LinearLayout lly_area, lly_sort, lly_back;

	private ImageView img_area, img_sort;

	private View view_pop;
	private PopupWindow popupWindowArea, popupWindowSort;
	private GridView gv_menu;
	/**
	 * City chosen in the area popup; while it is null, requests fall back to the area id from
	 * getJihua().
	 */
	private DefaultArea defaultAreaCity = null;
	/**
	 * Filled by getarea on each successful fetch and handed to the area adapter when the popup is
	 * first built.
	 */
	private ArrayList<DefaultArea> defaultAreaCityList = null;
	private ArrayList<com.raldeno.appwaiter.main.bean.Sort> sortList = new ArrayList<com.raldeno.appwaiter.main.bean.Sort>();
	private HomeSelectProvinceRep repArea;
	private SortRep repSort;
	private DefaultArea defaultArea;

	/**
	 * sort holds the id of the chosen sort option, sent as OrderId, and is empty until the user
	 * picks one; id is read from the intent.
	 */
	private String sort = "", id;
	private PullToRefreshGridView pullRGvi;
	private JourneyStoreProAdapter storeProAdapter;
	/**
	 * Sent as pageIndex. Every refresh kind except REFRESH_UP resets it to 0, and it only goes up
	 * when a full page of 15 or more items arrives.
	 */
	private int countpage = 0;
	/**
	 * list is the adapter's backing list and builds up across pages; listpage holds the page just
	 * received.
	 */
	private ArrayList<StorePro> list = new ArrayList<StorePro>();
	private ArrayList<StorePro> listpage = new ArrayList<StorePro>();
	private HomeStoreProRep rep;
	private String category, cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.journey_scenic);
		super.onCreate(savedInstanceState);
		// Views must be looked up before initData runs, because initData writes txt_waiter and
		// wires pullRGvi.
		findViewById();
		initData();
	}

	protected void findViewById() {
		txt_search = (AutoCompleteTextView) findViewById(R.id.txt_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		txt_search.setHint("请输入名字");
		// The keyboard search action saves the text to history only when logged in, because
		// history is keyed by client id. It then reloads from page 0 as REFRESH_AREA, which sends
		// the text as cspName.
		txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (CheckLogin.isLogin())
						save();
					refreshData(REFRESH.REFRESH_AREA);
					handled = true;
				}
				return handled;
			}
		});
		// Clears the box and hides the keyboard without reloading, so the grid keeps its current
		// results until the next load.
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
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
		// A tap first fetches the area list from the server; the popup opens only once that fetch
		// succeeds.
		lly_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getarea(v);
			}
		});

		txt_sort = (TextView) findViewById(R.id.txt_sort);
		lly_sort = (LinearLayout) findViewById(R.id.lly_sort);
		img_sort = (ImageView) findViewById(R.id.img_sort);
		lly_sort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSort(v);
			}
		});

		pullRGvi = (PullToRefreshGridView) findViewById(R.id.pullRGvi);
	}

	/**
	 * The "category" extra must be present, since equals is called on it directly. The "cityId"
	 * extra is stored, but the requests here take the city from the selection or from getJihua()
	 * instead.
	 */
	public void initData() {
		changeSearchHistory();
		defaultArea = TourismApplication.getInstance().getDefaultArea();
		id = mIntent.getStringExtra("id");
		category = mIntent.getStringExtra("category");
		setCommonTitle(mIntent.getStringExtra("title"));
		cityId = mIntent.getStringExtra("cityId");
		// Codes "1" to "6" choose the header label; any other value leaves the label as the layout
		// set it.
		if (category.equals("1"))
			txt_waiter.setText("推荐景区");
		else if (category.equals("2"))
			txt_waiter.setText("推荐美食");
		else if (category.equals("3"))
			txt_waiter.setText("推荐餐厅");
		else if (category.equals("4"))
			txt_waiter.setText("推荐酒店");
		else if (category.equals("5"))
			txt_waiter.setText("推荐购物");
		else if (category.equals("6"))
			txt_waiter.setText("推荐商品");
		// Pull-down restarts from page 0 as REFRESH_DOWN. Pull-up keeps list and countpage so that
		// the next page is requested.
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
		// The adapter wraps list itself, so clearing or appending to list and then calling
		// notifyDataSetChanged updates the grid.
		storeProAdapter = new JourneyStoreProAdapter(mContext, list);
		pullRGvi.setAdapter(storeProAdapter);
		// The first load is REFRESH_INIT, which sends the planned area id with no OrderId or
		// cspName.
		refreshData(REFRESH.REFRESH_INIT);
	}

	/**
	 * Appends the text plus a comma only if "text," is not already in the stored string. For
	 * example, with history "park,lake,", the text "lake" is skipped and "zoo" gives
	 * "park,lake,zoo,". The dropdown is then rebuilt.
	 */
	public void save() {
		String text = String.valueOf(txt_search.getText());
		if (!CommonUtil.isNull(text)) {
			String searchhistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
			if (!searchhistory.contains(text + ",")) {
				StringBuilder builder = new StringBuilder(searchhistory);
				builder.append(text + ",");
				TourismApplication.getInstance().setSearchHistory(builder.toString(), CheckLogin.client.getId());
			}
		}
		changeSearchHistory();
	}

	/**
	 * Non-empty history is split on commas, and split drops the trailing empty piece, so
	 * "park,lake," gives two entries. With empty history, any current text is saved first and then
	 * read back. Does nothing when no one is logged in.
	 */
	protected void changeSearchHistory() {
		if (CheckLogin.isLogin()) {
			String searchhistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
			if (searchhistory.length() > 0) {
				searchhistoryArray = searchhistory.split(",");
			} else {
				String text = String.valueOf(txt_search.getText());
				if (!CommonUtil.isNull(text)) {
					StringBuilder builder = new StringBuilder(searchhistory);
					builder.append(text + ",");
					TourismApplication.getInstance().setSearchHistory(builder.toString(), CheckLogin.client.getId());
					searchhistoryArray = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId()).split(",");
				}
			}
			// The adapter is replaced only when there is an array, so empty history with an empty
			// box leaves the earlier dropdown in place.
			if (searchhistoryArray != null) {
				adapter = new ArrayAdapter<CharSequence>(this, R.layout.common_dropdown_item, searchhistoryArray);
				txt_search.setAdapter(adapter);
			}
		}
	}

	/**
	 * Selects how refreshData resets paging and which request parameters it sends.
	 */
	public enum REFRESH {
		REFRESH_INIT, REFRESH_UP, REFRESH_DOWN, REFRESH_AREA, REFRESH_SORT, REFRESH_SEARCH
	}

	public void refreshData(REFRESH refreshEnum) {
		// Each case clears list and sets countpage to 0, so the new results replace the grid.
		// REFRESH_UP falls to default and keeps both, so the next page is appended.
		switch (refreshEnum) {
			case REFRESH_INIT: {
				countpage = 0;
				list.clear();
				break;
			}
			case REFRESH_DOWN: {
				countpage = 0;
				list.clear();
				break;
			}
			case REFRESH_AREA: {
				countpage = 0;
				list.clear();
				break;
			}
			case REFRESH_SORT: {
				countpage = 0;
				list.clear();
				break;
			}
			case REFRESH_SEARCH: {
				countpage = 0;
				list.clear();
				break;
			}
			default: {
				break;
			}
		}
		// Notified at once so the cleared grid shows empty while the request is in flight.
		storeProAdapter.notifyDataSetChanged();
		// requestParams is shared with getarea and getSort, so it is cleared to drop their keys
		// such as "area" or a stale category.
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_SELECTMORE.getMethod();
		requestParams.put("category", category);
		// Pull-down and pull-up send the chosen city (or the planned area), an empty pageSize, the
		// current pageIndex, OrderId and the search text.
		if (refreshEnum.ordinal() == REFRESH.REFRESH_DOWN.ordinal()) {
			if (defaultAreaCity != null) {
				requestParams.put("cityId", defaultAreaCity.getId());
			} else {
				requestParams.put("cityId", TourismApplication.getInstance().getJihua().getAreaId());
			}
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", countpage + "");
			requestParams.put("OrderId", sort);
			requestParams.put("cspName", String.valueOf(txt_search.getText()));
		} else if (refreshEnum.ordinal() == REFRESH.REFRESH_UP.ordinal()) {
			if (defaultAreaCity != null) {
				requestParams.put("cityId", defaultAreaCity.getId());
			} else {
				requestParams.put("cityId", TourismApplication.getInstance().getJihua().getAreaId());
			}
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", countpage + "");
			requestParams.put("OrderId", sort);
			requestParams.put("cspName", String.valueOf(txt_search.getText()));
		}
		if (refreshEnum.ordinal() == REFRESH.REFRESH_DOWN.ordinal()) {
			if (defaultAreaCity != null) {
				requestParams.put("cityId", defaultAreaCity.getId());
			} else {
				requestParams.put("cityId", TourismApplication.getInstance().getJihua().getAreaId());
			}
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", countpage + "");
			requestParams.put("OrderId", sort);
			requestParams.put("cspName", String.valueOf(txt_search.getText()));
		} else if (refreshEnum.ordinal() == REFRESH.REFRESH_UP.ordinal()) {
			if (defaultAreaCity != null) {
				requestParams.put("cityId", defaultAreaCity.getId());
			} else {
				requestParams.put("cityId", TourismApplication.getInstance().getJihua().getAreaId());
			}
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", countpage + "");
			requestParams.put("OrderId", sort);
			requestParams.put("cspName", String.valueOf(txt_search.getText()));
		}
		// The initial load sends only category, the planned area id, pageSize and pageIndex.
		if (refreshEnum.ordinal() == REFRESH.REFRESH_INIT.ordinal()) {
			requestParams.put("cityId", TourismApplication.getInstance().getJihua().getAreaId());
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", countpage + "");
		}
		// Area and sort reloads send the same keys as pull-down, with countpage already reset to
		// 0.
		if (refreshEnum.ordinal() == REFRESH.REFRESH_AREA.ordinal()) {
			if (defaultAreaCity != null) {
				requestParams.put("cityId", defaultAreaCity.getId());
			} else {
				requestParams.put("cityId", TourismApplication.getInstance().getJihua().getAreaId());
			}
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", countpage + "");
			requestParams.put("OrderId", sort);
			requestParams.put("cspName", String.valueOf(txt_search.getText()));
		}
		if (refreshEnum.ordinal() == REFRESH.REFRESH_SORT.ordinal()) {
			if (defaultAreaCity != null) {
				requestParams.put("cityId", defaultAreaCity.getId());
			} else {
				requestParams.put("cityId", TourismApplication.getInstance().getJihua().getAreaId());
			}
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", countpage + "");
			requestParams.put("OrderId", sort);
			requestParams.put("cspName", String.valueOf(txt_search.getText()));
		}
		// Every callback first calls onRefreshComplete, so the pull indicator stops whether the
		// request succeeds or fails.
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				pullRGvi.onRefreshComplete();
				// A null parse result leaves list, paging and mode unchanged.
				rep = JsonUtility.fromJson(result, HomeStoreProRep.class);
				if (rep != null) {
					listpage = rep.getInfo().getListItems();
					if (listpage == null || listpage.size() == 0) {
						// countpage already names the page after the last full one, so it stays.
						if (list.size() == 0) {
							pullRGvi.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						// A page with fewer than 15 items counts as the last one: only pull-down
						// stays enabled and countpage does not advance. Example: the first load
						// returns 15, so countpage becomes 1 and pull-up asks for pageIndex 1;
						// that returns 7, so list holds 22 items and pull-up is turned off.
						if (listpage.size() < 15) {
							pullRGvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);
							countpage++;
						}
						list.addAll(listpage);
						// The page's items were already copied into list, so listpage is emptied.
						listpage.clear();
					}
					storeProAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void callBackForServerFailed(String result) {
				pullRGvi.onRefreshComplete();
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				pullRGvi.onRefreshComplete();
			}
		});
	}

	/**
	 * Fetches the cities under the planned area. Only a successful parse stores them, switches the
	 * arrow to its up icon and opens the popup; both failure callbacks do nothing.
	 */
	public void getarea(final View v) {
		requestParams.clear();
		requestParams.put("area", TourismApplication.getInstance().getJihua().getAreaId());
		String path = ServerUrlConstant.JOURNEY_SELECTSPECIALAREA.getMethod();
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
			public void callBackForServerFailed(String result) {

			}

			@Override
			protected void callBackForGetDataFailed(String result) {

			}
		});
	}

	/**
	 * Fetches the sort options for the current category. On success it stores them, switches the
	 * arrow icon and opens the sort popup; failures do nothing.
	 */
	public void getSort(final View v) {
		requestParams.clear();
		requestParams.put("category", category);
		String path = ServerUrlConstant.STORE_SELECTORDERBY.getMethod();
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
			public void callBackForServerFailed(String result) {

			}

			@Override
			protected void callBackForGetDataFailed(String result) {

			}
		});
	}

	/**
	 * The popup, its grid and its adapter are built on the first call only, with the list held in
	 * defaultAreaCityList at that moment. Later calls reuse the same window.
	 */
	public void showPopupWindowArea(View parent) {
		int intPopupWindowWidth = WindowSizeUtil.getWidth(mContext);// 取屏幕宽作为窗口宽度
		int intPopupWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (popupWindowArea == null) {
			// 取得布局View
			LayoutInflater lay = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view_pop = lay.inflate(R.layout.home_waiter_waite_grad_pop, null);
			// 装入布局View到滑动窗体
			gv_menu = (GridView) view_pop.findViewById(R.id.gv_menu);
			AreaGradViewAdapter areaGradViewAdapter = new AreaGradViewAdapter(mContext, defaultAreaCityList);
			gv_menu.setAdapter(areaGradViewAdapter);
			// 创建滑动窗体当一个类对
			popupWindowArea = new PopupWindow(view_pop, intPopupWindowWidth, intPopupWindowHeight);
		}
		// 这里控制可以获取piupwindow焦点--因为有的控件不用获取焦点,比如autocompletetextview
		popupWindowArea.setFocusable(true);
		// 点击其它地方消失
		popupWindowArea.setOutsideTouchable(true);
		// Setting a background drawable lets the touch-outside setting close the popup.
		popupWindowArea.setBackgroundDrawable(new BitmapDrawable());
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Opens as wide as the screen, 10 pixels below the tapped selector.
		popupWindowArea.showAsDropDown(parent, 0, 10);
		// Closing the popup, by a cell tap or a touch outside, puts the arrow back to its down
		// icon.
		popupWindowArea.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				img_area.setBackgroundResource(R.drawable.icoe_next3);
			}
		});
	}

	public void showPopupWindowSort(View parent) {
		int intPopupWindowWidth = WindowSizeUtil.getWidth(mContext);// 取屏幕宽作为窗口宽度
		int intPopupWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (popupWindowSort == null) {
			// 取得布局View
			LayoutInflater lay = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view_pop = lay.inflate(R.layout.home_waiter_waite_grad_sort_pop, null);
			// Dims the item grid with black at alpha 50 out of 255; this runs only when the sort
			// popup is first built.
			pullRGvi.setBackgroundResource(R.color.black);
			pullRGvi.getBackground().setAlpha(50);
			// 装入布局View到滑动窗体
			gv_menu = (GridView) view_pop.findViewById(R.id.gv_menu);
			// Sets the header label again from category, with the same mapping as initData.
			if (category.equals("1"))
				txt_waiter.setText("推荐景区");
			else if (category.equals("2"))
				txt_waiter.setText("推荐美食");
			else if (category.equals("3"))
				txt_waiter.setText("推荐餐厅");
			else if (category.equals("4"))
				txt_waiter.setText("推荐酒店");
			else if (category.equals("5"))
				txt_waiter.setText("推荐购物");
			else if (category.equals("6"))
				txt_waiter.setText("推荐商品");
			// The adapter gets the sortList from the first successful fetch, and the popup reuses
			// it afterwards.
			SortGradViewAdapter sortGradViewAdapter = new SortGradViewAdapter(mContext, sortList);
			gv_menu.setAdapter(sortGradViewAdapter);
			// 创建滑动窗体当一个类对
			popupWindowSort = new PopupWindow(view_pop, intPopupWindowWidth, intPopupWindowHeight);
		}
		// 这里控制可以获取piupwindow焦点--因为有的控件不用获取焦点,比如autocompletetextview
		popupWindowSort.setFocusable(true);
		// 点击其它地方消失
		popupWindowSort.setOutsideTouchable(true);
		popupWindowSort.setBackgroundDrawable(new BitmapDrawable());
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindowSort.showAsDropDown(parent, 0, 10);
		popupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				img_sort.setBackgroundResource(R.drawable.icoe_next3);
			}
		});
	}

	/**
	 * Caches the single text view of a grid cell for the area and sort adapters.
	 */
	class ViewHolder {
		TextView txt_area_name;
	}

	/**
	 * Lists the fetched cities in the area popup. Tapping a cell selects that city, reloads,
	 * updates the area label and closes the popup.
	 */
	public class AreaGradViewAdapter extends RaldenoAdapter {

		private Context mContext;
		private ArrayList<DefaultArea> listArea;

		public AreaGradViewAdapter(Context lContext, ArrayList<DefaultArea> listArea) {
			super(lContext);
			mContext = lContext;
			this.listArea = listArea;
		}

		@Override
		public int getCount() {
			// Counts whatever list getInfo returned, so that list must not be null.
			return listArea.size();
		}

		@Override
		public DefaultArea getItem(int position) {
			return listArea.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.home_waiter_area_grad, null);
				holder = new ViewHolder();
				holder.txt_area_name = (TextView) convertView.findViewById(R.id.txt_area_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_area_name.setText(getItem(position).getAreaName());
			// All five remainders of (position + 1) % 5 pick the same blue shape, so every cell
			// gets it.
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
			// A new listener is set on every bind, so a recycled cell reports its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindowArea != null) {
						// Stored before refreshData, because refreshData reads defaultAreaCity for
						// cityId.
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
	}

	/**
	 * Lists the sort options. Tapping one stores its id in sort, reloads with REFRESH_SORT (which
	 * sends it as OrderId), updates the label and closes the popup.
	 */
	public class SortGradViewAdapter extends RaldenoAdapter {

		private Context mContext;
		private ArrayList<com.raldeno.appwaiter.main.bean.Sort> listArea;

		public SortGradViewAdapter(Context lContext, ArrayList<com.raldeno.appwaiter.main.bean.Sort> listArea) {
			super(lContext);
			mContext = lContext;
			this.listArea = listArea;
		}

		@Override
		public int getCount() {
			return listArea.size();
		}

		@Override
		public com.raldeno.appwaiter.main.bean.Sort getItem(int position) {
			return listArea.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.home_waiter_sort_grad, null);
				holder = new ViewHolder();
				holder.txt_area_name = (TextView) convertView.findViewById(R.id.txt_area_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_area_name.setText(getItem(position).getName());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindowSort != null) {
						// Set before refreshData so that the reload sends the new OrderId.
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
	}

}

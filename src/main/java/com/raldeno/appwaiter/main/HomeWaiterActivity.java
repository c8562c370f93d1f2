/*
 * Shows a pull-to-refresh grid of advisers for one region, loaded page by page from the server and
 * narrowed by an area picker, a sort picker and a name search. Every reload goes through
 * refreshData, which either keeps or resets the shared list and page counter depending on the
 * REFRESH reason, rebuilds requestParams from the current fields, and appends the returned page to
 * list, the list handed to HomeWaiterAdapter. The area and sort pop-ups write defaultAreaCity and
 * sort before they trigger a reload, so later pulls and searches still use those choices. Search
 * terms are stored per logged-in client as one comma-terminated string and shown again as
 * autocomplete suggestions.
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
import com.raldeno.appwaiter.main.adapter.HomeWaiterAdapter;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.Waiter;
import com.raldeno.appwaiter.main.bean.rep.HomeSelectProvinceRep;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * 城市顾问list
 * 
 */
public class HomeWaiterActivity extends BaseActivity {
	private LinearLayout lly_back;
	
	/**
	 * Each pop-up is built on its first showing and reused after that; the grid click handlers
	 * check them for null before applying a pick.
	 */
	private PopupWindow popupWindowArea;
	private PopupWindow popupWindowSort;
	
	private TextView txt_dingwei;// 定位
	private AutoCompleteTextView txt_search;
	private Button btn_search;
	
	private TextView txt_waiter;
	private TextView txt_area;// 全部区域
	private ImageView img_area;// 全部区域
	private LinearLayout lly_area;
	private TextView txt_sort;// 排序
	private ImageView img_sort;// 排序
	private LinearLayout lly_sort;
	
	private GridView gv_menu;
	private PullToRefreshGridView pullRGvi;
	private HomeWaiterAdapter homeWaiterAdapter;
	
	/**
	 * Holds the last parsed response of each request; it is read only inside the success
	 * callbacks.
	 */
	private HomeWaiterRep rep;
	private HomeSelectProvinceRep repArea;
	
	/**
	 * Suggestion adapter for txt_search; it is rebuilt whenever changeSearchHistory reads the
	 * stored history again.
	 */
	private ArrayAdapter<CharSequence> adapter;
	private String[] searchhistoryArray = null;
	
	/**
	 * Application-wide default area; its id is always sent as provinceId, and it is the parent for
	 * the area lookup when no city id came with the intent.
	 */
	private DefaultArea defaultArea;
	/**
	 * Area picked in the area pop-up, null until a pick is made; it is sent as cityId when the
	 * page has no intent city, and as areaId under that city otherwise.
	 */
	private DefaultArea defaultAreaCity = null;
	private ArrayList<DefaultArea> defaultAreaCityList = null;
	private ArrayList<Sort> sortList = new ArrayList<Sort>();
	
	private View view_pop;
	/**
	 * City id and name from the launching intent; an empty id means the page is scoped to
	 * defaultArea instead.
	 */
	private String id;
	private String name;
	/**
	 * Sort code picked in the sort pop-up; it starts empty, so no sort parameter is sent until a
	 * choice is made.
	 */
	private String sort = "";
	/**
	 * Zero-based index of the next page to request; any reload other than a pull-up resets it, and
	 * it only advances when a full page of 15 rows arrives.
	 */
	private int countpage = 0;
	
	/**
	 * This is the same list instance the grid adapter was built with, so it is changed in place
	 * and followed by notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<Waiter> list = new ArrayList<Waiter>();
	/**
	 * Holds one response page until it is appended to list.
	 */
	private ArrayList<Waiter> listpage = new ArrayList<Waiter>();
	
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_waiter);
		super.onCreate(savedInstanceState);
		setCommonTitle("城市顾问");
		findViewById();
		initData();
	}

	protected void findViewById() {
		txt_dingwei = (TextView) findViewById(R.id.txt_dingwei);
		
		txt_search = (AutoCompleteTextView) findViewById(R.id.txt_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		txt_search.setHint("请输入导游姓名");
		// 键盘搜索事件
		txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is consumed; any other action returns false so
				// the default IME handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// History is keyed by the client id, so it is saved only for a logged-in user.
					if (CheckLogin.isLogin()) {
						save();
					}
					// Searching uses REFRESH_AREA, which clears the list, resets the page counter
					// and sends the typed text as realname along with the current area and sort.
					refreshData(REFRESH.REFRESH_AREA);
					handled = true;
				}
				return handled;
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button clears the query and hides the keyboard but does not reload, so the
				// grid keeps its last results until the next refresh.
				txt_search.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		
		txt_waiter = (TextView) findViewById(R.id.txt_waiter);
		
		txt_area = (TextView) findViewById(R.id.txt_area);
		lly_area = (LinearLayout) findViewById(R.id.lly_area);
		img_area = (ImageView) findViewById(R.id.img_area);
		lly_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The area pop-up opens only after the area list has been fetched.
				getarea(v);
			}
		});
		
		txt_sort = (TextView) findViewById(R.id.txt_sort);
		lly_sort = (LinearLayout) findViewById(R.id.lly_sort);
		img_sort = (ImageView) findViewById(R.id.img_sort);
		lly_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindowSort(v);
			}
		});

		pullRGvi = (PullToRefreshGridView) findViewById(R.id.pullRGvi);
		pullRGvi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pulling down restarts at page 0; pulling up requests countpage and appends the
				// result.
				refreshData(REFRESH.REFRESH_DOWN);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshData(REFRESH.REFRESH_UP);
			}
		});
	}

	/**
	 * 初始化
	 */
	public void initData() {
		// Runs before the first query so the box already offers suggestions; while the box is
		// still empty it only reads history.
		changeSearchHistory();
		defaultArea = TourismApplication.getInstance().getDefaultArea();// 默认的城市
		id = mIntent.getStringExtra("id");
		name = mIntent.getStringExtra("name");
		// Without an intent city, the label falls back to the default area's name.
		if (CommonUtil.isNull(id)) {
			txt_dingwei.setText(defaultArea.getAreaName());
		} else {
			txt_dingwei.setText(name);
		}
		homeWaiterAdapter = new HomeWaiterAdapter(mContext, list);
		pullRGvi.setAdapter(homeWaiterAdapter);
		// REFRESH_INIT sends the default province, the intent city when there is one, and empty
		// values for every filter.
		refreshData(REFRESH.REFRESH_INIT);
	}

	/**
	 * 保存历史记录
	 */
	public void save() {
		String text = String.valueOf(txt_search.getText());
		if (!CommonUtil.isNull(text)) {
			String searchhistory = TourismApplication.getInstance()
					.getSearchHistory(CheckLogin.client.getId());
			// History is a single string in which every entry ends with a comma; a term is skipped
			// when text plus a comma already occurs in it. For example, with beijing, stored,
			// saving li stores beijing,li, which later splits into beijing and li.
			if (!searchhistory.contains(text + ",")) {// 当输入重复条目时不保存
				StringBuilder builder = new StringBuilder(searchhistory);
				builder.append(text + ",");
				TourismApplication.getInstance().setSearchHistory(
						builder.toString(), CheckLogin.client.getId());
			}
		}
		// Reads the history again so the new term appears in the drop-down right away.
		changeSearchHistory();
	}

	protected void changeSearchHistory() {
		// Does nothing when logged out, so searchhistoryArray and the adapter keep whatever they
		// last held.
		if (CheckLogin.isLogin()) {
			// 读取手机里的历史记录
			String searchhistory = TourismApplication.getInstance()
					.getSearchHistory(CheckLogin.client.getId());
			if (searchhistory.length() > 0) {// 若读取到则添加进数组
				searchhistoryArray = searchhistory.split(",");
			} else {// 若读取不到，则保存输入框里的内容
				String text = String.valueOf(txt_search.getText());
				if (!CommonUtil.isNull(text)) {
					StringBuilder builder = new StringBuilder(searchhistory);
					builder.append(text + ",");
					TourismApplication.getInstance().setSearchHistory(
							builder.toString(), CheckLogin.client.getId());
					searchhistory = TourismApplication.getInstance()
							.getSearchHistory(CheckLogin.client.getId());
					searchhistoryArray = searchhistory.split(",");
				}
			}
			// Stays null when nothing is stored and the box is empty; in that case no adapter is
			// set.
			if (searchhistoryArray != null) {
				adapter = new ArrayAdapter<CharSequence>(
						this,
						R.layout.common_dropdown_item,
						searchhistoryArray);
				txt_search.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * 获取最新数据
	 */
	public void refreshData(REFRESH refreshEnum) {
		// Every reason except REFRESH_UP discards the loaded rows and restarts at page 0; a
		// pull-up keeps them so the next page is appended.
		switch(refreshEnum){
		case REFRESH_UP://上拉为加载下页不用清空数据
			break;
		case REFRESH_INIT:
		case REFRESH_DOWN:
		case REFRESH_AREA:
		case REFRESH_SORT:
		case REFRESH_SEARCH:
			countpage =0;
			list.clear();
			homeWaiterAdapter.notifyDataSetChanged();
			break;
		}
		// requestParams is shared with getarea, so it is cleared before this request's fields are
		// added.
		requestParams.clear();

		String path = ServerUrlConstant.WAITER_SELECT.getMethod();
		
		// The first load ignores defaultAreaCity, the query and sort, which are all still unset at
		// that point.
		if(refreshEnum.ordinal() == REFRESH.REFRESH_INIT.ordinal()){// 进入页面头部第一次刷新				
			requestParams.put("provinceId", String.valueOf(defaultArea.getId()));
			if(!CommonUtil.isNull(id)){
				requestParams.put("cityId", id);
			}
			requestParams.put("realname", "");
			requestParams.put("pageSize", "");		
			requestParams.put("pageIndex", String.valueOf(countpage));			
			requestParams.put("isTop", "");
			requestParams.put("waiterLevel", "");
			requestParams.put("score", "");
			requestParams.put("quesNum", "");
		}
		// Pulling either way keeps the area, search and sort that the list was loaded with.
		if(refreshEnum.ordinal() == REFRESH.REFRESH_AREA.ordinal() || refreshEnum.ordinal() == REFRESH.REFRESH_UP.ordinal()
				|| refreshEnum.ordinal() == REFRESH.REFRESH_DOWN.ordinal()){// 点击区域刷新	
			requestParams.put("provinceId", defaultArea.getId());
			// For example, opened without an intent id, picking an area sends it as cityId; opened
			// with a city id, the city goes as cityId and the picked district as areaId.
			if(CommonUtil.isNull(id)){		
				if (defaultAreaCity != null) {
					requestParams.put("cityId", defaultAreaCity.getId());
				}
				
			}else{				
				requestParams.put("cityId", id);		
				if (defaultAreaCity != null) {
					requestParams.put("areaId", defaultAreaCity.getId());	
				}				
			}		
			requestParams.put("realname", String.valueOf(txt_search.getText()));
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
			// Each sort code turns on one server flag, sent with the code itself as its value; for
			// instance, sort 3 adds score=3 and leaves out isTop, waiterLevel and quesNum.
			if(sort.equals("1")){
				requestParams.put("isTop", sort);
			}
			if(sort.equals("2")){
				requestParams.put("waiterLevel", sort);
			}
			if(sort.equals("3")){
				requestParams.put("score", sort);
			}			
			if(sort.equals("4")){
				requestParams.put("quesNum", sort);
			}
			if(sort.equals("5"))
			{
				
			}
		}
		// A sort pick builds the same parameters as the area and pull branch above.
		if(refreshEnum.ordinal() == REFRESH.REFRESH_SORT.ordinal()){// 点击排序刷新
			requestParams.put("provinceId", defaultArea.getId());
			if(CommonUtil.isNull(id)){		
				if (defaultAreaCity != null) {
					requestParams.put("cityId", defaultAreaCity.getId());
				}				
			}else{				
				requestParams.put("cityId", id);		
				if (defaultAreaCity != null) {
					requestParams.put("areaId", defaultAreaCity.getId());	
				}				
			}
			requestParams.put("realname", String.valueOf(txt_search.getText()));
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
			if(sort.equals("1")){
				requestParams.put("isTop", sort);
			}
			if(sort.equals("2")){
				requestParams.put("waiterLevel", sort);
			}
			if(sort.equals("3")){
				requestParams.put("score", sort);
			}			
			if(sort.equals("4")){
				requestParams.put("quesNum", sort);
			}
			if(sort.equals("5"))
			{
				
			}
		}
		// 执行异步请求
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {

			@Override
			public void callBackForServerSuccess(String result) {
				// All three callbacks stop the pull indicator, whether the request succeeds or
				// fails.
				pullRGvi.onRefreshComplete();
				rep = JsonUtility.fromJson(result,
						HomeWaiterRep.class);
				if (rep != null) {
					// A page of fewer than 15 rows is treated as the last one: pull-up is turned
					// off and countpage stays the same. For example, a first page of 15 sets mode
					// BOTH and countpage to 1; a pull-up then fetches pageIndex 1, gets 7 rows,
					// list grows to 22, and only pull-down remains.
					listpage = rep.getInfo().getListItems();
					if (listpage != null && listpage.size() != 0) {
						if (listpage.size() < 15) {
							pullRGvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);
							countpage++;
						}
						list.addAll(listpage);
						// The rows are already copied into list by addAll, so clearing listpage
						// leaves list unchanged.
						listpage.clear();
					} else if (list.size() == 0) {
						pullRGvi.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					homeWaiterAdapter.notifyDataSetChanged();
				}
			}

			/**
			 * 获得数据失败
			 */
			@Override
			protected void callBackForGetDataFailed(String result){
				pullRGvi.onRefreshComplete();
			}

			@Override
			public void callBackForServerFailed(String result) {
				pullRGvi.onRefreshComplete();
			}

		});
	}
	
	/**
	 * 筛选框
	 */
	public void getarea(final View v) {
		requestParams.clear();
		// Asks for the child areas of the intent city, or of the default province when there is no
		// intent city; category and isServ are fixed at 1.
		requestParams.put("category", "1");
		if(CommonUtil.isNull(id)){
			requestParams.put("parent", defaultArea.getId());// 父级id
		}else{
			requestParams.put("parent", id);// 父级id
		}
		
		requestParams.put("isServ", "1");
		// 地区查询
		String path = ServerUrlConstant.AREA_SELECTAREA.getMethod();
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {

			@Override
			public void callBackForServerSuccess(String result) {
				repArea = JsonUtility.fromJson(result,
						HomeSelectProvinceRep.class);
				if (repArea != null) {
					defaultAreaCityList = repArea.getInfo();
					// The arrow points up while the pop-up is open; the dismiss listener and the
					// grid click set it back.
					img_area.setBackgroundResource(R.drawable.icoe_up3);
					showPopupWindowArea(v);
				}
			}

			/**
			 * 获得数据失败
			 */
			@Override
			protected void callBackForGetDataFailed(String result){
	
			}

			@Override
			public void callBackForServerFailed(String result) {
				
			}

		});
	}
	
	/**
	 * 区域
	 */
	public void showPopupWindowArea(View parent) {
		int intMobilePhoneWidth  = WindowSizeUtil.getWidth(mContext);
		int intPopupWindowWidth  = intMobilePhoneWidth;
		int intPopupWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Inflated and bound to defaultAreaCityList only on the first call; later calls reuse the
		// same window and grid adapter.
		if (popupWindowArea == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view_pop = mLayoutInflater.inflate(
					R.layout.home_waiter_waite_grad_pop, null);
			gv_menu = (GridView) view_pop.findViewById(R.id.gv_menu);
			AreaGradViewAdapter areaGradViewAdapter = new AreaGradViewAdapter(
					mContext, defaultAreaCityList);
			gv_menu.setAdapter(areaGradViewAdapter);
			popupWindowArea = new PopupWindow(view_pop, intPopupWindowWidth, intPopupWindowHeight);
		}
		popupWindowArea.setFocusable(true);
		popupWindowArea.setOutsideTouchable(true);
		// A background drawable lets the focusable pop-up close on an outside touch or the back
		// key.
		popupWindowArea.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);			
		// The pop-up spans the full screen width and drops 10 pixels below the tapped bar.
		popupWindowArea.showAsDropDown(parent, 0, 10);
		popupWindowArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				img_area.setBackgroundResource(R.drawable.icoe_next3);
			}

		});
	}

	/**
	 * 筛选框
	 */
	public void showPopupWindowSort(View parent) {
		int intMobilePhoneWidth  = WindowSizeUtil.getWidth(mContext);
		int intPopupWindowWidth  = intMobilePhoneWidth;
		int intPopupWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (popupWindowSort == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view_pop = mLayoutInflater.inflate(
					R.layout.home_waiter_waite_grad_sort_pop, null);
			// Dims the adviser grid behind the sort pop-up; this is set once, when the pop-up is
			// first built.
			pullRGvi.setBackgroundResource(R.color.black);
			pullRGvi.getBackground().setAlpha(50);// 透明背景
			gv_menu = (GridView) view_pop.findViewById(R.id.gv_menu);
			// The options are added inside the null check, so the five entries are added once and
			// not on every opening.
			sortList.add(new Sort("推荐排序", "1"));
			sortList.add(new Sort("等级最高", "2"));
			sortList.add(new Sort("评价最高", "3"));
			sortList.add(new Sort("咨询最多", "4"));
			sortList.add(new Sort("注册时间", "5"));
			SortGradViewAdapter sortGradViewAdapter = new SortGradViewAdapter(
					mContext, sortList);
			gv_menu.setAdapter(sortGradViewAdapter);			
			popupWindowSort = new PopupWindow(view_pop, intPopupWindowWidth, intPopupWindowHeight);			
		}
		popupWindowSort.setFocusable(true);
		popupWindowSort.setOutsideTouchable(true);
		popupWindowSort.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		popupWindowSort.showAsDropDown(parent, 0, 10);
		popupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				img_sort.setBackgroundResource(R.drawable.icoe_next3);
			}

		});
	}

	// 排序
	class Sort {

		String name;// 名称
		String id;// sort

		public Sort(String name, String id) {
			super();
			this.name = name;
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
	
	/**
	 * 区域列表适配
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.home_waiter_area_grad,null);
				holder = new ViewHolder();			
				holder.txt_area_name = (TextView) convertView.findViewById(R.id.txt_area_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
			String areaName = getItem(position).getAreaName();
			holder.txt_area_name.setText(areaName);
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
			// 选择区域
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindowArea != null) {
						// The pick is stored before the reload so refreshData sends it; the label
						// and arrow are updated after the request is queued.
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
	
	/**
	 * 排序列表适配
	 */
	public class SortGradViewAdapter extends RaldenoAdapter {
		private Context mContext;
		private ArrayList<Sort> listSort;

		public SortGradViewAdapter(Context lContext, ArrayList<Sort> listSort) {
			super(lContext);
			mContext = lContext;
			this.listSort = listSort;
		}

		@Override
		public int getCount() {
			return listSort.size();
		}

		@Override
		public Sort getItem(int position) {
			return listSort.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;		
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.home_waiter_sort_grad,null);
				holder = new ViewHolder();			
				holder.txt_area_name = (TextView) convertView.findViewById(R.id.txt_area_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
			String sortName = getItem(position).getName();
			holder.txt_area_name.setText(sortName);
			// 选择排序方式
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindowSort != null) {		
						// The code is stored first so that the REFRESH_SORT request picks it up.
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
	 * Reasons for a reload; only REFRESH_UP keeps the rows already loaded.
	 */
	public enum REFRESH{REFRESH_INIT,REFRESH_UP,REFRESH_DOWN,REFRESH_AREA,REFRESH_SORT,REFRESH_SEARCH}
}

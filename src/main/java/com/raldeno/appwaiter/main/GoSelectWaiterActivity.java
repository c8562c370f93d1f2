/*
 * Shows a paged, pull-to-refresh grid of waiters for one area and lets the user narrow it by name
 * search, by a sort choice from a popup grid, or by an area from a second popup. Every trigger
 * goes through refreshData, which either resets or keeps the page counter and the shared list,
 * builds the shared requestParams and posts them. The success callback appends the page, picks the
 * pull modes, and makes the commit button clickable only while the list has entries. Search terms
 * are kept per logged-in client as one comma-terminated string and fed back to the search box as
 * suggestions. The chosen sort code and area live in fields that later requests read, so they must
 * be set before refreshData is called.
 */
package com.raldeno.appwaiter.main;

import android.annotation.SuppressLint;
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
import com.raldeno.appwaiter.main.adapter.GoWaiterAdapter;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.Waiter;
import com.raldeno.appwaiter.main.bean.rep.HomeSelectProvinceRep;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class GoSelectWaiterActivity extends BaseActivity {

	private PullToRefreshGridView pullRGvi;// 导游列表
	private GoWaiterAdapter homeWaiterAdapter;
	private Button btn_search;
	private AutoCompleteTextView txt_search;
	private TextView txt_area;
	private TextView txt_sort;
	private TextView txt_dingwei;
	private GridView gv_menu;
	private PopupWindow popupWindowArea;
	private PopupWindow popupWindowSort;
	private View view_pop;
	private ImageView img_area;
	private ImageView img_sort;
	/**
	 * Taken from the launching intent's "area" extra; sent as the area filter whenever no popup
	 * area has been picked, and also with the area-list request.
	 */
	private String area;// 区域
	private ArrayAdapter<CharSequence> adapter;
	/**
	 * Suggestions for the search box, split from the stored history; stays null until a logged-in
	 * user has stored history or a search term.
	 */
	private String[] searchhistoryArray = null;


	/**
	 * Area chosen in the area popup; while null, every request falls back to the intent's area
	 * string.
	 */
	private DefaultArea defaultAreaCity = null;
	private ArrayList<DefaultArea> defaultAreaCityList = null;
	/**
	 * Filled with the five options only when the sort popup is first built, so it holds no
	 * duplicates.
	 */
	private ArrayList<Sort> sortList = new ArrayList<Sort>();
	private LinearLayout lly_area;
	private LinearLayout lly_back;
	private LinearLayout lly_control;
	private LinearLayout lly_sort;
	private Button btn_commit;
	private TextView txt_waiter;
	private HomeSelectProvinceRep repArea;
	private HomeWaiterRep rep;
	/**
	 * Codes "1" to "4" each add one extra request key; "5" and the empty default add none.
	 */
	private String sort = "";
	/**
	 * Zero-based index of the next page to request. It advances only after a page of at least 15
	 * items arrives, and every refresh kind except REFRESH_UP resets it to 0.
	 */
	private int countpage = 0;//记住页数
	/**
	 * Backing list for the grid adapter; it is only cleared and appended in place, never
	 * reassigned, so notifyDataSetChanged sees each change.
	 */
	private ArrayList<Waiter> list = new ArrayList<Waiter>();
	/**
	 * Holds the latest response page only until its items are copied into list.
	 */
	private ArrayList<Waiter> listpage = new ArrayList<Waiter>();

	/**
	 * INIT is the first load and UP fetches the next page; every other kind starts over from page
	 * 0 with an emptied grid.
	 */
	public enum REFRESH {
		REFRESH_INIT, REFRESH_UP, REFRESH_DOWN, REFRESH_AREA, REFRESH_SORT, REFRESH_SEARCH
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.go_selectwaiter);
		super.onCreate(savedInstanceState);
		setCommonTitle("选择导游");
		// Listeners and views are wired before initData issues the first request.
		findViewById();
		initData();
	}

	protected void findViewById() {

		lly_control = (LinearLayout) findViewById(R.id.lly_control);
		lly_control.setVisibility(View.GONE);

		txt_dingwei = (TextView) findViewById(R.id.txt_dingwei);
		txt_search = (AutoCompleteTextView) findViewById(R.id.txt_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		txt_search.setHint("请输入导游姓名");
		txt_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action is handled; returning false for other
						// actions leaves them to default handling. A search uses REFRESH_AREA
						// because that branch sends the box text as realname and restarts paging,
						// and the term is saved first so the suggestions already include it.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            //登录后保存搜索记录
                    	  if(CheckLogin.isLogin()){
                    		  save();
                    	  }
                    		  
                          //刷新导游列表
                          refreshData(REFRESH.REFRESH_AREA);
                          return true;
                      }
                      return false;
					}
				});
		// 清空搜索框并隐藏输入法
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
				// Clearing the text does not reload the grid; the empty name is sent with the next
				// search or pull.
				txt_search.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			});

		txt_waiter = (TextView) findViewById(R.id.txt_waiter);

		txt_area = (TextView) findViewById(R.id.txt_area);
		lly_area = (LinearLayout) findViewById(R.id.lly_area);
		img_area = (ImageView) findViewById(R.id.img_area);
		// The area row gets no click listener and its arrow is hidden, so this row offers no area
		// choice.
		lly_area.setClickable(false);
		img_area.setVisibility(View.GONE);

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
		// Pulling down reloads from page 0; pulling up requests page countpage and appends it.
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

		btn_commit = (Button) findViewById(R.id.btn_commit);

	}

	public void initData() {
		changeSearchHistory();
		area = mIntent.getStringExtra("area");//得到所在的区域
		// 设置adapter
		homeWaiterAdapter = new GoWaiterAdapter(mContext, list);
		pullRGvi.setAdapter(homeWaiterAdapter);

        refreshData(REFRESH.REFRESH_INIT);

	}


	//保存当前账号的搜索记录
    public void save() {
        String key = txt_search.getText().toString();
        if (!CommonUtil.isNull(key)) {
            String searchHistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
            // History is one comma-terminated string per client id, so testing for key plus ","
            // skips a term already present. Example: history "Li,Wang," with key "Zhao" becomes
            // "Li,Wang,Zhao,", while key "Wang" leaves it unchanged.
            if (!searchHistory.contains(key + ",")) {
            	//将字符串添加到后面
                StringBuilder builder = new StringBuilder(searchHistory);
                builder.append(key + ",");

                TourismApplication.getInstance().setSearchHistory(builder.toString(),CheckLogin.client.getId());
            }
        }
        // Runs even for a blank key, so the suggestions are always rebuilt from what is stored.
        changeSearchHistory();
    }

    protected void changeSearchHistory() {
    	// Without a login nothing changes, and the suggestions stay as they were.
    	if(CheckLogin.isLogin()){
    		String searchHistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
    		if(searchHistory.length()>0){
    			// String.split drops the trailing empty entry, so "Li,Wang," yields the two
    			// suggestions Li and Wang.
    			searchhistoryArray = searchHistory.split(",");
    		}else{
    			// With no stored history, the current search text becomes the first entry and is
    			// read back before splitting.
    			String key = txt_search.getText().toString();
    			if (!CommonUtil.isNull(key)) {
    				StringBuilder builder = new StringBuilder(searchHistory);
    				builder.append(key + ",");
    				TourismApplication.getInstance().setSearchHistory(builder.toString(),CheckLogin.client.getId());
    				searchHistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
    				searchhistoryArray = searchHistory.split(",");
    			}
    		}
			// If neither branch produced an array, the box keeps its previous adapter.
			if(searchhistoryArray!=null){
				adapter = new ArrayAdapter<CharSequence>(this,R.layout.common_dropdown_item, searchhistoryArray);
				txt_search.setAdapter(adapter);
			}
    	}

    }

	/**
	 * 更新导游数据
	 * @param refreshEnum  刷新类型
	 */
	public void refreshData(REFRESH refreshEnum) {
		// Every kind except REFRESH_UP falls through to the reset, so the grid is emptied before
		// the request returns. REFRESH_UP keeps both list and countpage so the next page is
		// appended.
		switch (refreshEnum) {
		case REFRESH_INIT:
		case REFRESH_DOWN:
		case REFRESH_AREA:
		case REFRESH_SORT:
		case REFRESH_SEARCH:
			countpage=0;
			list.clear();
			homeWaiterAdapter.notifyDataSetChanged();
		default:
			break;
		}

		// requestParams is shared with getarea, so it is cleared before each build.
		requestParams.clear();
		String url = ServerUrlConstant.WAITER_SELECT.getMethod();
		// INIT filters by the area string from the intent, while AREA, SORT and both pulls use the
		// id of the area picked in the popup, if one was picked.
		if (refreshEnum.ordinal() == REFRESH.REFRESH_INIT.ordinal()) {
			// The first load sends neither a search name nor a sort key.
			requestParams.put("area", area);
			// pageSize is sent empty here and in every branch below; the callback's threshold of
			// 15 items decides whether another page may exist.
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
		}
		if (refreshEnum.ordinal() == REFRESH.REFRESH_AREA.ordinal() || refreshEnum.ordinal() == REFRESH.REFRESH_UP.ordinal()
				|| refreshEnum.ordinal() == REFRESH.REFRESH_DOWN.ordinal()) {
			if(defaultAreaCity!=null){//传入区域ID
				requestParams.put("area",defaultAreaCity.getId());
			}else{
				// No area picked (the area row is inert): stay with the plan's cities.
				requestParams.put("area", area);
			}
			// The current search text, possibly empty, filters by name.
			requestParams.put("realname", String.valueOf(txt_search.getText()));
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
			// Each code adds a key named after its sort with the code as value; for example, sort
			// "3" adds score=3.
			if (sort.equals("1")) {
				requestParams.put("isTop", sort);
			}
			if (sort.equals("2")) {
				requestParams.put("waiterLevel", sort);
			}
			if (sort.equals("3")) {
				requestParams.put("score", sort);
			}
			if (sort.equals("4")) {
				requestParams.put("quesNum", sort);
			}
			if (sort.equals("5")) {
			}
		}
		// Same parameters as the branch above; REFRESH_SORT reaches here with countpage already
		// reset to 0.
		if(refreshEnum.ordinal() == REFRESH.REFRESH_SORT.ordinal()){
			if(defaultAreaCity!=null){
				requestParams.put("area",defaultAreaCity.getId());
			}else{
				requestParams.put("area", area);
			}
			requestParams.put("realname", String.valueOf(txt_search.getText()));
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
			if (sort.equals("1")) {
				requestParams.put("isTop", sort);
			}
			if (sort.equals("2")) {
				requestParams.put("waiterLevel", sort);
			}
			if (sort.equals("3")) {
				requestParams.put("score", sort);
			}
			if (sort.equals("4")) {
				requestParams.put("quesNum", sort);
			}
			if (sort.equals("5")) {
			}
		}



		raldenoAsyncTask.excutePosetRequest(url, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				// The refresh indicator is stopped first on every outcome.
				pullRGvi.onRefreshComplete();
				rep = JsonUtility.fromJson(result, HomeWaiterRep.class);
				if(rep!=null){
					listpage = rep.getInfo().getListItems();
					if(listpage==null||listpage.size()==0){
						// countpage already names the page after the last full one, so it stays.
						// If nothing has been loaded at all, both pull directions are disabled.
						if(list.size()==0){
		        			// Both pulls are disabled when nothing is loaded. Only a search, a
		        			// sort or an area choice can then start a request that sets a mode
		        			// again.
		        			pullRGvi.setMode(PullToRefreshBase.Mode.DISABLED);
		        		}
					}else{
						// A page shorter than 15 counts as the last one: only pull-down stays and
						// countpage does not move. Example: page 0 returns 15 items, so countpage
						// becomes 1 and the mode is BOTH; a pull-up sends pageIndex 1, gets 7
						// items, the list reaches 22 and only pull-down remains.
						if(listpage.size()<15){
							pullRGvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);
							countpage++;
						}
						list.addAll(listpage);
						// The page's items were already copied into list, so emptying this holder
						// leaves the grid intact.
						listpage.clear();
					}
					homeWaiterAdapter.notifyDataSetChanged();
					// The commit button is clickable only while the grid has entries; the failure
					// callbacks apply the same rule.
					if(list==null||list.isEmpty()){
						btn_commit.setClickable(false);
					}else{
						btn_commit.setClickable(true);
					}
				}
			}

			@Override
			public void callBackForServerFailed(String result) {
				pullRGvi.onRefreshComplete();
				// list is as it was when the request started, which is already empty for every
				// reset kind, so the button is disabled then.
				if(list==null||list.isEmpty()){
					btn_commit.setClickable(false);
				}else{
					btn_commit.setClickable(true);
				}
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				pullRGvi.onRefreshComplete();
				if(list==null||list.isEmpty()){
					btn_commit.setClickable(false);
				}else{
					btn_commit.setClickable(true);
				}
			}
		});

	}

    /**
     * 得到区域
     */
    public void getarea(final View v) {
		// isServ "1" and the intent's area choose which areas the server returns.
		requestParams.clear();
		requestParams.put("isServ", "1");//导游1
		requestParams.put("area", area);
		String url = ServerUrlConstant.AREA_SELECTAREA.getMethod();
		raldenoAsyncTask.excutePosetRequest(url, requestParams, new RaldenoAsyncTask.ResultHandler() {

			@Override
			public void callBackForServerSuccess(String result) {
				repArea = JsonUtility.fromJson(result, HomeSelectProvinceRep.class);
				if(repArea!=null){
					// The popup opens only after a successful parse; both failure callbacks do
					// nothing, so no popup appears.
					defaultAreaCityList= repArea.getInfo();
					img_area.setBackgroundResource(R.drawable.icoe_up3);// 下拉的图标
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
     * 区域选择弹窗
     *
     * @param parent 弹窗的锚点
     */
    public void showPopupWindowArea(View parent) {
    	//获取屏幕宽度
		int intMobilePhoneWidth = WindowSizeUtil.getWidth(mContext);
		// The popup spans the full screen width and wraps its content height.
		int intPopupWindowWidth = intMobilePhoneWidth;
		int intPopupWindowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        // 加载popupWindow的布局文件
		if (popupWindowArea == null) {
			view_pop =((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_waiter_waite_grad_pop, null);
			gv_menu = (GridView) view_pop.findViewById(R.id.gv_menu);
	        //设置 adapter
	        AreaGradViewAdapter areaGradViewAdapter = new AreaGradViewAdapter(mContext,defaultAreaCityList);
	        gv_menu.setAdapter(areaGradViewAdapter);
			popupWindowArea = new PopupWindow(view_pop, intPopupWindowWidth,intPopupWindowHeight);
		}
        popupWindowArea.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindowArea.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
        // On older Android versions a PopupWindow closes on outside touches or back only when it
        // has a background drawable.
        popupWindowArea.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Shown just below the anchor, 10 pixels lower.
        popupWindowArea.showAsDropDown(parent, 0,10);
        // The down arrow is restored however the popup closes.
        popupWindowArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				img_area.setBackgroundResource(R.drawable.icoe_next3);// 下拉的图标
			}
		});

    }
    /**
     * 区域GridViewAdapter
     *
     */

    public class AreaGradViewAdapter extends RaldenoAdapter {

        // 上下文对象
        private Context mContext;
        /**
         * The list reference passed in; every adapter call reads it directly.
         */
        private ArrayList<DefaultArea> listArea;

        public AreaGradViewAdapter(Context lContext,ArrayList<DefaultArea> listArea) {
            super(lContext);
            this.mContext = lContext;
            this.listArea=listArea;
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
        @SuppressLint("InflateParams")
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	// A new row inflates the layout and stores a holder in its tag; a recycled row reuses
        	// that holder.
        	ViewHolder holder = null;
        	if (convertView == null) {
        		convertView=LayoutInflater.from(mContext).inflate(R.layout.home_waiter_area_grad, null);
        		holder = new ViewHolder();
                holder.txt_area_name = (TextView) convertView.findViewById(R.id.txt_area_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        	String areaName = getItem(position).getAreaName();// 区域名称
        	holder.txt_area_name.setText(areaName);
        	// Every residue of (position+1)%5 selects the same blue shape, so all cells share one
        	// background.
        	if((position+1)%5==1){
        		holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
        	}else if((position+1)%5==2){
        		holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
        	}else if((position+1)%5==3){
        		holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
        	}else if((position+1)%5==4){
        		holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
        	}else if((position+1)%5==0){
        		holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
        	}
            // 按钮监听
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindowArea != null) {
                    	// defaultAreaCity is set before refreshData, so the REFRESH_AREA request
                    	// carries the new area id. The listener is rebound on each getView, so a
                    	// recycled cell acts on its current position.
                    	defaultAreaCity = getItem(position);
                        refreshData(REFRESH.REFRESH_AREA);
                        txt_area.setText(getItem(position).getAreaName());
                        img_area.setBackgroundResource(R.drawable.icoe_next3);// 下拉的图标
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
     * 排序选择弹窗
     *
     * @param parent 弹窗的锚点
     */
    public void showPopupWindowSort(View parent) {
    	//获取屏幕宽度
		int intMobilePhoneWidth = WindowSizeUtil.getWidth(mContext);
		int intPopupWindowWidth = intMobilePhoneWidth;
		int intPopupWindowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        // 加载popupWindow的布局文件
		if (popupWindowSort == null) {
			// Built only on the first call, which also dims the grid background to alpha 50 of 255
			// and fills sortList once.
			view_pop =((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_waiter_waite_grad_sort_pop, null);
			pullRGvi.setBackgroundResource(R.color.black);
	        pullRGvi.getBackground().setAlpha(50);
			gv_menu = (GridView) view_pop.findViewById(R.id.gv_menu);
	        // The second argument is the code that refreshData turns into a request key.
	        sortList.add(new Sort("推荐排序", "1"));
	        sortList.add(new Sort("等级最高", "2"));
	        sortList.add(new Sort("评价最高", "3"));
	        sortList.add(new Sort("咨询最多", "4"));
	        sortList.add(new Sort("注册时间", "5"));
	        //设置 adapter
	        SortGradViewAdapter sortGradViewAdapter = new SortGradViewAdapter(mContext,sortList);
	        gv_menu.setAdapter(sortGradViewAdapter);
			popupWindowSort = new PopupWindow(view_pop, intPopupWindowWidth,intPopupWindowHeight);
		}
        popupWindowSort.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindowSort.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
        popupWindowSort.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        popupWindowSort.showAsDropDown(parent, 0,10);
        popupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				img_sort.setBackgroundResource(R.drawable.icoe_next3);// 下拉的图标
			}
		});

    }


    /**
     * One sort option: a display label and the code stored in sort when it is picked.
     */
    public class Sort{
    	String id;
    	String name;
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
		/**
		 * Takes the label first and the code second, so new Sort("推荐排序", "1") has id "1".
		 */
		public Sort( String name,String id) {
			super();
			this.id = id;
			this.name = name;
		}
    }
    /**
     * 排序GridViewAdapter
     *
     */

    public class SortGradViewAdapter extends RaldenoAdapter {

        // 上下文对象
        private Context mContext;
        /**
         * The option list passed in; it is read on every adapter call.
         */
        private ArrayList<Sort> listSort;

        public SortGradViewAdapter(Context lContext,ArrayList<Sort> listSort) {
            super(lContext);
            this.mContext = lContext;
            this.listSort=listSort;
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
        @SuppressLint("InflateParams")
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	ViewHolder holder = null;
        	if (convertView == null) {
        		convertView=LayoutInflater.from(mContext).inflate(R.layout.home_waiter_sort_grad, null);
        		holder = new ViewHolder();
                // The sort cell uses the txt_area_name id and holder field for its label.
                holder.txt_area_name = (TextView) convertView.findViewById(R.id.txt_area_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        	String sortName = getItem(position).getName();// 排序名称
        	holder.txt_area_name.setText(sortName);
            // 按钮监听
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindowSort != null) {
                    	// sort is assigned before refreshData, so the REFRESH_SORT request
                    	// includes the new key; that kind also restarts from page 0.
                    	sort = getItem(position).getId();
                        refreshData(REFRESH.REFRESH_SORT);
                        img_sort.setBackgroundResource(R.drawable.icoe_next3);// 下拉的图标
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

}

/*
 * Shows a paged, pull-to-refresh, single-column list of journeys from the server, with an area
 * drop-down, a sort drop-down and a keyword box whose suggestions come from per-user search
 * history. onCreate looks up the views, then initData wires the listeners and starts the first
 * load. Every later load goes through refreshData, which resets or advances the page counter,
 * fills the inherited requestParams map for the chosen refresh mode, and appends the returned page
 * to list, the list the JourneyAdapter shows. The pop-ups store the picked area and sort key in
 * defaultAreaCity and sort, which refreshData reads when it builds later requests.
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
import com.raldeno.appwaiter.main.adapter.JourneyAdapter;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.rep.HomeJourneyRep;
import com.raldeno.appwaiter.main.bean.rep.HomeSelectProvinceRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class HomeJourneyActivity extends BaseActivity {
	private LinearLayout lly_back, lly_area, lly_sort;
	
	private TextView txt_waiter, txt_dingwei, txt_area, txt_sort;
	private ImageView img_area, img_sort;

	private AutoCompleteTextView txt_search;
	private Button btn_search;
	private PullToRefreshGridView pullRGvi;
	private HomeJourneyRep rep;
	private HomeSelectProvinceRep repArea;

	private JourneyAdapter journeyAdapter;

	/**
	 * Zero-based page index sent as pageIndex. A pull-up raises it, and it goes back down when
	 * that page fails or comes back empty.
	 */
	private int countpage;
	/**
	 * list is the adapter's backing list and is only changed in place, so notifyDataSetChanged
	 * sees each change. listpage holds just the page most recently received.
	 */
	private ArrayList<Journey> list, listpage;

	private PopupWindow popupWindowArea, popupWindowSort;
	/**
	 * Stays null until a logged-in user has stored history, and until then no suggestion adapter
	 * is attached.
	 */
	private String[] searchhistoryArray = null;
	private GridView gv_menu;
	/**
	 * defaultAreaCity is the area picked in the area pop-up. While it is null, refreshData sends
	 * no cityId or areaId taken from it.
	 */
	private DefaultArea defaultArea, defaultAreaCity = null;

	private ArrayList<DefaultArea> defaultAreaCityList = null;
	private ArrayList<Sort> sortList = new ArrayList<Sort>();
	private View view_pop;
	private ArrayAdapter<CharSequence> adapter;
	/**
	 * id and name come from the launching intent, and a non-empty id locks the screen to that
	 * city. sort starts at "1", so non-init loads add isTop=1 until another sort is picked.
	 */
	private String id, name,sort="1";

	public HomeJourneyActivity() {
		super();
		countpage = 0;
		// The list is created here, so it already exists when initData passes it to the adapter.
		list = new ArrayList<Journey>();
		listpage = new ArrayList<Journey>();
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.home_waiter);
		super.onCreate(savedInstanceState);
		setCommonTitle("推荐路线");
		// findViewById must run before initData, because initData uses txt_dingwei, lly_area,
		// img_area and pullRGvi.
		findViewById();
		initData();
	}
	
	/**
	 * 通过Id获取组建
	 */

	protected void findViewById() {

		txt_dingwei = (TextView) findViewById(R.id.txt_dingwei);
		txt_search = (AutoCompleteTextView) findViewById(R.id.txt_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		txt_search.setHint("请输入景区名字");
		// On the keyboard search action, the keyword is saved only for a logged-in user, because
		// history is keyed by client id. The list then reloads from page 0 in REFRESH_AREA mode,
		// which sends the box text as lineName.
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
		// This button only empties the box and hides the keyboard. It does not reload the list, so
		// the next refresh that reads the box sends an empty lineName.
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txt_search.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			}
		});
		txt_waiter = (TextView) findViewById(R.id.txt_waiter);
		txt_waiter.setText("推荐路线");
		
		txt_area = (TextView) findViewById(R.id.txt_area);
		lly_area = (LinearLayout) findViewById(R.id.lly_area);
		img_area = (ImageView) findViewById(R.id.img_area);
		txt_sort=(TextView)findViewById(R.id.txt_sort);
		lly_sort=(LinearLayout)findViewById(R.id.lly_sort);
		img_sort=(ImageView)findViewById(R.id.img_sort);
		
		
		lly_sort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPopupWindowSort(v);
			}
		});
		
		
		
		pullRGvi = (PullToRefreshGridView) findViewById(R.id.pullRGvi);
		
		
		
		// A single column makes the grid behave as a vertical list.
		pullRGvi.getRefreshableView().setNumColumns(1);
		
		
	}
	
	/**
	 * 初始化数据
	 */

	public void initData() {
		changeSearchHistory();
		defaultArea = TourismApplication.getInstance().getDefaultArea();
		id = mIntent.getStringExtra("id");
		name = mIntent.getStringExtra("name");
		// With no intent id, the header shows the default area and tapping the area bar fetches
		// its sub-areas. With an id, the header shows the passed name and the picker is switched
		// off and its arrow hidden.
		if (CommonUtil.isNull(id)) {
			txt_dingwei.setText(defaultArea.getAreaName());
			lly_area.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getarea(v);
				}
			});
		} else {
			txt_dingwei.setText(name);
			lly_area.setClickable(false);
			img_area.setVisibility(View.GONE);
		}
		// Pulling down reloads from page 0, and pulling up requests the next page.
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
		journeyAdapter = new JourneyAdapter(mContext, list);

		pullRGvi.setAdapter(journeyAdapter);
		// The first load runs only after the adapter is set, because refreshData notifies
		// journeyAdapter.
		refreshData(REFRESH.REFRESH_INIT);
	}

	/**
	 * The keyword plus a comma is appended only when the stored string does not already contain
	 * that text. Example: with "park,lake," stored, "lake" leaves it as it is, while "hill" makes
	 * it "park,lake,hill,". In both cases the suggestions are rebuilt afterwards.
	 */
	public void save() {
		String keyword = txt_search.getText().toString();
		if (!CommonUtil.isNull(keyword)) {
			String searchhistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
			if (!searchhistory.contains(keyword + ",")) {
				StringBuilder buffer = new StringBuilder(searchhistory);
				buffer.append(keyword + ",");
				TourismApplication.getInstance().setSearchHistory(buffer.toString(), CheckLogin.client.getId());
			}
		}
		changeSearchHistory();
	}

	/**
	 * 改变搜索数组
	 */

	protected void changeSearchHistory() {
		if (CheckLogin.isLogin()) {
			String searchhistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
			// split drops the trailing empty piece left by the final comma, so "park,lake," yields
			// two suggestions. When nothing is stored yet, the current box text becomes the first
			// entry.
			if (searchhistory.length() > 0) {
				searchhistoryArray = searchhistory.split(",");
			} else {
				String keyword = txt_search.getText().toString();
				if (!CommonUtil.isNull(keyword)) {
					StringBuilder buffer = new StringBuilder(searchhistory);
					buffer.append(keyword + ",");
					TourismApplication.getInstance().setSearchHistory(buffer.toString(), CheckLogin.client.getId());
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
	 * 刷新服务器
	 * 
	 * @param refreshEnum
	 */

	public void refreshData(REFRESH refreshEnum) {
		// Every mode except REFRESH_UP starts over. It sets page 0 and clears the list, and the
		// adapter is told at once, so old rows disappear before the response arrives.
		switch (refreshEnum) {
		case REFRESH_INIT:
		case REFRESH_DOWN:
		case REFRESH_AREA:
		case REFRESH_SORT:
		case REFRESH_SEARCH:
			countpage = 0;
			list.clear();
			journeyAdapter.notifyDataSetChanged();
			break;
		case REFRESH_UP:
			countpage++;
			break;
		default:
			break;
		}
		// The map is shared with getarea, so it is emptied first to drop keys such as isServ and
		// parent left from an earlier request.
		requestParams.clear();
		String path = ServerUrlConstant.LINE_SELECT.getMethod();
		// The initial load sends the default province and sends cityId only when the screen was
		// opened with an id. Search, sort flags and page size are sent blank, and pageIndex is 0.
		if (refreshEnum.ordinal() == REFRESH.REFRESH_INIT.ordinal()) {
			requestParams.put("provinceId", String.valueOf(defaultArea.getId()));
			if (!CommonUtil.isNull(id)) {
				requestParams.put("cityId", id);
			}
			requestParams.put("lineName", "");
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
			requestParams.put("isTop", "");
			requestParams.put("viewNum", "");
		}

		// Pulling either way keeps the area, search and sort that the list was loaded with.
		if (refreshEnum.ordinal() == REFRESH.REFRESH_AREA.ordinal() || refreshEnum.ordinal() == REFRESH.REFRESH_UP.ordinal()
				|| refreshEnum.ordinal() == REFRESH.REFRESH_DOWN.ordinal()) {

			// Without an intent id, a picked area goes as cityId. With one, the intent id is
			// cityId and the picked area goes as areaId. lineName is read from the box at request
			// time.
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
			requestParams.put("lineName", txt_search.getText().toString());
			
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
			// Sort "1" adds isTop=1 and "2" adds viewNum=1. Any other value adds neither key.
			if(sort.equals("1")){
				requestParams.put("isTop", "1");
			}
			if(sort.equals("2")){
				requestParams.put("viewNum", "1");
			}

		}
		
		
		// A sort change builds the same parameters as the branch above, from the sort value the
		// sort adapter has just stored.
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
			
			requestParams.put("lineName", txt_search.getText().toString());
			
			requestParams.put("pageSize", "");
			requestParams.put("pageIndex", String.valueOf(countpage));
			
			if(sort.equals("1")){
				requestParams.put("isTop", "1");
			}
			if(sort.equals("2")){
				requestParams.put("viewNum", "1");
			}

		}

		// The refreshEnum captured here decides in each callback whether the page counter is
		// rolled back.
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			protected void callBackForGetDataFailed(String result) {
				pullRGvi.onRefreshComplete();
				// Only a failed pull-up rolls back the page. For example, if page 2 fails,
				// countpage returns to 1 and the next pull-up asks for page 2 again.
				if (refreshEnum.ordinal() == REFRESH.REFRESH_UP.ordinal()) {
					countpage--;
				}
			}

			@Override
			public void callBackForServerSuccess(String result) {
				pullRGvi.onRefreshComplete();
				rep = JsonUtility.fromJson(result, HomeJourneyRep.class);
				if (rep != null) {
					listpage = rep.getInfo().getListItems();
					// An empty page undoes the counter step. If the list is also empty, pulling is
					// switched off entirely, so a result with no rows cannot be refreshed by
					// pulling.
					if (listpage == null || listpage.size() == 0) {
						countpage--;
						if (list.size() == 0) {
							pullRGvi.setMode(PullToRefreshBase.Mode.DISABLED);
						}

					} else {
						// A page of fewer than 15 rows is treated as the last page, so only
						// pull-down stays enabled. For example, 9 rows give PULL_FROM_START and 15
						// rows give BOTH.
						if (listpage.size() < 15) {
							pullRGvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);
						}
						list.addAll(listpage);
						// addAll has already copied the references into list, so clearing listpage
						// leaves the shown rows intact.
						listpage.clear();
					}

					journeyAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void callBackForServerFailed(String result) {
				pullRGvi.onRefreshComplete();
				if (refreshEnum.ordinal() == REFRESH.REFRESH_UP.ordinal()) {
					countpage--;
				}
			}
		});

	}

	/**
	 * 按地区搜索
	 */

	public void getarea(final View v) {
		// This asks for the children of the intent city when one was given, or else of the default
		// province, with isServ=1. It reuses the shared requestParams map.
		requestParams.clear();
		requestParams.put("isServ", "1");
		if (CommonUtil.isNull(id)) {
			requestParams.put("parent", defaultArea.getId());
		} else {
			requestParams.put("parent", id);
		}
		String path = ServerUrlConstant.AREA_SELECTAREA.getMethod();
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {

			@Override
			public void callBackForServerSuccess(String result) {
				repArea = JsonUtility.fromJson(result, HomeSelectProvinceRep.class);
				if (repArea != null) {
					defaultAreaCityList = repArea.getInfo();
					// The arrow points up while the pop-up is open, and the dismiss listener turns
					// it back.
					img_area.setBackgroundResource(R.drawable.icoe_up3);
					showPopupWindowArea(v);
				}
			}

			// Failures are ignored, so no pop-up appears and the arrow keeps its closed state.
			@Override
			protected void callBackForGetDataFailed(String result) {

			}

			@Override
			public void callBackForServerFailed(String result) {

			}
		});

	}

	/**
	 * 选择地区
	 * 
	 * @param parent
	 */
	public void showPopupWindowArea(View parent) {
		int intMobilePhoneWidth = WindowSizeUtil.getWidth(mContext);

		int intPopupWindowWidth = intMobilePhoneWidth;
		int intPopupWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

		// The pop-up, its grid and the area adapter are built on the first call only and reused on
		// later ones.
		if (popupWindowArea == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view_pop = mLayoutInflater.inflate(R.layout.home_waiter_waite_grad_pop, null);
			gv_menu = (GridView) view_pop.findViewById(R.id.gv_menu);
			AreaGradViewAdapter areaGradViewAdapter = new AreaGradViewAdapter(mContext, defaultAreaCityList);
			gv_menu.setAdapter(areaGradViewAdapter);
			popupWindowArea = new PopupWindow(view_pop, intPopupWindowWidth, intPopupWindowHeight);

		}

		popupWindowArea.setFocusable(true);
		popupWindowArea.setOutsideTouchable(true);
		// A background drawable, together with focus and outside-touchable, lets a touch outside
		// the pop-up close it.
		popupWindowArea.setBackgroundDrawable(new BitmapDrawable());

		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Screen-wide and sized to its content, the pop-up opens 10 pixels below the tapped bar.
		popupWindowArea.showAsDropDown(parent, 0, 10);

		popupWindowArea.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				img_area.setBackgroundResource(R.drawable.icoe_next3);

			}
		});

	}
	/**
	 * 选择排序
	 * @param parent
	 */
	public void showPopupWindowSort(View parent) {
		int intMobilePhoneWidth = WindowSizeUtil.getWidth(mContext);

		int intPopupWindowWidth = intMobilePhoneWidth;
		int intPopupWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

		if (popupWindowSort == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view_pop = mLayoutInflater.inflate(R.layout.home_waiter_waite_grad_sort_pop, null);
			// On first opening, the list gets a black background at alpha 50 out of 255, which
			// dims it behind the pop-up.
			pullRGvi.setBackgroundResource(R.color.black);
			pullRGvi.getBackground().setAlpha(50);
			gv_menu = (GridView) view_pop.findViewById(R.id.gv_menu);
			// The ids "1" and "2" are the sort values refreshData turns into isTop or viewNum.
			sortList.add(new Sort("推荐排序","1"));
			sortList.add(new Sort("人气排序","2"));
			SortGradViewAdapter sortGradViewAdapter = new SortGradViewAdapter(mContext, sortList);
			gv_menu.setAdapter(sortGradViewAdapter);
			popupWindowSort = new PopupWindow(view_pop, intPopupWindowWidth, intPopupWindowHeight);

		}

		popupWindowSort.setFocusable(true);
		popupWindowSort.setOutsideTouchable(true);
		popupWindowSort.setBackgroundDrawable(new BitmapDrawable());

		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		popupWindowSort.showAsDropDown(parent, 0, 10);

		popupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				img_sort.setBackgroundResource(R.drawable.icoe_next3);

			}
		});

	}
	/**
	 * 地区列表适配器
	 */

	public class AreaGradViewAdapter extends RaldenoAdapter {
		private Context mContext;
		private ArrayList<DefaultArea> listArea;

		public AreaGradViewAdapter(Context lContext, ArrayList<DefaultArea> listArea) {
			super(lContext);
			mContext = lContext;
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

		/**
		 * Recycled cells keep their TextView in the tag holder, so the layout is inflated only for
		 * new cells.
		 */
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

			String areaName = getItem(position).getAreaName();

			holder.txt_area_name.setText(areaName);

			// The cell's position modulo 5 chooses a background, and each of the five cases uses
			// the same drawable. For example, position 7 gives (7+1)%5 = 3.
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

			// A tap stores the area, reloads from page 0, updates the label and arrow, then closes
			// the pop-up. The area is stored before refreshData, which reads it.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (popupWindowArea != null) {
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
	 * One sort choice: name is the label shown and id is the value stored in the activity's sort
	 * field.
	 */
	class Sort{
		String id;
		String name;
		public Sort(String name,String id){
			this.name=name;
			this.id=id;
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
	/***
	 * 排序适配器
	 *
	 * */
	public class SortGradViewAdapter extends RaldenoAdapter {
		private Context mContext;
		private ArrayList<Sort> listSort;

		public SortGradViewAdapter(Context lContext, ArrayList<Sort> listSort) {
			super(lContext);
			mContext = lContext;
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

			String sortName = getItem(position).getName();

			holder.txt_area_name.setText(sortName);

			// sort must be set before refreshData(REFRESH_SORT), because that call reads it to
			// pick isTop or viewNum.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (popupWindowSort != null) {
						sort=getItem(position).getId();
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
	 * @ClassName: REFRESH
	 * @Description: 刷新服务器
	 */
	public enum REFRESH {
		/**
		 * refreshData tells modes apart by ordinal; REFRESH_SEARCH, which none of its branches
		 * names, sends the request with an empty parameter map.
		 */
		REFRESH_INIT, REFRESH_UP, REFRESH_DOWN, REFRESH_AREA, REFRESH_SORT,REFRESH_SEARCH
	}

}

/*
 * Shows a pageable grid of guides fetched from the WAITER_SELECT endpoint and lets the user narrow
 * it by typed name, an area option and a sort order. Every trigger funnels into refreshData: the
 * first load, the keyboard search key, a pull on the grid, and a tap in the area or sort popup.
 * refreshData resets or keeps the page counter and list, builds requestParams from the shared
 * fields sort, defaultArea, defaultAreaCity and the search text, and posts the request. The
 * success callback appends the page to list, which HomeWaiterAdapter displays, and sets which pull
 * directions remain. Search history is kept per logged-in client as a comma-terminated string and
 * fed to the text box's dropdown.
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
import com.raldeno.appwaiter.main.adapter.HomeWaiterAdapter;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.Waiter;
import com.raldeno.appwaiter.main.bean.rep.HomeSelectProvinceRep;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * 搜索导游Activity
 */
public class HomeWaiterCityActivity extends BaseActivity {

    /**
     * 文本显示导游
     */
    private TextView txt_waiter;

    /**
     * 文本显示区域
     */
    private TextView txt_area;

    /**
     * 区域按钮
     */
    private LinearLayout lly_area;

    /**
     * 区域图标
     */
    private ImageView img_area;



    /**
     * 排序按钮
     */
    private LinearLayout lly_sort;
    /**排序图标*/
    private ImageView img_sort;
    /**排序文本*/
    private TextView txt_sort;

    /**
     * 搜索历史文本
     */
    private AutoCompleteTextView txt_search;

    /**
     * 搜索按钮
     */
    private Button btn_search;

    /**
     * 定位文本
     */
    private TextView txt_dingwei;

    /**
     * PopupWindow 区
     */
    private PopupWindow popupWindowArea;
    /**PopupWindow 排序*/
    private PopupWindow popupWindowSort;
    /**
     * 弹出窗口视图
     */
    private View view_pop;

    /**
     * 九宫格
     */
    private GridView gv_menu;

    /**
     * 搜索历史数组
     */
    private String[] searchhistoryArray = null;

    /**
     * 适配器
     */
    private ArrayAdapter<CharSequence> adapter;


    /**
     * 导游列表返回数据
     */
    private HomeWaiterRep rep;
    /**
     * 区域列表返回数据
     */
    private HomeSelectProvinceRep repArea;

    /**
     * 省
     */
    private DefaultArea defaultArea;
    /**
     * 城市
     */
    private DefaultArea defaultAreaCity = null;
    /**
     * 本地 非本地
     */
    private DefaultArea defaultAreaLocal = null;


    /**
     * 城市 list
     */
    private ArrayList<DefaultArea> defaultAreaCityList = null;

    /**
     * 排序 list
     */
    private ArrayList<Sort> sortList = new ArrayList<>();

    /**
     * 排序方式
     */
    private String sort = "1";

    /**排序类*/
    class Sort {
        /**
         * Label shown in the sort popup.
         */
        String name;
        /**
         * Sort code from "1" to "5"; tapping an option copies it into the sort field, which
         * refreshData matches to pick the ordering key.
         */
        String id;
        public Sort(String name,String id) {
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
     * 页数
     */
    private int countpage = 0;


    /**
     * 刷新枚举类
     */
    public enum REFRESH {
        /**
         * Every value but REFRESH_SEARCH adds request parameters in refreshData.
         */
        REFRESH_INIT,
        /**
         * Sent by a pull-up on the grid.
         */
        REFRESH_UP,
        /**
         * Sent by a pull-down; reloads from page 0 with the current search text, area and sort.
         */
        REFRESH_DOWN,
        /**
         * Sent after an area pick or a keyboard search; also reloads from page 0.
         */
        REFRESH_AREA,
        /**排序 刷新*/
        REFRESH_SORT,
        /**
         * 刷新查找结果
         */
        REFRESH_SEARCH
    }

    /**
     * Everything the grid shows; the adapter holds this same instance, and it is only cleared and
     * appended in place, never reassigned.
     */
    private ArrayList<Waiter> list = new ArrayList<>();
    /**
     * Page from the last successful response; overwritten by each response and emptied once its
     * items are copied into list.
     */
    private ArrayList<Waiter> listpage = new ArrayList<>();
    private HomeWaiterAdapter homeWaiterAdapter;
    /**
     * The pull-to-refresh grid; its mode, set in the success callback, decides whether pull-up
     * paging is offered.
     */
    private PullToRefreshGridView pullRGvi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.home_waiter);
        super.onCreate(savedInstanceState);
        setCommonTitle("城市顾问");
        // findViewById must run before initData, which binds the adapter to pullRGvi and reads
        // txt_search.
        findViewById();
        initData();
    }


    /**
     * 赋值 并实例化
     */
    protected void findViewById() {
        txt_dingwei = (TextView) findViewById(R.id.txt_dingwei);
        txt_search = (AutoCompleteTextView) findViewById(R.id.txt_search);
        btn_search = (Button) findViewById(R.id.btn_search);
        txt_search.setHint("请输入导游姓名");//搜索历史提示名
        //搜索历史软键盘动作事件
        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed; other actions return false so
                // their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // History is stored under the logged-in client's id, so a guest's search is
                    // sent but not remembered.
                    if (CheckLogin.isLogin()) {
                        save();
                    }
                    // Reloads from page 0 using the text now in the box as realname, keeping the
                    // chosen area and sort.
                    refreshData(REFRESH.REFRESH_AREA);
                    handled = true;
                }
                return handled;
            }
        });
        //清空搜索内容并收起软键盘
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text does not reload; the grid keeps the last results until the
                // next search, pull or pick.
                txt_search.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
                getarea(v);
            }
        });


        txt_sort = (TextView) findViewById(R.id.txt_sort);
        lly_sort = (LinearLayout) findViewById(R.id.lly_sort);
        img_sort = (ImageView) findViewById(R.id.img_sort);
        /**排序*/
        lly_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowSort(v);
            }
        });

        pullRGvi = (PullToRefreshGridView) findViewById(R.id.pullRGvi);
        // Pull-down starts over at page 0; pull-up asks for the page in countpage, which the
        // success callback advanced after the last full page.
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

    /**
     * 初始化一些数据对象，和设置适配器
     */
    public void initData() {
        changeSearchHistory();

        // Precondition: the starting intent must carry a serializable DefaultArea under
        // "defaultArea"; every refresh mode but REFRESH_SEARCH reads its id as provinceId.
        Bundle bundle = mIntent.getExtras();
        defaultArea = (DefaultArea) bundle.getSerializable("defaultArea");

        // The adapter is handed list itself, so refreshData only needs notifyDataSetChanged after
        // changing it.
        homeWaiterAdapter = new HomeWaiterAdapter(mContext, list);
        pullRGvi.setAdapter(homeWaiterAdapter);


        refreshData(REFRESH.REFRESH_INIT);
    }

    /**
     * 保存
     */
    public void save() {
        String text = txt_search.getText().toString();
        // Empty text is not stored, but the dropdown is still refreshed below.
        if (!CommonUtil.isNull(text)) {
            String searchHistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
            // Entries end in a comma, so this test skips a name already present: with history
            // "Li,Wang," a search for "Li" finds "Li," and nothing is appended.
            if (!searchHistory.contains(text + ",")) {
                StringBuilder builder = new StringBuilder(searchHistory);
                // New entries go at the end, so the dropdown lists them oldest first.
                builder.append(text + ",");
                TourismApplication.getInstance().setSearchHistory(builder.toString(), CheckLogin.client.getId());
            }
        }
        changeSearchHistory();
    }

    /**
     * 更换搜索历史
     */
    protected void changeSearchHistory() {
        // Guests get no dropdown; history lookups need CheckLogin.client.
        if (CheckLogin.isLogin()) {
            String searchHistory = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());

            // split drops the trailing empty piece, so "Li,Wang," gives the two entries Li and
            // Wang.
            if (searchHistory.length() > 0) {
                searchhistoryArray = searchHistory.split(",");
            } else {
                // With no stored history, a non-empty text box seeds it with the current text.
                String text = txt_search.getText().toString();
                if (!CommonUtil.isNull(text)) {
                    StringBuilder builder = new StringBuilder(searchHistory);
                    builder.append(text + ",");
                    TourismApplication.getInstance().setSearchHistory(builder.toString(), CheckLogin.client.getId());

                    searchhistoryArray = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId()).split(",");
                }
            }

            // Null only while nothing has been loaded yet; then no adapter is set and the box
            // offers no suggestions.
            if (searchhistoryArray != null) {
                // A new adapter is built on each call, so newly saved entries show up in the
                // dropdown.
                adapter = new ArrayAdapter<CharSequence>(this, R.layout.common_dropdown_item, searchhistoryArray);
                txt_search.setAdapter(adapter);
            }
        }

    }

    /**
     * Method Name: refreshData Description:刷新数据和页面
     * 获取导游列表接口
     */
    public void refreshData(REFRESH refreshEnum) {
        // Every mode but REFRESH_UP restarts at page 0 with an empty list; REFRESH_UP keeps both
        // so the new page is appended after the rows already shown.
        switch (refreshEnum) {
            case REFRESH_INIT:
                countpage = 0;//初始刷新
                list.clear();
                break;
            case REFRESH_UP:
                break;
            case REFRESH_DOWN:

                countpage = 0;//初始刷新
                list.clear();
                break;
            case REFRESH_AREA:
                countpage = 0;//初始刷新
                list.clear();
                break;
            case REFRESH_SORT:
                countpage = 0;//初始刷新
                list.clear();
                break;
            case REFRESH_SEARCH:
                countpage = 0;//初始刷新
                list.clear();
                break;
        }
        // Notified before the request so a cleared grid empties at once instead of showing old
        // rows while loading.
        homeWaiterAdapter.notifyDataSetChanged();


        // requestParams is a shared field, so it is emptied first to keep keys from the previous
        // request out of this one. For REFRESH_SEARCH none of the blocks below fill it, so that
        // request goes out with no parameters.
        requestParams.clear();
        String path = ServerUrlConstant.WAITER_SELECT.getMethod();
        /** 初始化刷新*/
        if (refreshEnum.ordinal() == REFRESH.REFRESH_INIT.ordinal()) {
            // The first load filters by province only; the other keys are sent empty, and the sort
            // field's default "1" is not applied here.
            requestParams.put("provinceId", String.valueOf(defaultArea.getId()));
            requestParams.put("cityId", "");
            requestParams.put("realname", "");// 导游姓名

            requestParams.put("pageSize", "");
            requestParams.put("pageIndex", String.valueOf(countpage));//页数

            requestParams.put("isTop", "");
            requestParams.put("waiterLevel", "");
            requestParams.put("score", "");
            requestParams.put("quesNum", "");
        }
        /** 区域(等级 评分 提问次数)*/
        // Pulling either way keeps the area, search and sort that the list was loaded with.
        if (refreshEnum.ordinal() == REFRESH.REFRESH_AREA.ordinal() || refreshEnum.ordinal() == REFRESH.REFRESH_UP.ordinal()
                || refreshEnum.ordinal() == REFRESH.REFRESH_DOWN.ordinal()) {
            // cityId is sent only once an option has been picked in the area popup, and then
            // carries that option's id "0", "1" or "2".
            requestParams.put("provinceId", defaultArea.getId());
            if (defaultAreaCity != null)
                requestParams.put("cityId", defaultAreaCity.getId());
            // realname is the live box text, so a pull after editing the box without pressing
            // search also applies the edited text.
            requestParams.put("realname", txt_search.getText().toString());// 导游姓名
            requestParams.put("pageSize", "");
            // countpage is 0 after the reset above, or for a pull-up the index of the next page.
            requestParams.put("pageIndex", String.valueOf(countpage));//页数

            // At most one ordering key is added, named after the code and carrying the code
            // itself: sort "3" sends score="3", while "5" adds no key.
            if (sort.equals("1"))//推荐 isTop
                requestParams.put("isTop", sort);
            if (sort.equals("2"))//等级 waiterLevel
                requestParams.put("waiterLevel", sort);
            if (sort.equals("3"))//评分 score
                requestParams.put("score", sort);
            if (sort.equals("4"))//问题 quesNum
                requestParams.put("quesNum", sort);
            if (sort.equals("5")) {//注册时间
            }
        }
        /** 排序*/
        if (refreshEnum.ordinal() == REFRESH.REFRESH_SORT.ordinal()) {
            requestParams.put("provinceId", defaultArea.getId());
            if (defaultAreaCity != null)
                requestParams.put("cityId", defaultAreaCity.getId());
            // This mode also sends the picked option's id a second time as areaId.
            if (defaultAreaCity != null)
                requestParams.put("areaId", defaultAreaCity.getId());
            requestParams.put("realname", txt_search.getText().toString());// 导游姓名
            requestParams.put("pageSize", "");
            requestParams.put("pageIndex", String.valueOf(countpage));//页数

            if (sort.equals("1"))//推荐 isTop
                requestParams.put("isTop", sort);
            if (sort.equals("2"))//等级 waiterLevel
                requestParams.put("waiterLevel", sort);
            if (sort.equals("3"))//评分 score
                requestParams.put("score", sort);
            if (sort.equals("4"))//问题 quesNum
                requestParams.put("quesNum", sort);
            if (sort.equals("5")) {//注册时间
            }
        }

        // Each handler branch calls onRefreshComplete so the pull spinner stops whether or not
        // data came back.
        raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerSuccess(String result) {
                pullRGvi.onRefreshComplete();
                // A null parse leaves list, grid mode and countpage as they were.
                rep = JsonUtility.fromJson(result, HomeWaiterRep.class);
                if (rep != null) {
                    listpage = rep.getInfo().getListItems();
                    if (null != listpage && listpage.size() != 0) {

                        // 15 items counts as a full page: fewer means no more pages, so only
                        // pull-down stays, while a full page enables pull-up and advances
                        // countpage. E.g. 15 items then 7: countpage goes from 0 to 1, the pull-up
                        // asks for pageIndex 1, gets 7, and pull-up is switched off with countpage
                        // left at 1.
                        if (listpage.size() < 15) {
                            pullRGvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);
                            countpage++;
                        }
                        list.addAll(listpage);
                        // list already holds the items, so emptying listpage does not affect the
                        // grid.
                        listpage.clear();
                    } else {
                        // An empty page after earlier pages keeps the current mode; an empty
                        // result on a fresh load disables pulling until a later search, area or
                        // sort refresh returns items.
                        if (list.size() == 0) {
                            pullRGvi.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                    homeWaiterAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void callBackForGetDataFailed(String result) {
                // On failure the list stays as the reset above left it, which for every mode but
                // pull-up is empty.
                pullRGvi.onRefreshComplete();
            }

            @Override
            public void callBackForServerFailed(String result) {
                pullRGvi.onRefreshComplete();
            }
        });

    }


    /**区域点击事件 填充区域选项并弹出区域窗口
     */

    public void getarea(View v) {
        // The list is created once and then cleared and refilled on each click; the area adapter
        // keeps this same instance, so it shows the three fixed options.
        if (defaultAreaCityList == null) {
            defaultAreaCityList = new ArrayList<>();
        }
        defaultAreaCityList.clear();

        // Option ids are "0", "1" and "2": "全部区域", "本地" and "非本地".
        DefaultArea allAreas = new DefaultArea();
        allAreas.setId("0");
        allAreas.setAreaName("全部区域");
        defaultAreaCityList.add(allAreas);

        DefaultArea local = new DefaultArea();
        local.setId("1");
        local.setAreaName("本地");
        defaultAreaCityList.add(local);

        DefaultArea nonLocal = new DefaultArea();
        nonLocal.setId("2");
        nonLocal.setAreaName("非本地");
        defaultAreaCityList.add(nonLocal);

        showPopupWindowArea(v);
    }


    /**
     * 区PopupWindow
     */
    public void showPopupWindowArea(View parent) {
        // The popup spans the screen width and wraps its content height.
        int intMobilePhoneWidth = WindowSizeUtil.getWidth(mContext);
        int intPopupWindowWidth = intMobilePhoneWidth;
        int intPopupWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Built on the first call only; later calls reshow the same window and grid. view_pop and
        // gv_menu are shared with the sort popup and refer to whichever popup was built last.
        if (popupWindowArea == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            view_pop = layoutInflater.inflate(R.layout.home_waiter_waite_grad_pop, null);
            view_pop.setBackgroundResource(com.easemob.easeui.R.color.white);
            gv_menu = (GridView) view_pop.findViewById(R.id.gv_menu);//gv_menu
            AreaGradViewAdapter areaGradViewAdapter;
            areaGradViewAdapter = new AreaGradViewAdapter(mContext, defaultAreaCityList);
            gv_menu.setAdapter(areaGradViewAdapter);

            popupWindowArea = new PopupWindow(view_pop, intPopupWindowWidth, intPopupWindowHeight);
        }
        // This is important, or Popwindow cant dismiss when touch outside
        popupWindowArea.setFocusable(true);
        popupWindowArea.setOutsideTouchable(true);
        popupWindowArea.setBackgroundDrawable(new BitmapDrawable());

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Anchored below the tapped area row, offset 10 pixels down.
        popupWindowArea.showAsDropDown(parent, 0, 10);
        popupWindowArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing by any route, an outside touch or a pick, resets the area arrow icon.
                img_area.setBackgroundResource(R.drawable.icoe_next3);
            }
        });

    }

    public void showPopupWindowSort(View parent) {
        int intMobilePhoneWidth = WindowSizeUtil.getWidth(mContext);
        int intPopupWindowWidth = intMobilePhoneWidth;
        int intPopupWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The five options are added only while the popup is first built, so reopening it does not
        // add them again.
        if (popupWindowSort == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            view_pop = layoutInflater.inflate(R.layout.home_waiter_waite_grad_sort_pop, null);
            view_pop.setBackgroundResource(com.easemob.easeui.R.color.white);
            gv_menu = (GridView) view_pop.findViewById(R.id.gv_menu);//gv_menu
            SortGradViewAdapter sortGradViewAdapter;
            sortList.add(new Sort("推荐排序","1"));//1推荐2等级3评分4提问次数 5 注册时间
            sortList.add(new Sort("等级最高","2"));
            sortList.add(new Sort("评价最高","3"));
            sortList.add(new Sort("咨询最多","4"));
            sortList.add(new Sort("注册时间","5"));
            sortGradViewAdapter = new SortGradViewAdapter(mContext, sortList);
            gv_menu.setAdapter(sortGradViewAdapter);

            popupWindowSort = new PopupWindow(view_pop, intPopupWindowWidth, intPopupWindowHeight);
        }
        // This is important, or Popwindow cant dismiss when touch outside
        popupWindowSort.setFocusable(true);
        popupWindowSort.setOutsideTouchable(true);
        popupWindowSort.setBackgroundDrawable(new BitmapDrawable());

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        popupWindowSort.showAsDropDown(parent, 0, 10);
        popupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the sort arrow whenever the popup closes.
                img_sort.setBackgroundResource(R.drawable.icoe_next3);
            }
        });

    }

    /**
     * Grid adapter for the sort popup; each cell shows one Sort's name and applies its code when
     * tapped.
     */
    public class SortGradViewAdapter extends RaldenoAdapter {

        private Context mContext;
        private ArrayList<Sort> listSort;

        public SortGradViewAdapter(Context context,
                                         ArrayList<Sort> listSort) {
            super(context);
            mContext = context;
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

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycled cells reuse the TextView found once and kept in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.home_waiter_sort_grad, null);
                holder = new ViewHolder();
                holder.txt_area_name = (TextView) convertView
                        .findViewById(R.id.txt_area_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            String sortName = getItem(position).getName();
            holder.txt_area_name.setText(sortName);


            // The listener is set on every bind, so a recycled cell acts on the position it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindowSort != null) {
                        // sort must be set before refreshData, which reads it to choose the
                        // ordering key.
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
         * Grid adapter for the area popup, showing the options built in getarea.
         */
        public class AreaGradViewAdapter extends RaldenoAdapter {

            private Context mContext;
        private ArrayList<DefaultArea> listArea;

        public AreaGradViewAdapter(Context context,
                                   ArrayList<DefaultArea> listArea) {
            super(context);
            mContext = context;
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

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.home_waiter_area_grad, null);
                holder = new ViewHolder();
                holder.txt_area_name = (TextView) convertView
                        .findViewById(R.id.txt_area_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            String areaName = getItem(position).getAreaName();
            holder.txt_area_name.setText(areaName);

            // All five remainders pick common_shap_blue, so every cell gets the same background.
            if ((position + 1) % 5 == 1)
                holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
            else if ((position + 1) % 5 == 2)
                holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
            else if ((position + 1) % 5 == 3)
                holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
            else if ((position + 1) % 5 == 4)
                holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);
            else if ((position + 1) % 5 == 0)
                holder.txt_area_name.setBackgroundResource(R.drawable.common_shap_blue);


            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindowArea != null) {
                            // The option goes into defaultAreaCity before refreshing because
                            // refreshData sends its id as cityId.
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

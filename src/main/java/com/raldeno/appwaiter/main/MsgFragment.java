/*
 * Shows the signed-in waiter's journey orders in a pull-to-refresh list with four tabs, and loads
 * them from the server one page at a time. Tab clicks, pull gestures and EventBus events all call
 * refreshData. refreshData either resets or keeps the page counter and the shared list, picks the
 * endpoint and parameters for the current tab, and posts the request. The success callback appends
 * the returned page to that list and notifies the nested OrderAdapter, which reads the same list
 * to build its rows. onCreateView must bind the views in findViewById before initdata attaches
 * listeners and starts the first load.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseFragment;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.main.bean.JourneyOrder;
import com.raldeno.appwaiter.main.bean.rep.HomeSelectProvinceRep;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterRep;
import com.raldeno.appwaiter.main.bean.rep.JourneyOrderRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class MsgFragment extends BaseFragment {

    /**
     * Created once in initdata and kept across view rebuilds; it reads the fragment's list field
     * directly rather than holding its own copy.
     */
    private OrderAdapter orderAdapter=null;
    private ListView listView=null;
    /**
     * Selected tab: 0 all, 1 jingxing, 2 zixun, 3 zhanshi. Pull gestures read it to repeat the
     * selected tab's query, and tab clicks compare against it so tapping the already selected tab
     * does nothing.
     */
    private int currentIndex=0;
    private PullToRefreshListView pullRGvi;
    private TextView txt_all,txt_jingxing,txt_zixun,txt_zhanshi,txt_edit;
    private LinearLayout lly_jingxing,lly_zixun,lly_zhanshi,lly_all;
    /**
     * Page index sent as pageIndex on the next request. It is reset to 0 by every refresh except a
     * pull-up, and raised by one only after a full page arrives.
     */
    private int countpage=0;
    /** Counts the requests sent, so that only the reply to the latest one is shown. */
    private int requestCount=0;
    private View viWholeView;
    /**
     * Rows shown by OrderAdapter. It is cleared on every reset and grown by appending each
     * received page.
     */
    private ArrayList<JourneyOrder>list=new ArrayList<JourneyOrder>();
    /**
     * Holds the page from the latest reply only until its items are copied into list.
     */
    private ArrayList<JourneyOrder>listpage=new ArrayList<JourneyOrder>();
    private HomeWaiterRep rep;
    private HomeSelectProvinceRep repArea;
    private String provinceId;
    /**
     * The first four constants start a tab from page 0. REFRESH_DOWN reloads the current tab from
     * page 0, and REFRESH_UP fetches the next page of the current tab without clearing.
     */
    public static enum REFRESH{REFRESH_All,REFRESH_JINGXING,REFRESH_ZIXUN,REFRESH_ZHANSHI,REFRESH_UP,REFRESH_DOWN}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here and unsubscribing in onDestroy ties event delivery to the fragment's
        // whole life, not only to its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A route's page posts "1" once it has deleted the route; the shown list is loaded again. */
    public void onEventMainThread(String event) {
        // The string's value is not checked, so any String posted on the default bus reloads the
        // current tab from its first page.
        refreshData(REFRESH.REFRESH_DOWN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflates with the application-wide context rather than the passed inflater; views are
        // then looked up from this root in findViewById.
        viWholeView = LayoutInflater.from(TourismApplication.getInstance()).inflate(
                R.layout.order_home, container, false);
        findViewById();
        initdata();
        return viWholeView;
    }

    public void findViewById() {
        txt_all= (TextView) viWholeView.findViewById(R.id.txt_all);
        txt_jingxing= (TextView) viWholeView.findViewById(R.id.txt_jingxing);
        txt_zixun= (TextView) viWholeView.findViewById(R.id.txt_zixun);
        txt_zhanshi=(TextView)viWholeView.findViewById(R.id.txt_zhanshi);
        lly_jingxing=(LinearLayout)viWholeView.findViewById(R.id.lly_jingxing);
        lly_zixun=(LinearLayout)viWholeView.findViewById(R.id.lly_zixun);
        lly_zhanshi=(LinearLayout)viWholeView.findViewById(R.id.lly_zhanshi);
        lly_all=(LinearLayout)viWholeView.findViewById(R.id.lly_all);
        pullRGvi=(PullToRefreshListView)viWholeView.findViewById(R.id.pullRLvi);
        // Both pull directions start enabled. The success callback in refreshData later narrows or
        // disables them based on how many items a reply carries.
        pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);
        txt_edit = (TextView) viWholeView.findViewById(R.id.txt_comm_head_rght);
        txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's right-hand text opens JourneyFuwuCityActivity with no extras.
                Intent intent=new Intent(getActivity(),JourneyFuwuCityActivity.class);
                startActivity(intent);
            }
        });
    }

    public void initdata() {
        pullRGvi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull down reloads the current tab from page 0. Pull up asks for page countpage
                // and appends it to the rows already shown.
                refreshData(REFRESH.REFRESH_DOWN);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refreshData(REFRESH.REFRESH_UP);
            }

        });
        txt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab listener follows the same pattern: do nothing if the tab is already
                // selected; otherwise record its index, colour its text and bar blue and the other
                // three black and grey, then start that tab from page 0.
                if (currentIndex!=0){
                    currentIndex=0;
                    txt_all.setTextColor(getResources().getColor(R.color.blue));
                    lly_all.setBackgroundResource(R.color.blue);
                    txt_jingxing.setTextColor(getResources().getColor(R.color.black));
                    lly_jingxing.setBackgroundResource(R.color.grey);
                    txt_zixun.setTextColor(getResources().getColor(R.color.black));
                    lly_zixun.setBackgroundResource(R.color.grey);
                    txt_zhanshi.setTextColor(getResources().getColor(R.color.black));
                    lly_zhanshi.setBackgroundResource(R.color.grey);
                    refreshData(REFRESH.REFRESH_All);
                }
            }
        });
        txt_jingxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndex!=1){
                    currentIndex=1;
                    txt_jingxing.setTextColor(getResources().getColor(R.color.blue));
                    lly_jingxing.setBackgroundResource(R.color.blue);
                    txt_all.setTextColor(getResources().getColor(R.color.black));
                    lly_all.setBackgroundResource(R.color.grey);
                    txt_zixun.setTextColor(getResources().getColor(R.color.black));
                    lly_zixun.setBackgroundResource(R.color.grey);
                    txt_zhanshi.setTextColor(getResources().getColor(R.color.black));
                    lly_zhanshi.setBackgroundResource(R.color.grey);
                    refreshData(REFRESH.REFRESH_JINGXING);
                }
            }
        });
        txt_zixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndex!=2){
                    currentIndex=2;
                    txt_zixun.setTextColor(getResources().getColor(R.color.blue));
                    lly_zixun.setBackgroundResource(R.color.blue);
                    txt_all.setTextColor(getResources().getColor(R.color.black));
                    lly_all.setBackgroundResource(R.color.grey);
                    txt_jingxing.setTextColor(getResources().getColor(R.color.black));
                    lly_jingxing.setBackgroundResource(R.color.grey);
                    txt_zhanshi.setTextColor(getResources().getColor(R.color.black));
                    lly_zhanshi.setBackgroundResource(R.color.grey);
                    refreshData(REFRESH.REFRESH_ZIXUN);
                }
            }
        });
        txt_zhanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndex!=3){
                    currentIndex=3;
                    txt_zhanshi.setTextColor(getResources().getColor(R.color.blue));
                    lly_zhanshi.setBackgroundResource(R.color.blue);
                    txt_all.setTextColor(getResources().getColor(R.color.black));
                    lly_all.setBackgroundResource(R.color.grey);
                    txt_jingxing.setTextColor(getResources().getColor(R.color.black));
                    lly_jingxing.setBackgroundResource(R.color.grey);
                    txt_zixun.setTextColor(getResources().getColor(R.color.black));
                    lly_zixun.setBackgroundResource(R.color.grey);
                    refreshData(REFRESH.REFRESH_ZHANSHI);
                }
            }
        });
        // Sets the same look as a click on the all tab, without going through its listener. That
        // listener would skip the reload if currentIndex were already 0.
        currentIndex = 0;
        txt_all.setTextColor(getResources().getColor(R.color.blue));
        lly_all.setBackgroundResource(R.color.blue);
        txt_jingxing.setTextColor(getResources().getColor(R.color.black));
        lly_jingxing.setBackgroundResource(R.color.grey);
        txt_zixun.setTextColor(getResources().getColor(R.color.black));
        lly_zixun.setBackgroundResource(R.color.grey);
        txt_zhanshi.setTextColor(getResources().getColor(R.color.black));
        lly_zhanshi.setBackgroundResource(R.color.grey);
        // The null check reuses the same adapter if initdata runs again, on the new view's list.
        listView=pullRGvi.getRefreshableView();
        if (orderAdapter == null)
            orderAdapter = new OrderAdapter();

        listView.setAdapter(orderAdapter);
        // Initial load. It clears list and page as a tab switch does, so rows from an earlier view
        // are not kept.
        refreshData(REFRESH.REFRESH_All);

    }
    public void refreshData(REFRESH refreshEnum) {
        // Every case except REFRESH_UP starts over. Clearing list and notifying first makes the
        // old rows vanish at once rather than when the reply arrives.
        switch (refreshEnum) {
            case REFRESH_All://刷新全部
            case REFRESH_DOWN://下拉加载最新
            case REFRESH_JINGXING://进行中的行程
            case REFRESH_ZIXUN://咨询中的行程
            case REFRESH_ZHANSHI://展示行程
                countpage = 0;
                list.clear();
                if (orderAdapter != null)
                    orderAdapter.notifyDataSetChanged();
                break;
        }
        // requestParams and raldenoAsyncTask are inherited; the map is cleared so keys from the
        // previous tab, such as planStatus or token, are not sent again.
        requestParams.clear();
        String path = ServerUrlConstant.JOURNEY_SELECTALLJOURNEY.getMethod();
        // Each tab maps to one endpoint. Every request sends waiterId, pageIndex and an empty
        // pageSize. Tab 1 adds planStatus "3" and tab 2 adds the user's token. REFRESH_DOWN and
        // REFRESH_UP repeat the same choice keyed on currentIndex.
        switch (refreshEnum) {
            case REFRESH_All://刷新全部
                path = ServerUrlConstant.JOURNEY_SELECTALLJOURNEY.getMethod();
                requestParams.put("waiterId",TourismApplication.getInstance().getSysUser().getId());
                requestParams.put("pageIndex",String.valueOf(countpage));
                requestParams.put("pageSize","");
                break;
            case REFRESH_DOWN://下拉加载最新
                // If currentIndex falls outside 0 to 3, no case matches and the request goes to
                // the default path with an empty parameter map.
                switch (currentIndex){
                    case 0:
                        path = ServerUrlConstant.JOURNEY_SELECTALLJOURNEY.getMethod();
                        requestParams.put("waiterId",TourismApplication.getInstance().getSysUser().getId());
                        requestParams.put("pageIndex",String.valueOf(countpage));
                        requestParams.put("pageSize","");
                        break;
                    case 1:
                        path = ServerUrlConstant.TRAVEL_SELECTWAITERLINE.getMethod();
                        requestParams.put("waiterId",TourismApplication.getInstance().getSysUser().getId());
                        requestParams.put("planStatus","3");
                        requestParams.put("pageIndex",String.valueOf(countpage));
                        requestParams.put("pageSize","");
                        break;
                    case 2:
                        path = ServerUrlConstant.TRAVEL_SELECTASKJOURNEY.getMethod();
                        requestParams.put("waiterId",TourismApplication.getInstance().getSysUser().getId());
                        requestParams.put("pageIndex",String.valueOf(countpage));
                        requestParams.put("pageSize","");
                        requestParams.put("token",TourismApplication.getInstance().getSysUser().getToken());
                        break;
                    case 3:
                        path = ServerUrlConstant.JOURNEY_SELECTSHOWJOURNEY.getMethod();
                        requestParams.put("waiterId",TourismApplication.getInstance().getSysUser().getId());
                        requestParams.put("pageIndex",String.valueOf(countpage));
                        requestParams.put("pageSize","");
                        break;
                }
                break;
            case REFRESH_UP://上拉加载更多
                switch (currentIndex){
                    case 0:
                        path = ServerUrlConstant.JOURNEY_SELECTALLJOURNEY.getMethod();
                        requestParams.put("waiterId",TourismApplication.getInstance().getSysUser().getId());
                        requestParams.put("pageIndex",String.valueOf(countpage));
                        requestParams.put("pageSize","");
                        break;
                    case 1:
                        path = ServerUrlConstant.TRAVEL_SELECTWAITERLINE.getMethod();
                        requestParams.put("waiterId",TourismApplication.getInstance().getSysUser().getId());
                        requestParams.put("planStatus","3");
                        requestParams.put("pageIndex",String.valueOf(countpage));
                        requestParams.put("pageSize","");
                        break;
                    case 2:
                        path = ServerUrlConstant.TRAVEL_SELECTASKJOURNEY.getMethod();
                        requestParams.put("waiterId",TourismApplication.getInstance().getSysUser().getId());
                        requestParams.put("pageIndex",String.valueOf(countpage));
                        requestParams.put("pageSize","");
                        requestParams.put("token",TourismApplication.getInstance().getSysUser().getToken());
                        break;
                    case 3:
                        path = ServerUrlConstant.JOURNEY_SELECTSHOWJOURNEY.getMethod();
                        requestParams.put("waiterId",TourismApplication.getInstance().getSysUser().getId());
                        requestParams.put("pageIndex",String.valueOf(countpage));
                        requestParams.put("pageSize","");
                        break;
                }
                break;
            case REFRESH_JINGXING://进行中的行程
                path = ServerUrlConstant.TRAVEL_SELECTWAITERLINE.getMethod();
                requestParams.put("waiterId",TourismApplication.getInstance().getSysUser().getId());
                requestParams.put("planStatus","3");
                requestParams.put("pageIndex",String.valueOf(countpage));
                requestParams.put("pageSize","");
                break;
            case REFRESH_ZIXUN://咨询中的行程
                path = ServerUrlConstant.TRAVEL_SELECTASKJOURNEY.getMethod();
                requestParams.put("waiterId",TourismApplication.getInstance().getSysUser().getId());
                requestParams.put("pageIndex",String.valueOf(countpage));
                requestParams.put("pageSize","");
                requestParams.put("token",TourismApplication.getInstance().getSysUser().getToken());
                break;
            case REFRESH_ZHANSHI://展示行程
                path = ServerUrlConstant.JOURNEY_SELECTSHOWJOURNEY.getMethod();
                requestParams.put("waiterId",TourismApplication.getInstance().getSysUser().getId());
                requestParams.put("pageIndex",String.valueOf(countpage));
                requestParams.put("pageSize","");
                break;
        }
        // Example: tapping tab 1 makes this request 5; tapping tab 2 before it replies makes
        // request 6. Reply 5 then fails the check below and is not appended to tab 2's rows.
        final int request = ++requestCount;
        raldenoAsyncTask.excutePosetRequest(path, requestParams,
                new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerSuccess(String result) {
                        // A reply to an earlier tab or pull, still on its way when a newer request
                        // was sent, is dropped.
                        if (request != requestCount) {
                            return;
                        }
                        // Only the success path checks the request number. A failure reply from
                        // any request just ends the pull spinner.
                        pullRGvi.onRefreshComplete();
                        JourneyOrderRep rep = JsonUtility.fromJson(result,
                                JourneyOrderRep.class);
                        if (rep != null) {
                            // Worked example on one tab: the first reply holds 15 items, so
                            // countpage becomes 1 and pull-up stays on. A pull-up then sends
                            // pageIndex 1; if it returns 7 items, list holds 22 and only pull-down
                            // remains.
                            listpage = rep.getInfo().getListItems();
                            if (listpage != null
                                    && listpage.size() != 0) {
                                // a short page means there is nothing more to load
                                if (listpage.size() < 15) {
                                    pullRGvi
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);
                                    // Advanced only after a full page, so a pull-up after a short
                                    // page would ask for the same index again. The mode change
                                    // above prevents that pull-up.
                                    countpage++;
                                }
                                list.addAll(listpage);
                                // Safe to clear because addAll already copied the references into
                                // list.
                                listpage.clear();
                            } else {
                                // An empty reply on a later page leaves the mode as it was. An
                                // empty first page turns off both pull directions. The mode is
                                // reset only by a later successful reply that carries items, as
                                // when another tab is chosen and loads rows.
                                if (list.size() == 0) {

                                    pullRGvi.setMode(PullToRefreshBase.Mode.DISABLED);
                                }

                            }
                            // Called even when nothing was added, so an emptied list redraws as
                            // the empty placeholder.
                            orderAdapter.notifyDataSetChanged();

                        }
                    }
                    @Override
                    protected void callBackForGetDataFailed(String result) {
                        pullRGvi.onRefreshComplete();
                    }
                    @Override
                    public void callBackForServerFailed(String result) {
                        pullRGvi.onRefreshComplete();
                    }
                });

    }
    /**
     * Non-static inner class: it reads the enclosing fragment's list and getActivity(), so it must
     * not outlive the fragment.
     */
    class OrderAdapter extends RaldenoAdapter {
        private LayoutInflater inflater = null;

        public OrderAdapter() {
            // Built during onCreateView, when getActivity() already returns the hosting activity.
            super(getActivity());
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public boolean isEmpty() {
            return list == null || (list != null && list.isEmpty());
        }

        @Override
        public int getCount() {
            // When there are no rows, it reports the base class's VIEWTYPE_EMPTY count instead of
            // zero; getView then returns the empty placeholder for those positions.
            return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
        }

        @Override
        public JourneyOrder getItem(int position) {
            // Only called on the non-empty path of getView, where position is below list.size().
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (isEmpty()) {
                v = getEmptyView(parent);
            } else {
                ViewHolder vh;
                // A recycled view is reused only if it carries a ViewHolder under the
                // VIEWTYPE_NORMAL tag. Any other view is replaced by a newly inflated row.
                if (v == null || v.getTag(R.id.VIEWTYPE_NORMAL) == null) {
                    v = inflater.inflate(R.layout.journey_item_order, null);
                    vh = new ViewHolder();

                    vh.img_logo = (CircleImageView) v
                            .findViewById(R.id.img_logo);
                    vh.txt_name=(TextView)v.findViewById(R.id.txt_name);
                    vh.txt_status=(TextView)v
                            .findViewById(R.id.txt_status);
                    v.setTag(R.id.VIEWTYPE_NORMAL, vh);
                } else {
                    vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_NORMAL);
                }
                TourismApplication.getInstance().getImageUtility();
                // Loads the order's icon URL into the round image. The row's name and status texts
                // are then set from the same item.
                TourismApplication.getInstance().getImageUtility()
                            .showImage(
                                    getItem(position).getIcon(),
                                    vh.img_logo);
                vh.txt_name.setText(getItem(position).getOrderName());
                vh.txt_status.setText(getItem(position).getStatusName());
                // A new listener is set on every bind, so a recycled row always opens the order at
                // its current position.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the web view for one journey. It passes the order object under
                        // "journeyorder", plus a url, id and name. For journeyId 42 the url is the
                        // LINE_VIEWLINE method string followed by "id=42&status=1".
                        Intent intent=new Intent(getActivity(),JourneyOrderWebViewActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("journeyorder", getItem(position));
                        intent.putExtras(bundle);
                        intent.putExtra("url", ServerUrlConstant.LINE_VIEWLINE
                                .getMethod()
                                + "id="
                                + getItem(position).getJourneyId()
                                + "&status=1");
                        intent.putExtra("id", getItem(position).getJourneyId());
                        intent.putExtra("name", getItem(position).getOrderName());
                        startActivity(intent);
                    }
                });
            }
            return v;
        }

        /**
         * Caches the three child views of one row so that rebinding skips findViewById.
         */
        class ViewHolder {
            CircleImageView img_logo;
            TextView txt_name,txt_status;
        }
    }
}

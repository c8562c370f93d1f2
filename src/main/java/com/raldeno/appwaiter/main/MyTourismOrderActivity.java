/*
 * Shows the signed-in user's tourism orders in a pull-to-refresh list, loaded from the server one
 * page at a time. onCreate binds the views, reads id and token from the application's user, builds
 * the adapter over listItems and wires the refresh and item-click listeners. onResume and
 * pull-down restart at page 0 with an empty list, while pull-up asks for the page in PAGEINDEX.
 * refreshData posts the request, and its success callback appends the page to listItems, moves
 * PAGEINDEX on only after a full page, and picks which pulls stay allowed. The adapter and the
 * callbacks share the same listItems instance.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.main.adapter.MyTourismOrderAdapter;
import com.raldeno.appwaiter.main.bean.Travel;
import com.raldeno.appwaiter.main.bean.rep.MyTourismOrder;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * 我的旅游订单
 *
 */

public class MyTourismOrderActivity extends BaseActivity
{
    @Bind(R.id.btn_comm_head_left)
    Button btnCommHeadLeft;
    @Bind(R.id.txt_comm_head_title)
    TextView txtCommHeadTitle;
    @Bind(R.id.btn_comm_head_right)
    Button btnCommHeadRight;
    @Bind(R.id.txt_comm_head_rght)
    TextView txtCommHeadRght;
    @Bind(R.id.relTitle)
    RelativeLayout relTitle;
    @Bind(R.id.pullRLvi)
    PullToRefreshListView pullRLvi;

    private String id;
    private String token;
    /**
     * Index of the next page to request; it returns to 0 on pull-down or resume and grows only
     * after a full page arrives.
     */
    private int PAGEINDEX=0;
    /**
     * A reply shorter than this is taken as the last page. The request itself sends an empty
     * pageSize, so this value is only used for that comparison.
     */
    private int PAGESIZE=15;
    private ArrayList<Travel> listItems = new ArrayList<Travel>();
    private MyTourismOrderAdapter myTourismOrderAdapter;
    private ListView listview;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tourism_order);
        // Binding has to come after setContentView so the ids exist, and before initdata, which
        // uses pullRLvi.
        ButterKnife.bind(this);
        setCommonTitle("我的旅游订单");
        initdata();
    }


    private void initdata()
    {
        // The list is replaced before the adapter is built, so the adapter and the refresh
        // callbacks work on this one instance.
        listItems=new ArrayList<Travel>();
        id=TourismApplication.getInstance().getSysUser().getId();
        token=TourismApplication.getInstance().getSysUser().getToken();
        myTourismOrderAdapter=new MyTourismOrderAdapter(getBaseContext(), listItems);
        initRefreshListView();
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshListView() {
        // BOTH allows pulling down at the top to reload and pulling up at the bottom to load the
        // next page.
        pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
        pullRLvi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 0 with a cleared list. Pull-up keeps the list and
                // requests PAGEINDEX, which the last full page already moved forward.
                if (pullRLvi.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    PAGEINDEX = 0;
                    listItems.clear();
                    myTourismOrderAdapter.notifyDataSetChanged();
                    refreshData();
                } else {
                    refreshData();
                }
            }
        });
        listview = pullRLvi.getRefreshableView();
        listview.setDivider(new ColorDrawable(getResources().getColor(R.color.calendar_divider)));
        listview.setDividerHeight(1);
        // The adapter is attached to the inner ListView, so notifyDataSetChanged on it redraws the
        // rows.
        listview.setAdapter(myTourismOrderAdapter);
        initListener();
    }

    /**
     * This runs on first show as well as on every return to the screen, reloading from page 0 with
     * an empty list, so the orders already shown are not added again.
     */
    @Override protected void onResume() {
        PAGEINDEX = 0;
        listItems.clear();
        myTourismOrderAdapter.notifyDataSetChanged();
        refreshData();
        super.onResume();
    }

    public void refreshData() {
        requestParams.clear();
        requestParams.put("id", id);
        requestParams.put("token", token);
        requestParams.put("pageIndex", String.valueOf(PAGEINDEX));
        requestParams.put("pageSize", "");
        // pageSize is sent empty, and PAGESIZE is applied only when the reply is handled.
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.TOURISM_ORDER.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler()
                {
                    private MyTourismOrder myTourismOrder;

                    @Override
                    public void callBackForServerSuccess(String result)
                    {
                        // The indicator is stopped before parsing, so it ends even when the reply
                        // can't be used.
                        pullRLvi.onRefreshComplete();
                        MyTourismOrder rep=JsonUtility.fromJson(result, MyTourismOrder.class);
                        // An unparsable reply leaves the list, the page index and the mode as they
                        // were.
                        if(null==rep){return;}
                        ArrayList<Travel> listpage=rep.getInfo().getListItems();
                        // On an empty page both pulls stay allowed, unless nothing at all has been
                        // loaded, in which case pulling is switched off.
                        if (null == listpage || listpage.size() == 0) {
                            pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
                            if (listItems.size() == 0) {
                                pullRLvi.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        } else {
                            // With PAGESIZE 15, a page of 9 is the last one, so only pull-down
                            // remains and PAGEINDEX stays put. A page of 15 keeps pull-up and
                            // moves PAGEINDEX from 0 to 1.
                            if (listpage.size() < PAGESIZE) {//最后一页
                                pullRLvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
                                PAGEINDEX++;
                            }
                            listItems.addAll(listpage);
                            // addAll has already copied the references into listItems, so clearing
                            // the page list leaves the shown orders intact.
                            listpage.clear();
                        }
                        myTourismOrderAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void callBackForGetDataFailed(String result)
                    {
                        // Failures only stop the indicator. The list and PAGEINDEX are unchanged,
                        // so the next pull-up asks for the same page again.
                        pullRLvi.onRefreshComplete();
                    }

                    @Override
                    public void callBackForServerFailed(String result)
                    {
                        pullRLvi.onRefreshComplete();
                    }
                });
    }

    private void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped order is passed on twice, as its view link in the url extra and as
                // the whole Travel in a serializable extra for HomeTravelDetailActivity.
                Travel travel = (Travel) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("url", travel.getViewLink());
                Bundle bundle = new Bundle();
                bundle.putSerializable("travel", travel);
                intent.putExtras(bundle);
                intent.setClass(getBaseContext(), HomeTravelDetailActivity.class);
                startActivity(intent);
            }
        });
    }


}

/*
 * Shows the waiter's travel footprints as keyed groups in a pull-to-refresh list, with a header
 * button that opens the tourism order screen. Each reply maps a string key to a list of Travel
 * records. Keys and groups go into two parallel lists that the adapter reads, so index i of
 * listTimes names group i of listItems. Pull-down clears both lists and reloads from page 0, and
 * pull-up requests PAGEINDEX.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.main.adapter.MyTourismFootAdapter;
import com.raldeno.appwaiter.main.bean.Travel;
import com.raldeno.appwaiter.main.bean.rep.MyFootRep;
import com.raldeno.appwaiter.main.bean.rep.MyTourismOrder;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFootActivity extends BaseActivity {

    /**
     * Set by ButterKnife.bind in onCreate and null until then, so nothing may use it before that
     * call.
     */
    @Bind(R.id.pullRLvi)
    PullToRefreshListView pullRLvi;
    private ListView listview;
    private MyTourismFootAdapter myTourismFootAdapter;
    private Button btnRight;
    private ArrayList<String> listTimes;
    private ArrayList<ArrayList<Travel>> listItems;
    private int PAGEINDEX;
    /**
     * Compared with the number of groups in a reply, not the number of Travel records.
     */
    private int PAGESIZE = 15;
    private String id;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tourism_foot);
        // Must follow setContentView, because binding looks up pullRLvi in the inflated layout. It
        // must also come before initdata, which configures pullRLvi.
        ButterKnife.bind(this);
        PAGEINDEX = 0;
        setCommonTitle("我的足迹");
        initdata();
        refreshData();
    }

    private void initdata() {

        listItems = new ArrayList<ArrayList<Travel>>();
        listTimes = new ArrayList<String>();
        // The user id and token are read once here and reused by every later request from this
        // screen.
        id = TourismApplication.getInstance().getSysUser().getId();
        token = TourismApplication.getInstance().getSysUser().getToken();
        btnRight = (Button) findViewById(R.id.btn_comm_head_right);
        btnRight.setVisibility(View.VISIBLE);
        // The adapter holds both lists by reference, so the refresh listener and the reply handler
        // change them in place.
        myTourismFootAdapter = new MyTourismFootAdapter(getBaseContext(), listItems, listTimes);
        initRefreshListView();
    }

    private void initRefreshListView() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), MyTourismOrderActivity.class));
            }
        });
        pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
        pullRLvi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PAGEINDEX = 0;
                listItems.clear();
                listTimes.clear();
                myTourismFootAdapter.notifyDataSetChanged();
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                refreshData();
            }
        });

        listview = pullRLvi.getRefreshableView();
        listview.setDivider(new ColorDrawable(getResources().getColor(R.color.calendar_divider)));
        listview.setDividerHeight(1);
        listview.setAdapter(myTourismFootAdapter);

    }

    public void refreshData() {
        requestParams.clear();
        requestParams.put("id", id);
        requestParams.put("token", token);
        requestParams.put("pageIndex", String.valueOf(PAGEINDEX));
        requestParams.put("pageSize", "");
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.TOURISM_FOOT.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {
            private MyTourismOrder myTourismOrder;

            @Override
            public void callBackForServerSuccess(String result) {
                // Stopped first so the indicator ends even when parsing yields null.
                pullRLvi.onRefreshComplete();
                MyFootRep myFootRep = JsonUtility.fromJson(result, MyFootRep.class);
                if (myFootRep != null) {
                    HashMap<String, ArrayList<Travel>> map = myFootRep.getInfo().getListItems();
                    if (map != null && map.size() != 0) {
                        // For example, a reply with 15 groups keeps pull-up on and moves PAGEINDEX
                        // from 0 to 1. A reply with 3 groups leaves the index alone and allows
                        // only pull-down.
                        if (map.size() < PAGESIZE) {
                            pullRLvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
                            PAGEINDEX++;
                        }
                        // Groups are appended in the order the server sent them.
                        for (String s : map.keySet()) {
                            // Each key and its group are added together, so the two lists stay the
                            // same length and aligned by index.
                            listTimes.add(s);
                            listItems.add(map.get(s));
                        }

                    } else {
                        pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
                        // With no groups at all, both pull directions are off. With groups already
                        // shown, pull-up stays on and retries the same page.
                        if (listItems.size() == 0) pullRLvi.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    myTourismFootAdapter.notifyDataSetChanged();

                }

            }

            @Override
            protected void callBackForGetDataFailed(String result) {
                // Failures only end the refresh indicator; the lists and the page index are
                // unchanged.
                pullRLvi.onRefreshComplete();
            }

            @Override
            public void callBackForServerFailed(String result) {
                pullRLvi.onRefreshComplete();
            }
        });
    }

}

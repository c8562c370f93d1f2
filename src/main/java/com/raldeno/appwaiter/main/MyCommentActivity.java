/*
 * Shows the signed-in waiter's comments in a pull-to-refresh list that is fetched from the server
 * page by page. onCreate builds the view and sends the first request. Pull-down resets the page
 * index and the shared list, and pull-up asks for the next page. Each reply is appended to the one
 * list the adapter also holds, so notifyDataSetChanged is enough to redraw.
 */
package com.raldeno.appwaiter.main;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.main.adapter.MyCommentAdapter;
import com.raldeno.appwaiter.main.bean.Comment;
import com.raldeno.appwaiter.main.bean.rep.MycommentRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class MyCommentActivity extends BaseActivity {

    /**
     * Backing rows of the adapter. After the adapter is created it must stay the same object, so
     * it is only cleared and appended to, never replaced.
     */
    private ArrayList<Comment> list = new ArrayList<Comment>();

    private ListView listview;
    private ArrayList<Comment> listItems;
    private MyCommentAdapter myCommentAdapter;
    private PullToRefreshListView pullRLvi;
    /**
     * Zero-based page to request next. It only advances when a full page arrives.
     */
    private int PAGEINDEX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_comment_activity);
        findViewId();
    }

    private void findViewId() {

        // Replaced here, before initRefreshListView hands it to the adapter, so the adapter gets
        // the same instance that replies fill.
        list = new ArrayList<Comment>();
        pullRLvi = (PullToRefreshListView) findViewById(R.id.pullRLvi);
        PAGEINDEX = 0;
        setCommonTitle("评价管理");
        initRefreshListView();
        refreshData();
    }

    private void initRefreshListView() {

        pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
        pullRLvi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PAGEINDEX = 0;
                list.clear();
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


        myCommentAdapter = new MyCommentAdapter(getBaseContext(), list);
        listview.setAdapter(myCommentAdapter);

    }

    /**
     * Sends the waiter id, the token and the current page index, with pageSize as an empty string.
     * requestParams is shared, so it is cleared first to drop keys left by an earlier request.
     */
    public void refreshData() {
        requestParams.clear();
        requestParams.put("waiterid", TourismApplication.getInstance().getSysUser().getId());
        requestParams.put("pageIndex", String.valueOf(PAGEINDEX));
        requestParams.put("pageSize", "");
        requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.TOURISM_COMMENT.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {

            @Override
            public void callBackForServerSuccess(String result) {
                // Stopped first so the refresh indicator ends even when the reply cannot be
                // parsed.
                pullRLvi.onRefreshComplete();
                MycommentRep rep = JsonUtility.fromJson(result, MycommentRep.class);
                if (rep != null) {
                    ArrayList<Comment> listItems = rep.getInfo().getListItems();
                    if (listItems != null && listItems.size() != 0) {
                        // A page of 15 counts as full. For example, 15 rows move PAGEINDEX from 0
                        // to 1 and keep pull-up on, while 7 rows leave the index alone and allow
                        // only pull-down.
                        if (listItems.size() < 15) {
                            pullRLvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
                            PAGEINDEX++;
                        }
                        list.addAll(listItems);
                        listItems.clear();
                    } else {
                        pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
                        // When nothing at all is loaded, both pull directions are turned off. When
                        // rows already exist, pull-up stays on and retries the same index.
                        if (list.size() == 0) pullRLvi.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    myCommentAdapter.notifyDataSetChanged();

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

}

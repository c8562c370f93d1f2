/*
 * Lets the user choose languages from a list loaded from the server and saves the ones that are
 * checked. findViewById sets up the list with pulling off and an empty view. initListener wires
 * the two pulls, the cancel text that unchecks everything, and btnDelete, which saves only if
 * something is checked. initData builds the adapter and fetches page 0. findViewById has to run
 * first because the other two use its views; the listeners touch goodsAdapter only when they fire,
 * after initData has created it. saveHttpData posts the checked names and closes the screen on
 * success.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.main.adapter.MyYuyanAdapter;
import com.raldeno.appwaiter.main.bean.Language;
import com.raldeno.appwaiter.main.bean.MySelectLanRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class MyYuyanActivity extends BaseActivity {
    /** 刷新画面 */
    public enum REFRESH {
        /** 上拉 */
        REFRESH_UP,
        /** 下拉 */
        REFRESH_DOWN
    }
    private PullToRefreshListView ptfShop;
    private MyYuyanAdapter goodsAdapter;
    private TextView vTitle, vRight;
    private Button btnDelete;
    /**
     * Replaced in initData, and the adapter and every handler use that replacement.
     */
    private ArrayList<Language> listBean = new ArrayList<>();
    /** 第几页 */
    private int PAGEINDEX = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.my_yuyan);
        super.onCreate(savedInstanceState);
        findViewById();
        initListener();
        initData();

    }

    public void findViewById() {
        vTitle = (TextView) findViewById(R.id.txt_comm_head_title);
        vRight = (TextView) findViewById(R.id.txt_comm_head_rght);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        // This button triggers the save of the checked languages.
        btnDelete.setVisibility(View.VISIBLE);
        ptfShop = (PullToRefreshListView) findViewById(R.id.ptrlv_collection_shops);
        // vNo is shown in place of the list while the adapter has no rows.
        ptfShop.setEmptyView(findViewById(R.id.vNo));
        // Pulling starts off; the first reply decides which pulls are allowed.
        ptfShop.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Nothing reloads here, so the list is fetched only once in onCreate, and returning to the
     * screen keeps the current checks.
     */
    @Override public void onResume() {
        super.onResume();
    }

    protected void initData() {
        vTitle.setText("选择语言");
        vRight.setText("取消");
        PAGEINDEX = 0;
        vRight.setVisibility(View.VISIBLE);
        listBean = new ArrayList<>();
        goodsAdapter = new MyYuyanAdapter(mContext, listBean);
        ptfShop.setAdapter(goodsAdapter);
        getHttpData();
    }

    public void initListener() {
        ptfShop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-down restarts at page 0 with a cleared list.
                        PAGEINDEX = 0;
                        listBean.clear();
                        goodsAdapter.notifyDataSetChanged();
                        getHttpData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-up keeps the list and requests PAGEINDEX, already advanced by the
                        // last full page.
                        getHttpData();
            }
        });

        vRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears every check flag but keeps the loaded languages.
                for (int i = 0; i < listBean.size(); i++) {
                    listBean.get(i).setCheck(false);
                }
                goodsAdapter.notifyDataSetChanged();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan stops at the first checked item. A save is sent only when at least one
                // item is checked, otherwise a toast asks for a choice.
                boolean hasChecked = false;
                for (int i = 0; i < listBean.size(); i++) {
                    if (listBean.get(i).isCheck()) {
                        hasChecked = true;
                        break;
                    }
                }
                if (hasChecked) {
                    saveHttpData();
                } else {
                    ToastUtil.showToast(MyYuyanActivity.this, "请您选择语言");
                }
            }
        });
    }

    private void getHttpData() {
        requestParams.clear();
        String path = ServerUrlConstant.MINE_SELECTLANGUAGE.getMethod();
        // A new task object replaces the inherited one on every fetch. saveHttpData later uses
        // whichever instance was created last.
        raldenoAsyncTask = new RaldenoAsyncTask(mContext);
        // The fetch sends the user id and page index but no token.
        requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
        requestParams.put("pageIndex", String.valueOf(PAGEINDEX));
        requestParams.put("pageSize", "");
        raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerSuccess(String result) {
                ptfShop.onRefreshComplete();
                MySelectLanRep rep = JsonUtility.fromJson(result, MySelectLanRep.class);
                if (null != rep) {
                    ArrayList<Language> listpage = rep.getInfo().getListItems();
                    // On an empty page pulling stays allowed both ways, unless nothing is loaded
                    // yet, in which case it is switched off.
                    if (null == listpage || listpage.size() == 0) {
                        ptfShop.setMode(PullToRefreshBase.Mode.BOTH);
                        if (listBean.size() == 0) {
                            ptfShop.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        // A page of 6 is the last, so only pull-down remains. A page of 15 allows
                        // pull-up and moves PAGEINDEX from 0 to 1.
                        if (listpage.size() < 15) {//最后一页
                            ptfShop.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            ptfShop.setMode(PullToRefreshBase.Mode.BOTH);
                            PAGEINDEX++;
                        }
                        listBean.addAll(listpage);
                        // The items are already copied into listBean, so clearing the page leaves
                        // the shown list intact.
                        listpage.clear();
                    }
                    goodsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void callBackForGetDataFailed(String result) {
                // Failures only stop the indicator and leave listBean and PAGEINDEX as they were.
                ptfShop.onRefreshComplete();
            }

            @Override
            public void callBackForServerFailed(String result) {
                ptfShop.onRefreshComplete();
            }
        });
    }

    private void saveHttpData() {
        requestParams.clear();
        ArrayList<Language> listBeanChecked = new ArrayList<>();
        listBeanChecked.clear();
        for (int i = 0; i < listBean.size(); i++) {
            if(listBean.get(i).isCheck()){
             listBeanChecked.add(listBean.get(i));
            }
        }
        // Each checked name is followed by a comma, so checked names A and B give "A,B,".
        // btnDelete never calls this with nothing checked.
        StringBuilder sb = new StringBuilder();
        for (Language language : listBeanChecked) {
            sb.append(language.getUname());
            sb.append(",");
        }

        requestParams.put("waiterLang", String.valueOf(sb));
        requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
        requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
        // Only the success callback is overridden here; it shows a toast and closes the screen.
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.MINE_UPDATETOUNG.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerSuccess(String result) {
                ToastUtil.showToast(MyYuyanActivity.this, "保存数据成功");
                finish();
            }
        });
    }

}

/*
 * Lists the waiter's saved journey drafts, lets each one be deleted, and opens a draft for
 * editing. The activity owns the paged list and the request logic. The inner adapter shares that
 * list and reuses the activity's request parameters and async task for its delete and open calls.
 * Loading starts in onResume rather than onCreate, so the list is rebuilt from page 0 whenever the
 * screen comes back into view, for example after returning from an editor; a successful delete
 * also reloads from page 0.
 */
package com.raldeno.appwaiter.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.main.bean.Drafts;
import com.raldeno.appwaiter.main.bean.InitJourney;
import com.raldeno.appwaiter.main.bean.Jihua;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.rep.MyDraftRep;
import com.raldeno.appwaiter.main.bean.rep.SelectJourneyRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class MyDraughtActivity extends BaseActivity {

    /**
     * Shared with MyDraughtAdapter by reference. Replies append to it, and resets clear it in
     * place.
     */
    private ArrayList<Drafts> list;
    private ListView listview;
    /**
     * Next page to request, zero-based. It grows by one only after a full page of 15.
     */
    private int PAGEINDEX;
    private MyDraughtAdapter myDraughtAdapter;

    private PullToRefreshListView pullRLvi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_draught_activity);
        findViewId();

    }

    /**
     * Only prepares the views and the adapter. The first request comes from onResume, which
     * Android runs after onCreate.
     */
    private void findViewId() {
        list = new ArrayList<Drafts>();
        myDraughtAdapter = new MyDraughtAdapter(this, list);
        pullRLvi = (PullToRefreshListView) findViewById(R.id.pullRLvi);
        PAGEINDEX = 0;
        setCommonTitle("草稿箱");
        initRefreshListView();
    }

    private void initRefreshListView() {

        pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
        pullRLvi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request empties the list on screen at once,
                // instead of waiting for the reply.
                PAGEINDEX = 0;
                list.clear();
                myDraughtAdapter.notifyDataSetChanged();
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
        listview.setAdapter(myDraughtAdapter);
    }


    @Override
    protected void onResume() {
        // Reset on every resume so the list starts again from page 0 and drops the rows loaded
        // earlier.
        PAGEINDEX = 0;
        if (list != null) {
            list.clear();
            myDraughtAdapter.notifyDataSetChanged();
        }
        refreshData();
        super.onResume();
    }

    /**
     * Posts the page index, waiter id, token and an empty pageSize to the draft endpoint, then
     * appends the reply to list. requestParams is shared with the adapter's delete and open calls,
     * so it is cleared first.
     */
    public void refreshData() {
        requestParams.clear();
        requestParams.put("pageIndex", String.valueOf(PAGEINDEX));
        requestParams.put("waiterid", TourismApplication.getInstance().getSysUser().getId());
        requestParams.put("pageSize", "");
        requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.TOURISM_MYDRAFT.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {

            @Override
            public void callBackForServerSuccess(String result) {
                pullRLvi.onRefreshComplete();
                MyDraftRep rep = JsonUtility.fromJson(result, MyDraftRep.class);
                if (rep != null) {
                    ArrayList<Drafts> listpage = rep.getInfo().getListItems();
                    if (listpage != null && listpage.size() != 0) {
                        // Fewer than 15 drafts marks the last page. For example, 4 rows turn off
                        // pull-up and keep the index, while 15 rows keep both directions and move
                        // PAGEINDEX from 0 to 1.
                        if (listpage.size() < 15) {
                            pullRLvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
                            PAGEINDEX++;
                        }
                        list.addAll(listpage);
                        listpage.clear();
                    } else {
                        pullRLvi.setMode(PullToRefreshBase.Mode.BOTH);
                        // With no drafts at all, both pulls are disabled, but the list is still
                        // reloaded by onResume.
                        if (list.size() == 0) pullRLvi.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    myDraughtAdapter.notifyDataSetChanged();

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

    /**
     * Adapter over the activity's draft list. Each row shows an icon and line name with a delete
     * action, and tapping the row opens the draft.
     */
    class MyDraughtAdapter extends RaldenoAdapter {
        private LinearLayout layout_listview;

        /**
         * 数据
         */
        private ArrayList<Drafts> list;

        /**
         * 初始化视图
         */
        private LayoutInflater inflater;

        /**
         * 当前的上下文
         */
        private Activity activity;


        public MyDraughtAdapter(Activity activity, ArrayList<Drafts> lisBean) {
            super(activity);
            this.activity = activity;
            this.list = lisBean;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public boolean isEmpty() {
            // True when the list is null or holds no rows. getView then shows the base class's
            // empty view instead of rows.
            return list == null || list != null && list.isEmpty();
        }

        @Override
        public int getCount() {
            // The count is the list size. With no rows it falls back to the inherited
            // VIEWTYPE_EMPTY constant, and in that state getView draws the empty view.
            return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
        }

        @Override
        public Drafts getItem(int position) {
            // Only a null list yields null. An index outside the list throws from ArrayList.get.
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v;

            if (isEmpty()) {
                v = getEmptyView(parent);
            } else {
                v = convertView;

                ViewHolder vh;
                // A recycled view without the VIEWTYPE_NORMAL holder tag, such as an empty-state
                // view, is not reused. A fresh row is inflated and tagged instead.
                if (v == null || v != null && v.getTag(R.id.VIEWTYPE_NORMAL) == null) {
                    v = inflater.inflate(R.layout.my_item_draught_list, null);

                    vh = new ViewHolder();
                    vh.img_logo = (CircleImageView) v.findViewById(R.id.img_logo);
                    vh.txt_name = (TextView)v.findViewById(R.id.txt_name);
                    vh.text_delete = (TextView)v.findViewById(R.id.text_delete);
                    vh.layout_listview = (LinearLayout) v.findViewById(R.id.layout_listview);
                    v.setTag(R.id.VIEWTYPE_NORMAL, vh);
                } else {
                    vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_NORMAL);
                }

                TourismApplication.getInstance().getImageUtility();
                TourismApplication.getInstance().getImageUtility().showImage(getItem(position).getIcon(), vh.img_logo);
                // A draft without a line name shows a fixed fallback text.
                vh.txt_name.setText(getItem(position).getLine_name() == null ? "初程" : getItem(position).getLine_name());
                // The position is captured when the row is bound, so delete and open act on
                // whatever item sits at that index when clicked.
                vh.text_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDraught(position);
                    }
                });
                vh.layout_listview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        click(position);
                    }
                });
            }

            return v;
        }

        /**
         * 删除草稿
         * @param position
         */
        private void deleteDraught( int position) {
            // Uses the activity's shared requestParams, so it is cleared first and only the draft
            // id is sent.
            requestParams.clear();
            requestParams.put("id", getItem(position).getId());
            raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.DELETE_JOURNEY.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {

                @Override
                public void callBackForServerSuccess(String result) {
                    ToastUtil.showToast(activity,"删除成功");
                    // After a successful delete, paging restarts from page 0 and the list is
                    // refetched, so the removed draft no longer appears.
                    PAGEINDEX = 0;
                    list.clear();
                    refreshData();
                }


                // Both failure callbacks only show a toast and leave the list unchanged.
                @Override
                protected void callBackForGetDataFailed(String result) {
                    ToastUtil.showToast(activity,"删除取消");
                }


                @Override
                public void callBackForServerFailed(String result) {
                    ToastUtil.showToast(activity,"删除失败");
                }

            });
        }

        /**
         * 点击事件(修改草稿数据)
         * @param position
         */
        public void click(final int position) {
            // Looks up the full journey for the tapped draft's id. The editor opens only after a
            // successful reply that can be parsed.
            requestParams.clear();
            String path = ServerUrlConstant.JOURNEY_SELECTJOURNEY.getMethod();
            requestParams.put("id", list.get(position).getId());
            raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {

                @Override
                public void callBackForServerSuccess(String result) {
                    SelectJourneyRep rep = JsonUtility.fromJson(result, SelectJourneyRep.class);
                    if (rep != null) {
                        Journey jouney = rep.getInfo().getJourney();
                        InitJourney initJourney = new InitJourney();
                        // The journey's area id is stored application-wide as a Jihua before any
                        // editor starts.
                        Jihua jihua = new Jihua();
                        jihua.setAreaId(jouney.getAreaId());
                        TourismApplication.getInstance().setJihua(jihua);

                        // InitJourney carries the journey's fields to the editor through the
                        // intent bundle under the key "initJourney".
                        initJourney.setId(jouney.getId());
                        initJourney.setCityId(jouney.getAreaId());
                        initJourney.setClientId(jouney.getClientId());
                        initJourney.setIsType(jouney.getIsType());
                        initJourney.setStartDate(jouney.getStartDate());
                        initJourney.setLineName(jouney.getLineName());
                        initJourney.setClientId(jouney.getClientId());
                        initJourney.setClientName(jouney.getClientName());
                        initJourney.setIcon(jouney.getIcon());
                        //跳转类型
                        if (list.get(position).getIs_type().equals("0")) {

                            // Draft type "0" opens HomeTravelModifyNewActivity. Any other type
                            // opens HomeTravelModifyActivity, which also gets the journey's travel
                            // id under "id". The type is read from the list row, not from the
                            // fetched journey.
                            Intent intent = new Intent(activity, HomeTravelModifyNewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("initJourney", initJourney);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);

                        } else {

                            Intent intent = new Intent(activity, HomeTravelModifyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("initJourney", initJourney);
                            intent.putExtras(bundle);
                            intent.putExtra("id", jouney.getTravelId());
                            activity.startActivity(intent);
                        }

                    }
                }

                // Failures here are ignored, with no toast and no navigation.
                @Override
                protected void callBackForGetDataFailed(String result) {

                }

                @Override
                public void callBackForServerFailed(String result) {

                }
            });
        }

        /**
         * Holder cached on each row under the R.id.VIEWTYPE_NORMAL tag, so rebinding skips
         * findViewById.
         */
        class ViewHolder {
            //美化圆形头像
            CircleImageView img_logo;
            //两个文本
            TextView txt_name,text_delete;
            //条目可以被点击
            LinearLayout layout_listview;
        }
    }

}

/*
 * Screen for editing one journey line: the number of days, a short description and the list of its
 * day items. The line id and journey id come from the launching Intent in initData. Each time the
 * screen resumes, refreshData posts the line id to the server and hands the parsed item list to
 * setJourneyDay, which shows or hides the item area and attaches a new DayItemAdapt. Tapping the
 * blank entry or an existing row opens JourneyDayitemActivity; when that screen returns, onResume
 * reloads the list. The commit button and the title-bar "删除" text each send one POST and close the
 * screen once the server reports success.
 */
package com.raldeno.appwaiter.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.UnSlideListView;
import com.raldeno.appwaiter.main.bean.DayItem;
import com.raldeno.appwaiter.main.bean.Line;
import com.raldeno.appwaiter.main.bean.rep.SelectJourneyDay;
import com.raldeno.appwaiter.main.bean.rep.SelectJourneyDayRep;

import java.util.ArrayList;

/**
 * 描述：编辑日程
 *
 */
public class JourneyDayActivity extends BaseActivity {
    private Button btn_commit;
    private EditText edt_days;
    private EditText edt_jianjie;

    private LinearLayout lly_dayitemno;//点击 添加-》空白条目
    private LinearLayout lly_dayitemOkLine;//有数据时添加上面的线条
    private LinearLayout lly_dayitemOk;//有数据时显示的条目布局
    /**
     * The adapter reads this field directly, so assigning the server's list here is all it takes
     * for a new adapter to show the new rows.
     */
    private ArrayList<DayItem> dayItem = new ArrayList<DayItem>();
    private DayItemAdapt dayItemAdapt;//条目数据适配器
    private SelectJourneyDayRep rep;//请求获得的 日程条目数据
    private SelectJourneyDay selectJourney;//请求获得的 日程条目数据
    /**
     * Set from the Intent in initData and later sent by refreshData and passed to the item editor,
     * so initData must run before the first refresh.
     */
    private String id;
    private String journeyid;
    /**
     * 请求 获取的Line线的 对象
     */
    private Line line;
    private UnSlideListView lst_dayitem;//条目
    TextView txt_daycontent, txt_dayname;//日程 日期  内容简介
    private TextView txt_other;

    /**
     * onCreate runs findViewById before initData, because initData writes into the two EditTexts
     * that findViewById looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.journeyday);
        super.onCreate(savedInstanceState);
        setCommonTitle("编辑日程");
        findViewById();
        initData();
    }

    /**
     * Besides looking up views, this registers the click handlers for commit, delete and "add
     * item". Those handlers read the Intent and the fields only when clicked, not when they are
     * registered.
     */
    protected void findViewById() {

        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // String.valueOf turns the Editable into a String, so the emptiness checks below
                // test the text as typed.
                String days = String.valueOf(edt_days.getText());
                String jianjie = String.valueOf(edt_jianjie.getText());
                // Days is checked before the description, so when both are empty only the days
                // prompt appears and nothing is sent.
                if (CommonUtil.isNull(days)) {
                    ToastUtil.showToast(mContext, "请输入天数");
                } else if (CommonUtil.isNull(jianjie)) {
                    ToastUtil.showToast(mContext, "请输入简介");
                } else {
                    // requestParams is shared with delete and refresh, so it is cleared first to
                    // keep keys from an earlier request out of this one.
                    requestParams.clear();

                    String url = ServerUrlConstant.JOURNEY_UPDATELINE.getMethod();
                    // These ids are read from the Intent again rather than from the id and
                    // journeyid fields, which hold the same extras after initData.
                    requestParams.put("journeyId", mIntent.getStringExtra("journeyid"));
                    requestParams.put("id", mIntent.getStringExtra("id"));
                    requestParams.put("days", days);
                    requestParams.put("memo", jianjie);

                    // Only the success callback does anything: it shows a toast and finishes. The
                    // two failure callbacks are empty, so the form stays on screen unchanged.
                    raldenoAsyncTask.excutePosetRequest(url, requestParams,
                            new RaldenoAsyncTask.ResultHandler() {
                                @Override
                                public void callBackForServerSuccess(
                                        String resultStr) {
                                    ToastUtil.showToast(mContext, "操作成功！");
                                    finish();
                                }

                                @Override
                                protected void callBackForGetDataFailed(
                                        String resultStr) {

                                }

                                @Override
                                public void callBackForServerFailed(
                                        String resultStr) {

                                }
                            });

                }
            }
        });
        // The title bar's extra text view is reused as the delete action for this line.
        txt_other = getOtherTextView();
        txt_other.setText("删除");
        txt_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delete request sends only the line id. The screen finishes only after the
                // server reports success.
                requestParams.clear();
                String url = ServerUrlConstant.LINE_DELETELINE.getMethod();
                requestParams.put("id", mIntent.getStringExtra("id"));

                raldenoAsyncTask.excutePosetRequest(url, requestParams,
                        new RaldenoAsyncTask.ResultHandler() {
                            @Override
                            public void callBackForServerSuccess(
                                    String resultStr) {
                                ToastUtil.showToast(mContext, "操作成功！");
                                finish();
                            }

                            @Override
                            protected void callBackForGetDataFailed(
                                    String resultStr) {

                            }

                            @Override
                            public void callBackForServerFailed(
                                    String resultStr) {

                            }
                        });

            }
        });
        edt_days = (EditText) findViewById(R.id.edt_days);
        edt_jianjie = (EditText) findViewById(R.id.edt_jianjie);
        lly_dayitemOk = (LinearLayout) findViewById(R.id.lly_dayitemOk);
        lly_dayitemOkLine = (LinearLayout) findViewById(R.id.lly_dayitemOkLine);
        lst_dayitem = (UnSlideListView) findViewById(R.id.lst_dayitem);
        lly_dayitemno = (LinearLayout) findViewById(R.id.lly_dayitemno);
        // Tapping the blank entry opens the item editor in "add" mode with the line and journey
        // ids. The new item appears here after the editor returns and onResume refreshes the list.
        lly_dayitemno.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, JourneyDayitemActivity.class);
                intent.putExtra("event", "add");
                intent.putExtra("id", id);
                intent.putExtra("journeyid", journeyid);
                startActivity(intent);
            }
        });
    }

    protected void initData() {
        id = mIntent.getStringExtra("id");
        journeyid = mIntent.getStringExtra("journeyid");
        // The days and memo extras fill the form only when days is non-empty. When days is empty,
        // the memo extra is ignored too and both fields stay blank.
        if (!CommonUtil.isNull(mIntent.getStringExtra("days"))) {
            edt_days.setText(mIntent.getStringExtra("days"));
            edt_jianjie.setText(mIntent.getStringExtra("memo"));
        }
    }

    /**
     * 刷新页面的 接口
     */
    public void refreshData() {
        // The line id is the only parameter. On success the response is parsed, and if parsing
        // returns null the screen keeps what it last showed.
        requestParams.clear();
        String url = ServerUrlConstant.JOURNEY_SELECTLINE.getMethod();
        requestParams.put("id", id);
        raldenoAsyncTask.excutePosetRequest(url, requestParams, new RaldenoAsyncTask.ResultHandler() {

            @Override
            public void callBackForServerSuccess(String resultStr) {
                rep = JsonUtility.fromJson(resultStr, SelectJourneyDayRep.class);
                if (rep != null) {
                    selectJourney = rep.getInfo();
                    dayItem = selectJourney.getItem();
                    line = selectJourney.getLine();
                    setJourneyDay();
                }
            }

            @Override
            protected void callBackForGetDataFailed(String resultStr) {
            }

            @Override
            public void callBackForServerFailed(String resultStr) {
            }
        });
    }

    /**
     * 编辑日程 数据填写方法
     */
    public void setJourneyDay() {
        // A null list and an empty list both hide the item area and its divider. For example,
        // three items make both visible and give the list three rows. A new adapter is built on
        // every refresh instead of reusing the old one.
        if (dayItem != null) {
            if (dayItem.size() == 0) {
                lly_dayitemOkLine.setVisibility(View.GONE);
                lly_dayitemOk.setVisibility(View.GONE);
            } else {
                lly_dayitemOk.setVisibility(View.VISIBLE);
                lly_dayitemOkLine.setVisibility(View.VISIBLE);
                dayItemAdapt = new DayItemAdapt(mContext);
                lst_dayitem.setAdapter(dayItemAdapt);
                dayItemAdapt.notifyDataSetChanged();

            }
        } else {
            lly_dayitemOkLine.setVisibility(View.GONE);
            lly_dayitemOk.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Runs on the first display, after onCreate, and again on every return from the item
        // editor, so additions and edits appear without any extra signal.
        refreshData();
        super.onResume();
    }

    /**
     * 日程条目列表的适配器
     */
    public class DayItemAdapt extends BaseAdapter {
        /**
         * Inner class, so it reads the activity's dayItem, id and mContext directly instead of
         * keeping its own copy.
         */
        private Context context;
        private LayoutInflater inflater;

        public DayItemAdapt(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so getView is never asked for a row while dayItem
            // is null.
            return dayItem != null ? dayItem.size() : 0;
        }

        @Override
        public DayItem getItem(int position) {
            return dayItem != null ? dayItem.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. The two TextViews go
            // into activity fields that each new row overwrites, so they only ever point at the
            // last row built.
            View view = inflater.inflate(R.layout.journeyday_item, null);
            txt_dayname = (TextView) view.findViewById(R.id.txt_dayname);
            txt_daycontent = (TextView) view.findViewById(R.id.txt_daycontents);
            // The row counts as unedited only when its plan date is blank. Then both lines show
            // placeholder prompts, even if a memo is present.
            if (CommonUtil.isNull(getItem(position).getPlanDate())) {
                txt_dayname.setText("请编辑时间");
                txt_daycontent.setText("请编辑内容简介");
            } else {
                txt_dayname.setText(getItem(position).getPlanDate());
                txt_daycontent.setText(getItem(position).getMemo());
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An existing row opens the editor in "modify" mode with the line id and this
                    // item's id. Unlike the add entry, it does not pass journeyid.
                    Intent intent = new Intent(mContext, JourneyDayitemActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("itemId", getItem(position).getId());
                    Log.e("journeydayactivity", id + "--" + getItem(position).getId());
                    intent.putExtra("event", "modify");
                    startActivity(intent);
                }
            });
            return view;
        }

    }


}

/*
 * Screen for creating a route: the user picks a start date and enters a name, sees the route's day
 * entries loaded from the server, and posts the route before a preview opens. findViewById wires
 * every click handler, and onResume reloads the day entries through getLineDay, which fills the
 * shared line list and rebuilds the adapter in setJourneyDay. Adding a day asks the server to set
 * one up and opens JourneyDayActivity with the ids it returns; tapping a row opens the same screen
 * for that entry. Each request reuses the inherited requestParams map and clears it first, so
 * values from an earlier request are not sent again.
 */
package com.raldeno.appwaiter.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.google.gson.Gson;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.DateTimePickDialogUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.base.view.UnSlideListView;
import com.raldeno.appwaiter.main.bean.InitJourney;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.JourneyItem;
import com.raldeno.appwaiter.main.bean.Line;
import com.raldeno.appwaiter.main.bean.XianluBean;
import com.raldeno.appwaiter.main.bean.rep.InitJourneyRep;
import com.raldeno.appwaiter.main.bean.rep.SelectJourney;
import com.raldeno.appwaiter.main.bean.rep.SelectJourneyRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页路线添加信息
 */
public class HomeTravelAddActivity extends BaseActivity {
    private CircleImageView img_logo;
    private TextView txt_name;
    private LinearLayout lly_dayOk;
    private UnSlideListView lst_dayitem;
    private LinearLayout lly_dayno;
    private TextView txt_fuwu;
    private TextView txt_feiyong;
    private TextView txt_date;
    private LinearLayout lly_zhanshi;
    private TextView txt_addday;
    private String clientId;
    private String cityId;
    private LinearLayout btn_save;
    private LinearLayout btn_fabu;
    private DayItemAdapt dayItemAdapt;
    /**
     * Info of the last successful reload; it is overwritten each time getLineDay gets a response
     * with non-null info.
     */
    private SelectJourney selectJourney;
    private SelectJourneyRep rep;
    private DateTimePickDialogUtil dateTimePicKDialog;
    private EditText edt_name;
    private Button btn_back;
    /**
     * item is not read or written anywhere in this class.
     */
    private ArrayList<JourneyItem> item = new ArrayList<JourneyItem>();
    /**
     * Day entries the adapter reads at call time; it is replaced by reference on each reload and
     * may become null if the response carries no line list, which hides the list section.
     */
    private ArrayList<Line> line = new ArrayList<Line>();
    private Journey jouney;
    /**
     * These two views hold only the row most recently built, since getView reassigns them for
     * every row it inflates.
     */
    TextView txt_dayname;
    TextView txt_daycontent;
    /**
     * Parsed info from the last successful save; its id goes into the preview URL and the preview
     * screen's extras.
     */
    XianluBean xb;


    // 枚举类
    public enum REFRESH {
        REFRESH_YULAN, REFRESH_SAVE, REFRESH_FABU
    }

    /**
     * 时间模块
     */
    private void initDate(TextView dateView) {
        // A new picker is built on every tap of the date view; save later reads the date back from
        // this same TextView's text.
        dateTimePicKDialog = new DateTimePickDialogUtil(HomeTravelAddActivity.this, "");
        dateTimePicKDialog.dateTimePicKDialog(dateView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.home_traverlmodify_lidong);
        super.onCreate(savedInstanceState);
        setCommonTitle("路线");
        // Views must be looked up before initData runs, because setJourneyUserInfo attaches a
        // listener to lly_zhanshi and would hit a null field otherwise.
        findViewById();
        initData();
    }

    protected void findViewById() {
        btn_back = (Button) findViewById(R.id.btn_comm_head_left);
        btn_save = (LinearLayout) findViewById(R.id.btn_save);
        btn_fabu = (LinearLayout) findViewById(R.id.btn_fabu);
        // btn_save and btn_fabu both run the same save(), so either one sends the identical add
        // request.
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });
        btn_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        lly_zhanshi = (LinearLayout) findViewById(R.id.lly_zhanshi); // 客户信息/
        img_logo = (CircleImageView) findViewById(R.id.img_logo);
        txt_name = (TextView) findViewById(R.id.txt_name);
        lly_dayOk = (LinearLayout) findViewById(R.id.lly_dayOk);
        lst_dayitem = (UnSlideListView) findViewById(R.id.lst_dayitem);
        lly_dayno = (LinearLayout) findViewById(R.id.lly_dayno);
        txt_addday = (TextView) findViewById(R.id.txt_addday);//添加日程
        // Each tap sends its own init request, so repeated taps start one request per tap.
        txt_addday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        // 时间
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initDate(txt_date);
            }
        });
        txt_fuwu = (TextView) findViewById(R.id.txt_fuwu); // 服务项目
        txt_fuwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyServiceActivity.class);
                startActivity(intent);
            }
        });
        txt_feiyong = (TextView) findViewById(R.id.txt_feiyong); // 费用说明
        txt_feiyong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, JourneyFeiyongActivity.class);
                startActivity(intent);
            }
        });

        edt_name = (EditText) findViewById(R.id.edt_name); // 行程名称

    }

    protected void initData() {
        setJourneyUserInfo();// 用户信息
    }

    // 添加行程方法
    public void refreshData() {
        // Nothing is put after clearing, so this request goes out with an empty parameter map.
        requestParams.clear();
        String path = ServerUrlConstant.JOURNEY_INITLINE.getMethod();

        raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {

                    @Override
                    public void callBackForServerSuccess(String result) {
                        // This local rep shadows the field of the same name, so the
                        // SelectJourneyRep from the last reload is left untouched.
                        InitJourneyRep rep = JsonUtility.fromJson(result, InitJourneyRep.class);
                        if (rep != null) {
                            InitJourney initJourneyDay = rep.getInfo();
                            Intent intent = new Intent(mContext, JourneyDayActivity.class);
                            // The new entry's line id goes under "id" and its own id under
                            // "journeyid"; a row tap instead sends "id" with "days" and "memo".
                            intent.putExtra("id", initJourneyDay.getLineId());
                            intent.putExtra("journeyid", initJourneyDay.getId());
                            startActivity(intent);
                        }

                    }

                    // Both failure callbacks are empty, so a failed request shows no message and
                    // nothing changes on screen.
                    @Override
                    protected void callBackForGetDataFailed(String result) {

                    }

                    @Override
                    public void callBackForServerFailed(String result) {

                    }

                }

        );
    }

    // 查询路线都有行程
    public void getLineDay() {
        // Same empty-map request as refreshData, against the select endpoint.
        requestParams.clear();
        String path = ServerUrlConstant.JOURNEY_SELECTJOURNEY.getMethod();

        raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {

                    @Override
                    public void callBackForServerSuccess(String result) {
                        rep = JsonUtility.fromJson(result, SelectJourneyRep.class);
                        // Both the response and its info must be present; otherwise line, jouney
                        // and the list keep their previous state.
                        if (rep != null && rep.getInfo() != null) {
                            selectJourney = rep.getInfo();
                            line = selectJourney.getLine();
                            jouney = selectJourney.getJourney();
                            setJourneyDay();
                        }
                    }

                    @Override
                    protected void callBackForGetDataFailed(String result) {

                    }

                    @Override
                    public void callBackForServerFailed(String result) {

                    }

                }

        );
    }

    // 用戶信息
    public void setJourneyUserInfo() {
        // Opened for a result with request code 100.
        lly_zhanshi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeTravelAddActivity.this, JourneyKeHuActivity.class);
                intent.putExtra("HomeTravelModify", "HomeTravelModify");// 邊編輯模式進入
                startActivityForResult(intent, 100);

            }
        });
    }

    // 行程详情
    public void setJourneyDay() {
        // Three outcomes: a null list or an empty list hides the section, and a non-empty list
        // shows it with a new adapter.
        if (line != null) {
            if (line.size() == 0) {
                lly_dayOk.setVisibility(View.GONE);
            } else {
                lly_dayOk.setVisibility(View.VISIBLE);
                // The new adapter has no list of its own and reads the shared line field, so it
                // always reflects the latest reload.
                dayItemAdapt = new DayItemAdapt(mContext);
                lst_dayitem.setAdapter(dayItemAdapt);
                dayItemAdapt.notifyDataSetChanged();// 刷新

            }
        } else {
            lly_dayOk.setVisibility(View.GONE);
        }
    }

    // 行程详情
    class DayItemAdapt extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public DayItemAdapt(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView draws nothing instead of failing.
            return line != null ? line.size() : 0;
        }

        @Override
        public Line getItem(int position) {
            // Precondition: position must be below getCount, since ArrayList.get throws for an
            // index out of range.
            return line != null ? line.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so each row is
            // built fresh.
            final View view = inflater.inflate(R.layout.home_traverlline_item, null);

            txt_dayname = (TextView) view.findViewById(R.id.txt_dayname); // 天数
            txt_daycontent = (TextView) view.findViewById(R.id.txt_daycontents); // 具体路线
            // An empty days value shows a placeholder; otherwise the row shows "DAY" plus the
            // value, for example days "2" gives "DAY2".
            if (CommonUtil.isNull(getItem(position).getDays())) {
                txt_dayname.setText("请编辑日程");
            } else {
                txt_dayname.setText("DAY" + getItem(position).getDays());
            }

            if (CommonUtil.isNull(getItem(position).getMemo())) {
                txt_daycontent.setText("请编辑内容简介");
            } else {
                txt_daycontent.setText(getItem(position).getMemo());
            }
            // position is captured, so the click looks up whatever entry sits at that index in
            // line when tapped; if a reload replaced the list meanwhile, it reads the new list's
            // entry.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, JourneyDayActivity.class);
                    intent.putExtra("id", getItem(position).getId());
                    intent.putExtra("days", getItem(position).getDays());
                    intent.putExtra("memo", getItem(position).getMemo());
                    startActivity(intent);
                }
            });

            return view;
        }

    }

    @Override
    protected void onResume() {
        // Runs each time the screen comes to the front, including after returning from
        // JourneyDayActivity, so added or edited days appear.
        getLineDay();
        super.onResume();
    }

    // 保存路线方法（路线，行程）
    public void save() {
        final String date = String.valueOf(txt_date.getText());// 时间
        final String content = String.valueOf(edt_name.getText());// 路线名称
        // Checks run in order: date present, date accepted by compareTime, then name present; each
        // failure shows a toast and sends nothing.
        if (CommonUtil.isNull(date)) {
            ToastUtil.showToast(mContext, "请输入日期");
        } else {
            // A true result from compareTime rejects the date.
            if (CommonUtil.compareTime(date)) {
                ToastUtil.showToast(getBaseContext(), "输入日期不合法");

                return;
            } else {
                if (CommonUtil.isNull(content)) {
                    ToastUtil.showToast(mContext, "请输入路线名称");
                } else {
                    requestParams.clear();
                    String path = ServerUrlConstant.JOURNEY_ADDJOURNEY.getMethod();

                    requestParams.put("lineName", content);// 路线名称
                    requestParams.put("startDate", date);
                    // The waiter id comes from the signed-in user held by the application
                    // instance.
                    requestParams.put("waiterId", TourismApplication.getInstance().getSysUser().getId());

                    raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {

                                @Override
                                public void callBackForServerSuccess(String result) {
                                    JSONObject jb = null;
                                    try {
                                        jb = new JSONObject(result);
                                        // Only errorCode 0 moves on; any other code shows nothing,
                                        // and a missing errorCode throws JSONException, which the
                                        // catch below prints.
                                        if (jb.getInt("errorCode") == 0) {
                                            ToastUtil.showToast(mContext, "操作成功！");

                                            Gson gson = new Gson();
                                            // The info object is parsed separately with Gson into
                                            // XianluBean to get the new route's id.
                                            xb = gson.fromJson(jb.getJSONObject("info").toString(), XianluBean.class);
                                            Intent intent = new Intent(mContext, JourneyYulanActivity.class);
                                            // These locals shadow the finals above and re-read the
                                            // views when the response arrives, so the URL uses the
                                            // current field text.
                                            String date = String.valueOf(txt_date.getText());// 时间
                                            String content = String.valueOf(edt_name.getText());// 路线名称
                                            // 查询参数需编码，避免名称中的 & 等字符破坏 URL
                                            String encodedContent = URLEncoder.encode(content, "UTF-8");
                                            String encodedDate = URLEncoder.encode(date, "UTF-8");

                                            // Example: id 7 and name "A&B" give a query of
                                            // id=7&lineName=A%26B&startDate=<encoded
                                            // date>&status=1, with status always fixed at 1.
                                            intent.putExtra("url", ServerUrlConstant.LINE_VIEWLINE.getMethod() + "id="
                                                    + xb.getId() + "&lineName=" + encodedContent + "&startDate=" + encodedDate + "&status=1");
                                            intent.putExtra("name", content);
                                            intent.putExtra("id", xb.getId());
                                            startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        // Both exceptions are only printed; the user sees no error
                                        // and no preview opens.
                                        e.printStackTrace();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                protected void callBackForGetDataFailed(String result) {

                                }

                                @Override
                                public void callBackForServerFailed(String result) {

                                }

                            }
                    );
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK and this intent on every back press.
        Intent intent = new Intent(mContext, JourneyFuwuCityActivity.class);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }
}

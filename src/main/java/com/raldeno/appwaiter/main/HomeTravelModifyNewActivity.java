/*
 * Edits one journey passed in by the launching screen. It shows the journey's start date and line
 * name, a panel picked from the kehu state, and a list of days fetched from the server each time
 * the screen resumes. The kehu object is shared state: initData seeds it from initJourney,
 * onActivityResult for request 100 replaces it, and setJourneyUserInfo and save read it. save
 * checks the inputs and then posts them to an update endpoint; what it does on success depends on
 * the REFRESH value. onCreate must bind the views before initData, because initData writes into
 * them; onResume then loads the day list.
 */
package com.raldeno.appwaiter.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.DateTimePickDialogUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.RaldenoActivityManager;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.base.view.UnSlideListView;
import com.raldeno.appwaiter.main.bean.InitJourney;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.JourneyItem;
import com.raldeno.appwaiter.main.bean.Line;
import com.raldeno.appwaiter.main.bean.rep.InitJourneyRep;
import com.raldeno.appwaiter.main.bean.rep.KeHu;
import com.raldeno.appwaiter.main.bean.rep.SelectJourney;
import com.raldeno.appwaiter.main.bean.rep.SelectJourneyRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * The mIntent, mContext, requestParams and raldenoAsyncTask members used below are not declared
 * here and come from BaseActivity.
 */
public class HomeTravelModifyNewActivity extends BaseActivity {

    /**
     * Replaced by a new helper each time initDate runs, so no picker state carries over between
     * taps.
     */
    private DateTimePickDialogUtil dateTimePicKDialog;

    private Button btn_back;

    private LinearLayout btn_save;

    private LinearLayout btn_fabu;

    // 日期
    private TextView txt_date;

    // 路线名称
    private EditText edt_name;

    // 路线列表
    private UnSlideListView lst_dayitem;

    // 路线列表为空
    private LinearLayout lly_dayno;

    // 客户确定后
    private LinearLayout lly_kehuOk;
    // 展示
    private LinearLayout lly_zhanshi;
    // 客户信息
    private CircleImageView img_logo;
    private TextView txt_name;

    // 没有客户
    private LinearLayout lly_kehuno;

    // 日程安排列表
    private LinearLayout lly_dayOk;

    // 增加日程安排
    private TextView txt_addday;
    // 费用
    private TextView txt_feiyong;
    // 服务城市
    private TextView txt_fuwu;

    /**
     * Rebuilt each time setJourneyDay finds a non-empty list; it reads the outer line field
     * directly rather than holding a copy.
     */
    private DayItemAdapt dayItemAdapt;
    // 线路行程
    private ArrayList<JourneyItem> item = new ArrayList<JourneyItem>();

    /**
     * Replaced wholesale by each getLineDay response; getCount and getItem in DayItemAdapt read
     * this field, so reassigning it changes what the list shows.
     */
    private ArrayList<Line> line = new ArrayList<Line>();

    /**
     * Set in initData from the Intent extras; click handlers, onResume, save and onBackPressed all
     * dereference it, so it must be set before any of them run.
     */
    private InitJourney initJourney;

    private Journey jouney;

    /**
     * Holds the last parsed day-list response; it is overwritten on every successful getLineDay.
     */
    private SelectJourneyRep rep;

    private SelectJourney selectJourney;

    /**
     * Drives the panel choice in setJourneyUserInfo: a non-empty id shows lly_kehuOk, an age of
     * "0" shows lly_zhanshi, and anything else shows lly_kehuno.
     */
    private KeHu kehu;

    private String clientId;

    private String cityId;

    /**
     * Looked up from the library layout ids and hidden straight away in findViewById.
     */
    private CheckBox checkbox;

    // 日程名称
    TextView txt_dayname;

    // 日程内容
    TextView txt_daycontent;

    // 日历选择
    private void initDate(TextView txt) {
        // The second argument is an empty string; the given TextView goes to the picker, and save
        // later reads txt_date's text as startDate.
        dateTimePicKDialog = new DateTimePickDialogUtil(
                HomeTravelModifyNewActivity.this, "");
        dateTimePicKDialog.dateTimePicKDialog(txt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and before any findViewById call, so the lookups
        // below find their views.
        setContentView(R.layout.home_traverlmodifynew);
        super.onCreate(savedInstanceState);
        setCommonTitle("路线");
        findViewById();
        // Must follow findViewById, because initData writes to txt_date and edt_name and calls
        // setJourneyUserInfo, which uses the panel fields.
        initData();
    }

    /**
     * 初始化按钮，控件
     */
    protected void findViewById() {

        // This id comes from a library's R class, not the app's, and the view is hidden at once.
        this.checkbox = (CheckBox) this.findViewById(com.easemob.easeui.R.id.checkbox);
        checkbox.setVisibility(View.GONE);

        // Only looked up here; no click listener is attached to it in this class.
        this.btn_back = (Button) this.findViewById(R.id.btn_comm_head_left);

        // 保存草稿
        this.btn_save = (LinearLayout) this.findViewById(R.id.btn_save);
        // 发布出去
        this.btn_fabu = (LinearLayout) this.findViewById(R.id.btn_fabu);

        // Both footer buttons call save and differ only in the REFRESH value; save sends optype
        // and status "1" for REFRESH_SAVE and "2" for REFRESH_FABU.
        this.btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save(REFRESH.REFRESH_SAVE);
            }
        });
        this.btn_fabu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save(REFRESH.REFRESH_FABU);
            }
        });

        // 客户确定后
        this.lly_kehuOk = (LinearLayout) this.findViewById(R.id.lly_kehuOk);
        // 展示
        this.lly_zhanshi = (LinearLayout) this.findViewById(R.id.lly_zhanshi);
        // 客户信息
        this.img_logo = (CircleImageView) this.findViewById(R.id.img_logo);
        this.txt_name = (TextView) this.findViewById(R.id.txt_name);
        // 没有客户
        this.lly_kehuno = (LinearLayout) this.findViewById(R.id.lly_kehuno);
        // 路线列表
        this.lly_dayOk = (LinearLayout) this.findViewById(R.id.lly_dayOk);
        // 路线列表
        this.lst_dayitem = (UnSlideListView) this
                .findViewById(R.id.lst_dayitem);
        // 路线列表为空
        this.lly_dayno = (LinearLayout) this.findViewById(R.id.lly_dayno);
        // 增加日程安排
        this.txt_addday = (TextView) this.findViewById(R.id.txt_addday);

        // 增加日程安排
        this.txt_addday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does not add a day locally; it asks the server for the journey's line and then
                // opens JourneyDayActivity with the returned ids.
                refreshData();
            }
        });

        // 选择日历
        this.txt_date = (TextView) this.findViewById(R.id.txt_date);

        this.txt_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initDate(txt_date);
            }
        });

        // 服务
        this.txt_fuwu = (TextView) this.findViewById(R.id.txt_fuwu);
        this.txt_fuwu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyServiceActivity.class);
                // Sends the id of the journey received at launch, not anything chosen on this
                // screen.
                intent.putExtra("journeyid", initJourney.getId());
                startActivity(intent);
            }
        });
        // 费用
        this.txt_feiyong = (TextView) this.findViewById(R.id.txt_feiyong);
        this.txt_feiyong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        JourneyFeiyongActivity.class);
                intent.putExtra("journeyid", initJourney.getId());
                // clientId comes from initJourney, not from the kehu that may have been picked on
                // this screen.
                intent.putExtra("clientId", initJourney.getClientId());
                startActivity(intent);
            }
        });

        // 路线名称
        this.edt_name = (EditText) this.findViewById(R.id.edt_name);
    }

    /**
     * 加载界面数据
     */
    protected void initData() {
        // The Intent must carry a serializable InitJourney under "initJourney"; if the extras
        // bundle is absent, this line throws.
        this.initJourney = (InitJourney) this.mIntent.getExtras()
                .getSerializable("initJourney");
        // Stores the same journey on the application singleton so other screens can reach it.
        TourismApplication.getInstance().setLine(initJourney);

        // A fresh KeHu whose fields stay at their defaults unless one of the branches below sets
        // them.
        this.kehu = new KeHu();
        // IsType:线路类型1:特定客户，0：展示
        if (this.initJourney.getIsType().equals("1")) {
            // Type "1" with no clientId leaves kehu empty, so setJourneyUserInfo falls through to
            // the lly_kehuno panel.
            if (!CommonUtil.isNull(this.initJourney.getClientId())) {
                this.kehu.setId(this.initJourney.getClientId());
                this.kehu.setNick(this.initJourney.getClientName());
                this.kehu.setIcon(this.initJourney.getIcon());
            }
        } else {
            // Age "0" serves as the marker for the zhanshi state; e.g. isType "0" leaves id empty
            // and age "0", so lly_zhanshi is shown and save's first check passes.
            this.kehu.setAge("0");
        }
        this.txt_date.setText(initJourney.getStartDate());
        this.edt_name.setText(initJourney.getLineName());

        this.setJourneyUserInfo();

    }

    public void refreshData() {
        // requestParams is shared with getLineDay and save, so it is cleared before each request
        // to drop keys left by the previous one.
        requestParams.clear();
        String method = ServerUrlConstant.JOURNEY_INITLINE.getMethod();
        requestParams.put("id", initJourney.getId());
        raldenoAsyncTask.excutePosetRequest(method, requestParams,
                new RaldenoAsyncTask.ResultHandler() {

                    // Both failure callbacks do nothing, so a failed request gives the user no
                    // feedback and opens no screen.
                    @Override
                    protected void callBackForGetDataFailed(String result) {
                    }

                    @Override
                    public void callBackForServerFailed(String serviceresult) {

                    }

                    @Override
                    public void callBackForServerSuccess(String serviceresult) {
                        // A response that does not parse gives null, and then nothing happens.
                        InitJourneyRep rep = JsonUtility.fromJson(serviceresult,
                                InitJourneyRep.class);
                        if (rep != null) {
                            InitJourney info = rep.getInfo();
                            Intent intent = new Intent(
                                    HomeTravelModifyNewActivity.this.mContext,
                                    JourneyDayActivity.class);
                            // Passes the line id from the response as "id", while rows in
                            // DayItemAdapt pass their own Line id under the same key.
                            intent.putExtra("id", info.getLineId());
                            intent.putExtra("journeyid", info.getId());
                            startActivity(intent);
                        }
                    }
                });
    }

    // 行程内容
    public void getLineDay() {
        // Runs on every onResume, so returning from JourneyDayActivity reloads the days that were
        // edited there.
        requestParams.clear();
        String method = ServerUrlConstant.JOURNEY_SELECTJOURNEY.getMethod();
        requestParams.put("id", initJourney.getId());
        raldenoAsyncTask.excutePosetRequest(method, requestParams,
                new RaldenoAsyncTask.ResultHandler() {

                    @Override
                    protected void callBackForGetDataFailed(String result) {
                    }

                    @Override
                    public void callBackForServerFailed(String serviceresult) {

                    }

                    @Override
                    public void callBackForServerSuccess(String serviceresult) {
                        // Stored in fields rather than locals so that setJourneyDay and the
                        // adapter can read the result after the callback returns.
                        rep = JsonUtility.fromJson(serviceresult, SelectJourneyRep.class);
                        if (rep != null) {
                            selectJourney = rep.getInfo();

                            // May be null; setJourneyDay treats null the same as an empty list and
                            // hides the section.
                            line = selectJourney.getLine();
                            jouney = selectJourney.getJourney();
                            setJourneyDay();
                        }
                    }
                });
    }

    /**
     * 行程规划客户根据数据状态显示客户信息 没有选择
     */
    public void setJourneyUserInfo() {
        // Picks one of three panels and hides the other two; e.g. a kehu with id set shows
        // lly_kehuOk, regardless of its age.
        if (!CommonUtil.isNull(kehu.getId())) {
            // 没有客户
            this.lly_kehuno.setVisibility(View.GONE);
            // 是否展示
            this.lly_zhanshi.setVisibility(View.GONE);
            this.lly_kehuOk.setVisibility(View.VISIBLE);
            // 展示图象和名字
            TourismApplication.getInstance().getImageUtility()
                    .showImage(kehu.getIcon(), img_logo);
            this.txt_name.setText(kehu.getNick());
            // Only when orderStatus is empty or something other than "1" does lly_kehuOk get a
            // click handler that opens the picker; with "1" this call adds none.
            if (CommonUtil.isNull(initJourney.getOrderStatus())
                    || !initJourney.getOrderStatus().equals("1")) {
                // 添加点击事件
                this.lly_kehuOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeTravelModifyNewActivity.this, JourneyKeHuActivity.class);
                        intent.putExtra("HomeTravelModify", "HomeTravelModify");
                        // Request code 100 is the one onActivityResult matches to read back the
                        // chosen "kehu".
                        startActivityForResult(intent, 100);
                    }
                });
            }

        } else if ("0".equals(this.kehu.getAge())) {
            // 没有客户
            this.lly_kehuno.setVisibility(View.GONE);
            // 是否展示
            this.lly_zhanshi.setVisibility(View.VISIBLE);
            // 客户信息
            this.lly_kehuOk.setVisibility(View.GONE);

        } else {

            // Neither an id nor age "0": kehu has not been chosen yet, so the add panel is shown.
            this.lly_kehuno.setVisibility(View.VISIBLE);
            // 是否展示
            this.lly_zhanshi.setVisibility(View.GONE);
            // 客户信息
            this.lly_kehuOk.setVisibility(View.GONE);
        }
        // 添加
        this.lly_kehuno.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeTravelModifyNewActivity.this, JourneyKeHuActivity.class);
                intent.putExtra("HomeTravelModify", "HomeTravelModify");
                startActivityForResult(intent, 100);
            }
        });

        // 展示修改
        this.lly_zhanshi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeTravelModifyNewActivity.this, JourneyKeHuActivity.class);
                intent.putExtra("HomeTravelModify", "HomeTravelModify");
                startActivityForResult(intent, 100);
            }
        });
    }

    // 行程安排初始化
    public void setJourneyDay() {
        // Null and empty both hide the section; only a list with at least one Line builds a new
        // adapter.
        if (line != null) {
            if (line.size() == 0) {
                // 隐藏行程安排模块
                this.lly_dayOk.setVisibility(View.GONE);
            } else {
                // 显示行程安排模块
                this.lly_dayOk.setVisibility(View.VISIBLE);
                // 日程安排列表
                this.dayItemAdapt = new DayItemAdapt(this.mContext);
                this.lst_dayitem.setAdapter(dayItemAdapt);
                // Asks the list to redraw from the current line contents right after the adapter
                // is attached.
                this.dayItemAdapt.notifyDataSetChanged();

            }
        } else {
            // 隐藏行程安排模块
            this.lly_dayOk.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Starts the day-list request before the base onResume; the result is applied later in the
        // callback.
        getLineDay();
        super.onResume();
    }

    /**
     * 保存
     *
     * @param status
     */
    public void save(final REFRESH status) {

        // Both values are read before any checks, so the request sends exactly what was shown when
        // the button was tapped.
        final String date = String.valueOf(txt_date.getText());
        final String content = String.valueOf(edt_name.getText());

        // The checks run in a fixed order (kehu or age, then date, then date validity, then name),
        // and each failure shows one toast and stops without sending anything.
        if (CommonUtil.isNull(kehu.getId()) && CommonUtil.isNull(kehu.getAge())) {
            ToastUtil.showToast(mContext, "请选择路线种类（展示/特定客户）");
        } else {
            if (CommonUtil.isNull(date)) {
                ToastUtil.showToast(mContext, "请输入日期");
            } else {
                // A true result from compareTime rejects the date; the old start date is put back
                // only when the journey has a clientId.
                if (CommonUtil.compareTime(date)) {
                    ToastUtil.showToast(getBaseContext(), "输入日期不合法");
                    if (!CommonUtil.isNull(initJourney.getClientId())) {
                        txt_date.setText(initJourney.getStartDate());
                    }
                } else {
                    if (CommonUtil.isNull(content)) {
                        ToastUtil.showToast(mContext, "请输入路线名称");
                    } else {
                        requestParams.clear();
                        // REFRESH_YULAN and any value other than REFRESH_FABU both send optype and
                        // status "1"; only REFRESH_FABU sends "2".
                        if (status.ordinal() == REFRESH.REFRESH_YULAN.ordinal()) {
                            requestParams.put("optype", "1");
                            requestParams.put("status", "1");
                        } else if (status.ordinal() == REFRESH.REFRESH_FABU.ordinal()) {
                            requestParams.put("optype", "2");
                            requestParams.put("status", "2");
                        } else {

                            requestParams.put("optype", "1");
                            requestParams.put("status", "1");
                        }

                        String method = ServerUrlConstant.JOURNEY_UPDATESHOWJOURNEY
                                .getMethod();
                        // Journeys whose orderStatus is "6" are sent to JOURNEY_UPDATESHOW; all
                        // others go to JOURNEY_UPDATESHOWJOURNEY.
                        if (!CommonUtil.isNull(initJourney.getOrderStatus()) && initJourney.getOrderStatus().equals("6")) {
                            method = ServerUrlConstant.JOURNEY_UPDATESHOW.getMethod();
                        }

                        requestParams.put("id", initJourney.getId());
                        // A missing or empty "travelId" extra is sent as an empty string rather
                        // than being left out.
                        requestParams
                                .put("travelId", CommonUtil.isNull(mIntent
                                        .getStringExtra("travelId")) ? ""
                                        : mIntent.getStringExtra("travelId"));
                        // The zhanshi state has no id, so it is sent with an empty clientId.
                        if (CommonUtil.isNull(kehu.getId())) {
                            requestParams.put("clientId", "");
                        } else {
                            requestParams.put("clientId", kehu.getId());
                        }
                        requestParams.put("lineName", content);
                        requestParams.put("startDate", date);
                        // getSysUser() is dereferenced without a check, so a signed-in user must
                        // already be set on the application.
                        requestParams.put("waiterId", TourismApplication
                                .getInstance().getSysUser().getId());

                        raldenoAsyncTask.excutePosetRequest(method,
                                requestParams, new RaldenoAsyncTask.ResultHandler() {
                                    @Override
                                    public void callBackForServerSuccess(
                                            String serviceresult) {
                                        ToastUtil.showToast(mContext, "操作成功！");
                                        // REFRESH_SAVE opens the preview screen; REFRESH_FABU
                                        // takes the branch below; REFRESH_YULAN only shows the
                                        // toast.
                                        if (status.ordinal() == REFRESH.REFRESH_SAVE
                                                .ordinal()) {

                                            Intent intent = new Intent(mContext, JourneyYulanActivity.class);
                                            // These locals shadow the final values read before the
                                            // request and read the views again at callback time;
                                            // e.g. id 7, name A and date D give
                                            // "id=7&lineName=A&startDate=D&status=1".
                                            String date = String
                                                    .valueOf(txt_date.getText());
                                            String content = String
                                                    .valueOf(edt_name.getText());
                                            // 线路编号，路线名称，日期
                                            intent.putExtra("url", ServerUrlConstant.LINE_VIEWLINE.getMethod() + "id="
                                                            + initJourney.getId() + "&lineName="
                                                            + content + "&startDate="
                                                            + date
                                                            + "&status=1");
                                            intent.putExtra("name", content);
                                            intent.putExtra("id",
                                                    initJourney.getId());
                                            startActivity(intent);
                                        } else if (status
                                                .ordinal() == REFRESH.REFRESH_FABU
                                                .ordinal()) {
                                            // The chat message is sent only to a picked kehu; a
                                            // zhanshi journey has no id and sends nothing.
                                            if (!CommonUtil.isNull(kehu.getId())) {
                                                EMMessage message = EMMessage
                                                        .createTxtSendMessage("亲 收到了吗?", kehu.getId());
                                                message.setAttribute(
                                                        "user_img",
                                                        TourismApplication
                                                                .getInstance()
                                                                .getSysUser()
                                                                .getIcon());
                                                // A sender with no real name is shown under a fixed
                                                // placeholder label.
                                                String name;
                                                if (TextUtils
                                                        .isEmpty(TourismApplication
                                                                .getInstance()
                                                                .getSysUser()
                                                                .getRealname())) {
                                                    name = "未认证用户";
                                                } else {
                                                    name = TourismApplication
                                                            .getInstance()
                                                            .getSysUser()
                                                            .getRealname();
                                                }
                                                // user_name is the sender's city name, one space,
                                                // then the name chosen above.
                                                message.setAttribute(
                                                        "user_name", TourismApplication.getInstance().getSysUser()
                                                                .getCityName()
                                                                + " " + name);
                                                message.setAttribute(
                                                        "user_img_to",
                                                        kehu.getIcon());
                                                message.setAttribute(
                                                        "user_name_to",
                                                        kehu.getNick());
                                                message.setAttribute("chatid_to_phone", TourismApplication.getInstance().getSysUser().getPhone());
                                                // Sent with a null callback, so the outcome of the
                                                // send is not reported here.
                                                EMChatManager.getInstance()
                                                        .sendMessage(message,
                                                                null);
                                            }
                                            // 关闭 订单详情 服务管理 行程规划界面
                                            if (RaldenoActivityManager
                                                    .getActivityByClass(JourneyOrderWebViewActivity.class) != null) {
                                                // Each screen is finished only if the activity
                                                // manager still holds an instance of it.
                                                RaldenoActivityManager
                                                        .getActivityByClass(
                                                                JourneyOrderWebViewActivity.class)
                                                        .finish();
                                            }
                                            if (RaldenoActivityManager
                                                    .getActivityByClass(JourneyFuwuCityActivity.class) != null) {
                                                // This screen finishes itself only inside this
                                                // branch; if no JourneyFuwuCityActivity is open, it
                                                // stays open after publishing.
                                                RaldenoActivityManager
                                                        .getActivityByClass(
                                                                JourneyFuwuCityActivity.class)
                                                        .finish();
                                                HomeTravelModifyNewActivity.this
                                                        .finish();
                                            }

                                        }
                                    }

                                    @Override
                                    protected void callBackForGetDataFailed(
                                            String message) {
                                        // Both failure paths show the message passed to them,
                                        // unlike the other requests in this class.
                                        ToastUtil.showToast(mContext, message);
                                    }

                                    @Override
                                    public void callBackForServerFailed(
                                            String message) {
                                        ToastUtil.showToast(mContext, message);
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * 刷新状态
     */
    public enum REFRESH {
        /**
         * save compares ordinals; its branches send REFRESH_YULAN and REFRESH_SAVE the same
         * request parameters, and they differ only in the success handling.
         */
        REFRESH_YULAN, // 预览
        REFRESH_SAVE, // 保存
        REFRESH_FABU
        // 发布
    }

    /**
     * List item 适配器
     */
    class DayItemAdapt extends BaseAdapter {

        /**
         * Kept from the constructor but not read again; the row click uses the activity's
         * mContext.
         */
        private Context context;

        private LayoutInflater inflater;

        /**
         * 初始化
         *
         * @param context
         */
        public DayItemAdapt(Context context) {
            this.context = context;
            // The inflater is built once here and reused for every row.
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return line != null ? line.size() : 0;
        }

        @Override
        public Line getItem(int position) {
            // A null list gives a null item, and getView would then fail on it; with a zero count,
            // getView is not expected to be called.
            return line != null ? line.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not used.
            View view = inflater.inflate(R.layout.home_traverlline_item, null);

            // These assign the activity-level fields, which after each call point at the views of
            // the row built last.
            txt_dayname = (TextView) view.findViewById(R.id.txt_dayname);
            txt_daycontent = (TextView) view.findViewById(R.id.txt_daycontents);
            // An empty days value shows a prompt; e.g. days "3" shows "DAY3".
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

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, JourneyDayActivity.class);
                    // Passes this Line's own id together with the journey id, days and memo, so
                    // the day screen opens on that one entry.
                    intent.putExtra("id", getItem(position).getId());
                    intent.putExtra("journeyid", initJourney.getId());
                    intent.putExtra("days", getItem(position).getDays());
                    intent.putExtra("memo", getItem(position).getMemo());
                    startActivity(intent);
                }
            });
            return view;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs both a non-null Intent and RESULT_OK; a cancelled picker leaves kehu as it was.
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Replaces kehu with the picked object, then redraws the panels so the new
                    // state takes effect before the next save.
                    this.kehu = (KeHu) data.getExtras().getSerializable("kehu");
                    setJourneyUserInfo();
                    break;

                default:
                    break;
            }
        }
        // The base class always receives the result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with the journey id to whoever started this screen for a result.
        Intent intent = new Intent(mContext, JourneyFuwuCityActivity.class);
        intent.putExtra("id", initJourney.getId());
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

}

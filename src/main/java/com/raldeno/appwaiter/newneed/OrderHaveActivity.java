/*
 * Builds and sends a group-order post from a date, a head count, the user's phone, a name and a
 * remark, along with the coordinates and post type from the launching Intent. The date dialog
 * fills dateTime, checkInput tests the fields in a fixed order, and getHttpData posts them to
 * ServerUrlConstant.PUB_PUBLISHROUTE. There is no location picker here, so the coordinates stay as
 * the Intent gave them, or 0 if absent. The screen sets RESULT_OK and finishes only from the
 * server's success callback.
 */
package com.raldeno.appwaiter.newneed;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.Calendar;
import java.util.HashMap;

public class OrderHaveActivity extends BaseActivity {

    /**
     * Intent extra keys for the caller's coordinates and post type, read by initData.
     */
    public static String LAT_GET = "latGet";
    public static String LNG_GET = "lngGet";
    public static String ADDRESS = "address";
    public static String TYPE = "type";

    private TextView vDate;
    private EditText edCount;
    private TextView vPhone;
    private EditText edName;
    private EditText edRemark;
    private Button btnSend;

    private DatePickerDialog datePickerDialog;
    /**
     * Set only by the date dialog's callback, so it stays null until a date is picked there, and
     * checkInput refuses to send while it is null.
     */
    private String dateTime;
    private double lat;
    private double lng;
    /**
     * Sent unchanged as the "type" parameter; 0 when the Intent has no TYPE extra.
     */
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_have);
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        vDate = (TextView) findViewById(R.id.vDate);
        edCount = (EditText) findViewById(R.id.edCount);
        vPhone = (TextView) findViewById(R.id.vPhone);
        edName = (EditText) findViewById(R.id.edName);
        edRemark = (EditText) findViewById(R.id.edRemark);
        btnSend = (Button) findViewById(R.id.btnSend);
        setCommonTitle("发布");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);  //0开始
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1; March 5 reads month 2 and shows "…-3-5",
        // with no zero padding.
        String nowDate = year + "-" + (month + 1) + "-" + day;
        // Only the label gets today's date; dateTime stays null, so sending without opening the
        // dialog fails the first check.
        vDate.setText(nowDate);
    }

    private void initData() {
        lat = this.getIntent().getDoubleExtra(LAT_GET, 0);
        lng = this.getIntent().getDoubleExtra(LNG_GET, 0);
        type = this.getIntent().getIntExtra(TYPE, 0);
        // The phone comes from the signed-in user held by TourismApplication, and checkInput reads
        // it back from this view.
        vPhone.setText(TourismApplication.getInstance().getSysUser().getPhone());
    }

    private void initListener() {
        vDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDate();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }
        });
    }


    private void checkDate() {
        // Built on the first tap at today's date; later taps show the same dialog instance again.
        if (datePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // monthOfYear counts from 0, so December arrives as 11 and is stored as "12".
                    int month = monthOfYear + 1;
                    dateTime = year + "-" + month + "-" + dayOfMonth;
                    vDate.setText(dateTime);
                }
            }, year, month, day);
        }
        datePickerDialog.show();
    }


    private void checkInput() {
        // Checks run in this order and the first failure toasts and returns, so one tap shows at
        // most one message and sends nothing.
        if (TextUtils.isEmpty(dateTime)) {
            ToastUtil.showToast(mContext, "请选择拼房日期");
            return;
        }
        String count = edCount.getText().toString().trim();
        // Only emptiness is tested; the count text is sent as typed, with no numeric check.
        if (TextUtils.isEmpty(count)) {
            ToastUtil.showToast(mContext, "请输入拼单人数");
            return;
        }
        String phone = vPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(mContext, "请输入联系电话");
            return;
        }
        // Only a minimum of 11 characters is tested; longer text or text with non-digits passes.
        if (phone.length() < 11) {
            ToastUtil.showToast(mContext, "用户手机号长度不符合");
            return;
        }
        String name = edName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mContext, "请输入拼单景点");
            return;
        }
        getHttpData(count, phone, name);
    }

    private void getHttpData(String count, String phone, String name) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("date", dateTime);
        param.put("count", count);
        param.put("lng", String.valueOf(lng));
        param.put("lat", String.valueOf(lat));
        // Unlike the room post, the phone is sent as its own parameter, and the name typed in
        // edName goes under the key "localtion".
        param.put("phone", phone);
        param.put("localtion", name);
        param.put("clientId", TourismApplication.getInstance().getSysUser().getId());
        param.put("remark", edRemark.getText().toString().trim());
        param.put("type", String.valueOf(type));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.PUB_PUBLISHROUTE.getMethod(), param, new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerSuccess(String retString) {
                // Finishing happens only here, so the caller sees RESULT_OK only after the server
                // reports success.
                setResult(RESULT_OK);
                finish();
            }
        });
    }


}

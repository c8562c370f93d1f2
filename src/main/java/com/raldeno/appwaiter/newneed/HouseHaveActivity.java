/*
 * Builds and sends a room-sharing post from a date, a per-person fee, the user's phone, a location
 * and a remark. initData takes the start coordinates, address, city and post type from the
 * launching Intent. Tapping the location opens PoiKeywordSearchActivity, and onActivityResult
 * replaces address, lat and lng with the place picked there. The date dialog fills dateTime,
 * checkInput tests the fields in a fixed order, and getHttpData posts them. The screen sets
 * RESULT_OK and finishes only from the server's success callback.
 */
package com.raldeno.appwaiter.newneed;

import android.app.DatePickerDialog;
import android.content.Intent;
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

/**
 * 发布拼房-有房
 */

public class HouseHaveActivity extends BaseActivity {

    /**
     * Intent extra keys a caller uses to pass the start coordinates, address, post type and city;
     * initData reads each of them.
     */
    public static String LAT_GET = "latGet";
    public static String LNG_GET = "lngGet";
    public static String ADDRESS = "address";
    public static String TYPE = "type";
    public static String CITY = "city";

    private TextView vDate;
    private EditText edMoney;
    private TextView vPhone;
    private TextView vLocation;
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
    private String address;
    /**
     * Sent unchanged as the "type" parameter; 0 when the launching Intent has no TYPE extra.
     */
    private int type;
    private String city;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_house_get);
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        vDate = (TextView) findViewById(R.id.vDate);
        edMoney = (EditText) findViewById(R.id.edMoney);
        vPhone = (TextView) findViewById(R.id.vPhone);
        vLocation = (TextView) findViewById(R.id.vLocation);
        edRemark = (EditText) findViewById(R.id.edRemark);
        btnSend = (Button) findViewById(R.id.btnSend);
        setCommonTitle("发布");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);  //0开始
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1; March 5 reads month 2 and day 5 and shows
        // "…-3-5", with no zero padding.
        String nowDate = year + "-" + (month + 1) + "-" + day;
        // Only the label gets today's date here; dateTime is left null, so sending without opening
        // the dialog fails the first check in checkInput.
        vDate.setText(nowDate);
    }

    private void initData() {
        // Both coordinates fall back to 0 when the extra is absent. Picking a new location below
        // replaces them with the picked place's.
        lat = this.getIntent().getDoubleExtra(LAT_GET, 0);
        lng = this.getIntent().getDoubleExtra(LNG_GET, 0);
        address = this.getIntent().getStringExtra(ADDRESS);
        city = this.getIntent().getStringExtra(CITY);
        type = this.getIntent().getIntExtra(TYPE, 0);
        // address may be null here when the Intent carries no ADDRESS extra; checkInput then
        // blocks sending until a place is picked.
        vLocation.setText(address);
        // The phone comes from the signed-in user held by TourismApplication, and checkInput later
        // reads it back from this view rather than from the user object.
        vPhone.setText(TourismApplication.getInstance().getSysUser().getPhone());
    }

    private void initListener() {
        vDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDate();
            }
        });
        vLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, PoiKeywordSearchActivity.class);
                intent.putExtra(PoiKeywordSearchActivity.LAT, lat);
                intent.putExtra(PoiKeywordSearchActivity.LNG, lng);
                intent.putExtra(PoiKeywordSearchActivity.CITY, city);
                // onActivityResult treats every RESULT_OK result that carries data as the picked
                // place, whatever its request code.
                startActivityForResult(intent, 255);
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
        // The dialog is built on the first tap, starting at today's date, and later taps show the
        // same instance again.
        if (datePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // monthOfYear counts from 0 like Calendar.MONTH, so picking December gives 11
                    // and is stored as "12".
                    int month = monthOfYear + 1;
                    dateTime = year + "-" + month + "-" + dayOfMonth;
                    vDate.setText(dateTime);
                }
            }, year, month, day);
        }
        datePickerDialog.show();
    }


    private void checkInput() {
        // Checks run in this order and the first failure shows its toast and returns, so one tap
        // shows at most one message and sends nothing.
        if (TextUtils.isEmpty(dateTime)) {
            ToastUtil.showToast(mContext, "请选择拼房日期");
            return;
        }
        String fee = edMoney.getText().toString().trim();
        if (TextUtils.isEmpty(fee)) {
            ToastUtil.showToast(mContext, "请选择人均消费");
            return;
        }
        String phone = vPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(mContext, "请输入联系电话");
            return;
        }
        // Only a minimum of 11 characters is tested; longer text or text with non-digits passes.
        if(phone.length()<11){
            ToastUtil.showToast(mContext, "用户手机号长度不符合");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast(mContext, "请选择拼房位置");
            return;
        }
        getHttpData(fee,phone);

    }

    private void getHttpData(String fee, String phone) {
        HashMap<String, String> param = new HashMap<String, String>();
        // Coordinates are sent as Double text, for example "0.0" when neither the Intent nor a
        // picked place supplied them.
        param.put("date", dateTime);
        param.put("fee", fee);
        param.put("lng", String.valueOf(lng));
        param.put("lat", String.valueOf(lat));
        param.put("clientId", TourismApplication.getInstance().getSysUser().getId());
        // The address travels under the key "localtion", spelled as the request expects it.
        param.put("localtion", address);
        param.put("remark", edRemark.getText().toString().trim());
        param.put("type", String.valueOf(type));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.PUB_PUBLISHHOUSE.getMethod(), param, new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerSuccess(String retString) {
                // Finishing happens only here, so the caller sees RESULT_OK only after the server
                // reports success.
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && null != data) {
            // The address and its "lat"/"lng" are read back from the result.
            address = data.getStringExtra("address");
            // The current values are the defaults, so a result that lacks "lat" or "lng" keeps the
            // previous coordinate.
            lat = data.getDoubleExtra("lat", lat);
            lng = data.getDoubleExtra("lng", lng);
            vLocation.setText(address);
        }
    }
}

/*
 * Booking screen for rooms at one hotel, which is passed in as the storePro extra. Tapping the
 * address row fetches the hotel's room rows into a list shared with the adapter, which is also
 * handed txtMoney; a second tap empties the list again. Arrival and departure dates come back from
 * a calendar screen through onActivityResult, while the latest arrival time is picked in a dialog.
 * Commit packs the rooms with a nonzero count, plus the traveller, phone and trip ids, into
 * requestParams and posts them. On success it broadcasts a HotelEnvent and closes both this screen
 * and the journey screen.
 */
package com.raldeno.appwaiter.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.HotelEnvent;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.DateTimePickDialogTimeUtil;
import com.raldeno.appwaiter.base.util.DateTimePickDialogUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.RaldenoActivityManager;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.UnSlideListView;
import com.raldeno.appwaiter.main.adapter.MyReserveHotelAdapter;
import com.raldeno.appwaiter.main.bean.HotelPro;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.main.bean.rep.HomeStoreProRep;
import com.raldeno.appwaiter.main.bean.rep.HotelsProRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** 预约酒店页面 **/

public class ReserveHotelActivity extends BaseActivity {

    @Bind(R.id.txt_arrive_date)
    TextView txtArriveDate;
    @Bind(R.id.txt_money)
    TextView txtMoney;
    @Bind(R.id.txt_leave_date)
    TextView txtLeaveDate;
    @Bind(R.id.ptrlv_collection_shops)
    UnSlideListView ptrlvCollectionShops;
    @Bind(R.id.txt_address)
    TextView txtAddress;
    @Bind(R.id.edt_travle_names)
    EditText edtTravleNames;
    @Bind(R.id.edt_phone)
    EditText edtPhone;
    @Bind(R.id.txt_arrive_late)
    TextView txtArriveLate;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    @Bind(R.id.txt_phone)
    TextView txt_phone;

    /**
     * The adapter reads the same list instance, so filling or clearing list and then calling
     * notifyDataSetChanged is how the room rows are redrawn.
     */
    private MyReserveHotelAdapter myReserveHotelAdapter;
    private ArrayList<HotelPro> list;
    private StorePro storePro;
    private DateTimePickDialogTimeUtil dateTimePicKDialog;
    private DateTimePickDialogUtil dateTimePickDialogUtil;
    private StringBuffer sb;
    /**
     * True while room rows are on screen; it decides whether the next address tap clears the list
     * or fetches it.
     */
    private boolean roomsShown = false;

    /**
     * Order matters: ButterKnife.bind fills the view fields that initData uses, and initData
     * creates list before findViewById builds the adapter around it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reserve_hotel);
        ButterKnife.bind(this);
        initData();
        findViewById();
    }

    /**
     * Expects a StorePro under the "storePro" extra; its phone is read here and its id on every
     * later request.
     */
    private void initData() {
        list = new ArrayList<HotelPro>();
        storePro = (StorePro) getIntent().getSerializableExtra("storePro");
        txt_phone.setText(storePro.getPhone());
        txt_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dials when the label holds text, as judged by CommonUtil.isNull.
                if (!CommonUtil.isNull(String.valueOf(txt_phone.getText())))
                    CommonUtil.makePhone(String.valueOf(txt_phone.getText()), mContext);
            }
        });
        setCommonTitle("预订信息");
        txtMoney.setText(new StringBuffer().append("¥0.00"));
    }

    /**
     * Request code 100 tells onActivityResult to put the returned time into the arrival date
     * label; 200 below does the same for the leave date.
     */
    @OnClick(R.id.txt_arrive_date)
    public void txtArriveDate(View view) {
        Intent intent = new Intent(mContext, GoCalendarViewActivity.class);
        startActivityForResult(intent, 100);

    }

    @OnClick(R.id.txt_leave_date)
    public void txtLeaveDate(View view) {
        Intent intent = new Intent(mContext, GoCalendarViewActivity.class);
        startActivityForResult(intent, 200);
    }

    /**
     * Acts as a toggle. When rooms are shown, it empties list, resets both the displayed total and
     * the adapter's total to zero, and restores the add icon. Otherwise it asks the server for
     * rows, and refreshData flips roomsShown only if any arrive.
     */
    @OnClick(R.id.txt_address)
    public void txtAddress(View view) {
        if (roomsShown) {
            list.clear();
            txtMoney.setText(CommonUtil.formatMoney(0d));
            if (myReserveHotelAdapter != null) {
                myReserveHotelAdapter.setMoney(0d);
            }
            if (myReserveHotelAdapter != null)
                myReserveHotelAdapter.notifyDataSetChanged();
            txtAddress.setBackgroundResource(R.drawable.icon_add2);
            roomsShown = false;
        } else {
            if (myReserveHotelAdapter != null)
                myReserveHotelAdapter.notifyDataSetChanged();
            refreshData();
        }

    }

    /**
     * Unlike the two dates, the latest arrival time is chosen in a dialog that is handed
     * txtArriveLate.
     */
    @OnClick(R.id.txt_arrive_late)
    public void txtArriveLate(View view) {
        initDate(txtArriveLate);
    }

    public void findViewById() {
        initRefreshListView();
        // 确定
        btnCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each room with a count above zero adds id,roomType,count,roomCash followed by a
                // semicolon. For example, a room with id 5, type Double, count 2 and cash 300
                // gives "5,Double,2,300;". Rooms left at zero are skipped, so sb stays empty when
                // none was picked.
                StringBuffer sb = new StringBuffer();
                String arrivelate = String.valueOf(txtArriveLate.getText());
                String phone = String.valueOf(edtPhone.getText());
                String travleNames = String.valueOf(edtTravleNames.getText());
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getCount() > 0) {
                        sb.append(list.get(i).getId())
                          .append(",")
                          .append(list.get(i).getRoomType())
                          .append(",")
                          .append(list.get(i).getCount())
                          .append(",")
                          .append(list.get(i).getRoomCash());
                        sb.append(";");
                    }
                }
                // Checks run in this order and stop at the first failure, each showing one toast:
                // rooms chosen, traveller names, phone present, phone format, latest arrival time.
                // The request is sent only when all of them pass.
                if (CommonUtil.isNull(sb.toString())) {
                    ToastUtil.showToast(mContext, "请选择酒店房间");
                } else if (CommonUtil.isNull(travleNames)) {
                    ToastUtil.showToast(mContext, "请输入入住人员姓名");
                } else if (CommonUtil.isNull(phone)) {
                    ToastUtil.showToast(mContext, "请输入手机号");
                } else if (!CommonUtil.isPhoneNumber(phone)) {
                    ToastUtil.showToast(mContext, "请输入正确的手机号码");
                } else if (CommonUtil.isNull(arrivelate)) {
                    ToastUtil.showToast(mContext, "请输入最晚抵达时间");
                } else {
                    // requestParams is shared with refreshData, so it is cleared before the
                    // booking fields are added.
                    requestParams.clear();
                    requestParams.put("room", sb.toString());
                    requestParams.put("hotelId", storePro.getId());
                    requestParams.put("username", travleNames);
                    requestParams.put("arriveTime", txtArriveLate.getText().toString());
                    requestParams.put("arriveDate", String.valueOf(txtArriveDate.getText()));
                    requestParams.put("leaveDate", String.valueOf(txtLeaveDate.getText()));
                    requestParams.put("phone", phone);
                    // Journey, waiter and client ids come from the line held by
                    // TourismApplication, so a line must be set there before booking.
                    requestParams.put("journeyId", TourismApplication.getInstance()
                                                                     .getLine()
                                                                     .getId());
                    requestParams.put("waiterId", TourismApplication.getInstance()
                                                                    .getLine()
                                                                    .getWaiterId());
                    requestParams.put("clientId", TourismApplication.getInstance()
                                                                    .getLine()
                                                                    .getClientId());

                    String path = ServerUrlConstant.RESERVE_HOTEL.getMethod();
                    raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
                        @Override
                        public void callBackForServerSuccess(String result) {
                            ToastUtil.showToast(mContext, "酒店预定成功！");
                            HotelEnvent hotelEnvent = new HotelEnvent();
                            hotelEnvent.setStoreProParam(storePro);
                            EventBus.getDefault().post(hotelEnvent);
                            // Closes the journey screen found through RaldenoActivityManager as
                            // well as this one, after the event has been posted.
                            RaldenoActivityManager.getActivityByClass(JourneyScenicActivity.class)
                                                .finish();
                            finish();
                        }

                        @Override
                        protected void callBackForGetDataFailed(String result) {

                        }

                        @Override
                        public void callBackForServerFailed(String result) {

                        }

                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Nothing changes when the picker is cancelled or returns no intent; otherwise its "time"
        // extra goes to the label chosen by the request code.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                String selecetTime = data.getStringExtra("time");
                txtArriveDate.setText(selecetTime);
            } else if (requestCode == 200) {
                String selecetTime = data.getStringExtra("time");
                txtLeaveDate.setText(selecetTime);
            } else if (requestCode == 300) {
                String selecetTime = data.getStringExtra("time");
                txtArriveLate.setText(selecetTime);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view fields that bind set.
        ButterKnife.unbind(this);
    }

    private void initRefreshListView() {
        // Rows are split by a 1-pixel divider in the calendar_divider colour.
        ptrlvCollectionShops.setDivider(new ColorDrawable(getResources().getColor(R.color.calendar_divider)));
        ptrlvCollectionShops.setDividerHeight(1);
        // The adapter keeps this same list object and also gets txtMoney, so the activity must
        // change only the contents of list and never replace it.
        myReserveHotelAdapter = new MyReserveHotelAdapter(getBaseContext(),
                                                          list);
        myReserveHotelAdapter.setView(txtMoney);
        ptrlvCollectionShops.setAdapter(myReserveHotelAdapter);
    }

    public void refreshData() {
        requestParams.clear();
        requestParams.put("id", storePro.getId());
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.TRAVELSELF_HOTELS.getMethod(), requestParams,
                                          new RaldenoAsyncTask.ResultHandler() {
                                              private HomeStoreProRep homeStoreProRep;
                                              private HotelsProRep hotelsProRep;

                                              @Override
                                              public void callBackForServerSuccess(String result) {
                                                  // Clearing first means a reply replaces earlier rows
                                                  // instead of adding to them. The rows are copied
                                                  // into list before listItems is cleared, so clearing
                                                  // the reply's own list leaves the shown rows in
                                                  // place.
                                                  list.clear();
                                                  hotelsProRep = JsonUtility.fromJson(result, HotelsProRep.class);
                                                  if (hotelsProRep != null) {
                                                      ArrayList<HotelPro> listItems = hotelsProRep.getInfo();
                                                      if (listItems != null && listItems.size() > 0) {
                                                          list.addAll(listItems);
                                                          listItems.clear();
                                                      } else {
                                                          ToastUtil.showToast(mContext, "该酒店暂时未提供房间信息");
                                                      }
                                                  } else
                                                      ToastUtil.showToast(mContext, "该酒店暂时未提供房间信息");
                                                  // Redraws even after an empty or unreadable reply,
                                                  // so earlier rows disappear because list was already
                                                  // cleared.
                                                  myReserveHotelAdapter.notifyDataSetChanged();
                                                  // roomsShown is set only when rows arrived. After an empty
                                                  // reply, the next tap fetches again.
                                                  if (list.size() > 0) {
                                                      txtAddress.setBackgroundResource(R.drawable.icon_next);
                                                      roomsShown = true;
                                                  }
                                              }

                                              @Override
                                              protected void callBackForGetDataFailed(String result) {
                                                  // Both failure paths show the same no-rooms toast
                                                  // and leave list and roomsShown untouched.
                                                  ToastUtil.showToast(mContext, "该酒店暂时未提供房间信息");
                                              }

                                              @Override
                                              public void callBackForServerFailed(String result) {
                                                  ToastUtil.showToast(mContext, "该酒店暂时未提供房间信息");
                                              }

                                          });

    }

    private void initDate(TextView textView) {
        // A new picker is built on every tap and bound to the given label.
        dateTimePicKDialog = new DateTimePickDialogTimeUtil(this, "");
        dateTimePicKDialog.dateTimePicKDialog(textView);
    }

    /**
     * 两个时间区间相隔天数
     * 
     * @param smdate
     *             较小的时间
     * @param bdate
     *             较大的时间
     * @return 相隔天数
     */
    public int daysBetween(String smdate, String bdate) {
        // Returns 0 when either string does not parse as yyyy-MM-dd, and shows no toast in that
        // case.
        int days = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(smdate));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            long time2 = cal.getTimeInMillis();
            // The millisecond difference is divided by 86,400,000 and truncated. Dates three days
            // apart give 259,200,000 / 86,400,000 = 3, and a bdate earlier than smdate gives a
            // negative count.
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            // Shows the count as a toast before returning it.
            ToastUtil.showToast(mContext, "" + Integer.parseInt(String.valueOf(between_days)));
            days = Integer.parseInt(String.valueOf(between_days));
        } catch (ParseException e) {
        }
        return days;
    }

    int days;
}

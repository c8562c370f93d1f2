/*
 * Collects a vehicle's type, colour and plate number plus up to three photos, and submits them for
 * the signed-in waiter. initdata starts the photo list with a single null entry, the slot for
 * adding photos. Tapping a slot calls initJobPosition, which works out how many photos may still
 * be picked and opens the picker with request code codeJob. The picker's result comes back through
 * onActivityResult to initJobPicture, which merges the paths into listJob and rebuilds the grid
 * adapter. The submit button validates the text fields and uploads the request with every picked
 * path.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.base.view.pickpicture.PicturePickActivity;
import com.raldeno.appwaiter.main.adapter.PictureShowJobAdapter;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

import java.util.ArrayList;

/**
 * 车辆认证
 *
 */
public class MyIDCarActivity extends BaseActivity {

    /**
     * The submit handler reads these three fields as vehicle type, colour and plate number.
     */
    private EditText txt_name;
    private EditText txt_phone;
    private EditText txt_id;

    private UnSlideGridView grid_select;
    private PictureShowJobAdapter jobAdapter;
    private ImageUtility imageUtility;

    /**
     * Picked photo paths in grid order; a trailing null is the add slot.
     */
    private ArrayList<String> listJob;
    /**
     * Maximum number of photos, set to 3 in initdata.
     */
    private int countPictureJob;
    /**
     * Request code for the picker; results with other codes are ignored.
     */
    private int codeJob = 0xF2;
    /**
     * Grid index the user last tapped; initJobPicture inserts or replaces photos there.
     */
    private int jobPosition;

    private Client userBean;

    private Button btnFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.my_id_car);
        super.onCreate(savedInstanceState);

        setCommonTitle("车辆认证");

        findViewById();
        initdata();
    }

    public void findViewById() {
        txt_name = (EditText) findViewById(R.id.txt_name);
        txt_phone = (EditText) findViewById(R.id.txt_phone);
        txt_id = (EditText) findViewById(R.id.txt_id);
        grid_select = (UnSlideGridView) findViewById(R.id.grid_select);
        btnFinish = (Button) findViewById(R.id.btnFinish);
    }

    public void initdata() {
        userBean = TourismApplication.getInstance().getSysUser();
        imageUtility = TourismApplication.getInstance().getImageUtility();

        countPictureJob = 3;
        listJob = new ArrayList<String>();
        // The list starts with only the add slot.
        listJob.add(null);

        jobAdapter = new PictureShowJobAdapter(mContext, listJob, new PictureShowJobAdapter.AdapterItemCallBack() {
            @Override
            public void ItemReplyClick(Object position) {
                // The adapter passes the position as an Object, which is turned into an int
                // through its string form.
                initJobPosition(Integer.valueOf(String.valueOf(position)));
            }
        });
        grid_select.setAdapter(jobAdapter);

        btnFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String busType = String.valueOf(txt_name.getText());
                String color = String.valueOf(txt_phone.getText());
                String busNum = String.valueOf(txt_id.getText());
                // Fields are checked in order; the first empty one shows its prompt and stops the
                // submit.
                if (CommonUtil.isNull(busType)) {
                    ToastUtil.showToast(mContext, "请输入车型");
                } else if (CommonUtil.isNull(color)) {
                    ToastUtil.showToast(mContext, "请输入颜色");
                } else if (CommonUtil.isNull(busNum)) {
                    ToastUtil.showToast(mContext, "请输入车牌号");
                } else {
                    requestParams.clear();
                    String path = ServerUrlConstant.AUTOCAR_WAITERCAR.getMethod();
                    requestParams.put("waiterId", userBean.getId());
                    requestParams.put("busType", busType);
                    requestParams.put("color", color);
                    requestParams.put("busNum", busNum);
                    requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());

                    // Every non-empty path is added under imgpath plus its index, e.g. two photos
                    // become imgpath0 and imgpath1.
                    if (!TextUtils.isEmpty(listJob.get(0))) {
                        for (int i = 0; i < listJob.size(); i++) {
                            if (!TextUtils.isEmpty(listJob.get(i))) {
                                files.put("imgpath" + i, listJob.get(i));
                            }
                        }
                    }

                    // Without a photo in the first slot nothing is sent and no message is shown.
                    if (!TextUtils.isEmpty(listJob.get(0))) {
                        // Success shows a message and closes the screen; both failure callbacks do
                        // nothing, so the form stays open.
                        raldenoAsyncTask.excutePosetRequest(path, requestParams, files, new RaldenoAsyncTask.ResultHandler() {
                            @Override
                            public void callBackForServerSuccess(
                                    String result) {
                                ToastUtil.showToast(mContext, "您的验证已提交！");
                                MyIDCarActivity.this.finish();
                            }

                            @Override
                            protected void callBackForGetDataFailed(
                                    String result) {

                            }

                            @Override
                            public void callBackForServerFailed(
                                    String result) {

                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (data != null) {
            if (requestCode == codeJob) {
                initJobPicture(data);
            }
        }
    }

    /**
     * Counts the remaining picks: with the add slot present, e.g. [a, null] gives 3 - 2 + 1 = 2;
     * with three photos held the count is 0, and the picker is asked for one photo to replace the
     * tapped one.
     */
    private void initJobPosition(int position) {
        jobPosition = position;
        int canNumber = 0;
        if (listJob.get(listJob.size() - 1) == null) {
            canNumber = countPictureJob - listJob.size() + 1;
        } else {
            canNumber = countPictureJob - listJob.size();
        }
        if (canNumber == 0) {
            Intent intent = new Intent();
            intent.setClass(mContext, PicturePickActivity.class);
            intent.putExtra("pictureNumber", "1");
            startActivityForResult(intent, codeJob);
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, PicturePickActivity.class);
            intent.putExtra("pictureNumber", String.valueOf(canNumber));
            startActivityForResult(intent, codeJob);
        }
    }

    /**
     * Blank paths are removed first, stepping i back so the entry that shifts into place is
     * checked too.
     */
    private void initJobPicture(Intent data) {
        ArrayList<String> listAll = new ArrayList<String>();
        ArrayList<String> list = data.getStringArrayListExtra("listPath");
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i))) {
                list.remove(i);
                i--;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i);
            if (!TextUtils.isEmpty(path)) {
                listAll.add(path);
            }
        }
        // With the add slot present, new paths go in at the tapped position and the last element,
        // the null, is dropped; e.g. [null] tapped at 0 with a and b gives [a, b].
        if (listJob.get(listJob.size() - 1) == null) {
            if (listAll.size() > 0) {
                listJob.addAll(jobPosition, listAll);
                listJob.remove(listJob.size() - 1);
            }
        }
        // A null add slot is re-appended while under the limit, so [a, b] becomes [a, b, null].
        if (listJob.get(listJob.size() - 1) != null) {
            if (listJob.size() < countPictureJob)
                listJob.add(null);
        }
        // When three entries are held, the tapped slot gets the first picked path, e.g. [a, b, c]
        // tapped at 1 with d gives [a, d, c].
        if (listJob.size() == countPictureJob) {
            listJob.set(jobPosition, listAll.get(0));
        }

        // The adapter is recreated with a fresh callback rather than notified of the changes.
        jobAdapter = new PictureShowJobAdapter(mContext, listJob, new PictureShowJobAdapter.AdapterItemCallBack() {
            @Override
            public void ItemReplyClick(Object position) {
                initJobPosition(Integer.valueOf(String.valueOf(position)));
            }
        });
        grid_select.setAdapter(jobAdapter);
    }

}

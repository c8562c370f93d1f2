/*
 * Shows another user's profile, loaded from the server by the "id" intent extra, and lets the
 * signed-in waiter add or remove that user as a customer, view the avatar full size, edit a note
 * or file a report. onCreate binds views and listeners, then initData starts an initial load
 * through refreshData. A successful load stores the parsed user in waiter, and setwaiter copies it
 * into the views. Add and delete requests reload the profile when they succeed. The shared
 * requestParams map and the waiter field carry state between requests and click handlers.
 */
package com.raldeno.appwaiter.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.easemob.easeui.ui.EaseShowBigImageActivity;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.ui.BaseNoTitleActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.main.bean.rep.HomeUserInfoRep;
import com.raldeno.appwaiter.main.bean.rep.KeHu;
import com.raldeno.appwaiter.tourism.TourismApplication;

public class HomeUserInfoActivity extends BaseNoTitleActivity {
    private CircleImageView cicImgView_person;
    private TextView txt_left, txt_right;
    private TextView txt_address, txt_age, txt_shenfen, txt_sex, txt_name;
    private Button btnFinish, btn_jubao;
    private HomeUserInfoRep rep;
    private KeHu waiter;
    private String id;
    private ImageUtility imageUtility;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.home_userinfo);
        super.onCreate(savedInstanceState);

        // Views are bound before initData starts the request, because the success callback writes
        // into these fields through setwaiter.
        findViewById();
        initData();
    }

    /**
     * Takes no arguments, unlike the platform findViewById, and binds each view and its click
     * listener; the listeners read waiter when clicked, not when bound.
     */
    protected void findViewById() {
        cicImgView_person = (CircleImageView) findViewById(R.id.cicImgView_person);
        txt_shenfen = (TextView) findViewById(R.id.txt_shenfen);
        txt_age = (TextView) findViewById(R.id.txt_age);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_sex = (TextView) findViewById(R.id.txt_sex);
        txt_name = (TextView) findViewById(R.id.txt_name);
        cicImgView_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (waiter == null) {
                    return;
                }
                Intent intent = new Intent(mContext,
                        EaseShowBigImageActivity.class);
                // The avatar's icon value is handed to the image viewer under the "remotepath"
                // extra.
                intent.putExtra("remotepath", waiter.getIcon());
                startActivity(intent);
            }
        });

        txt_left = (TextView) findViewById(R.id.txt_left);
        txt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before going back.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                onBackPressed();
            }
        });
        txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // waiter is only set after a profile load succeeds; until then these click
                // handlers do nothing.
                if (waiter == null) {
                    return;
                }
                // An isClient of "0" means the user is not yet a customer, so the note editor
                // stays closed and a toast asks the waiter to add them first.
                if (waiter.getIsClient().equals("0")) {
                    ToastUtil.showToast(mContext, "他（她）还不是您的客户，请先添加客户");
                } else {
                    Intent intent = new Intent(HomeUserInfoActivity.this,
                            BeiZhuChangeActivity.class);
                    intent.putExtra("id", waiter.getId());
                    startActivity(intent);
                }
            }
        });

        btnFinish = (Button) findViewById(R.id.btnFinish);
        btn_jubao = (Button) findViewById(R.id.btn_jubao);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (waiter == null) {
                    return;
                }
                // Picks the request from the current state: "0" sends an add request, any other
                // value sends a delete request, matching the button label set in setwaiter.
                if (waiter.getIsClient().equals("0")) {
                    refreshData(REFRESH.REFRESH_ADD);
                } else {
                    refreshData(REFRESH.REFRESH_DELETE);
                }

            }
        });

        btn_jubao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, JubaoActivity.class);
                // Uses the intent's id rather than waiter, so reporting works even before the
                // profile has loaded.
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }

    public void initData() {
        // mIntent comes from the base class; this id is sent as "id" in the initial load.
        id = mIntent.getStringExtra("id");
        imageUtility = TourismApplication.getInstance().getImageUtility();
        refreshData(REFRESH.REFRESH_INIT);

    }

    /**
     * Chooses the endpoint and the parameters that refreshData sends.
     */
    public static enum REFRESH {
        REFRESH_INIT, REFRESH_DELETE, REFRESH_ADD
    }

    // Adding or removing the customer reloads the profile afterwards
    public void refreshData(final REFRESH refreshEnum) {
        // requestParams is a shared field, so it is cleared to keep keys from an earlier request,
        // such as "id" or "clientId", out of this one.
        requestParams.clear();
        String url = ServerUrlConstant.CLIENT_SELECTINFO.getMethod();
        // The add and delete branches read waiter without a null check; the only caller is
        // btnFinish, which returns early while waiter is null.
        if (refreshEnum == REFRESH.REFRESH_ADD) {
            url = ServerUrlConstant.CUSTOMER_INSERTCUSTOMER.getMethod();
            requestParams.put("clientId", waiter.getId());
        } else if (refreshEnum == REFRESH.REFRESH_DELETE) {
            url = ServerUrlConstant.CUSTOMER_DELETECUSTOMER.getMethod();
            requestParams.put("clientId", waiter.getId());
        } else {
            requestParams.put("id", id);
        }


        // Every request carries the current user's token and waiterId, whatever its type.
        requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
        requestParams.put("waiterId", TourismApplication.getInstance().getSysUser().getId());
        raldenoAsyncTask.excutePosetRequest(url, requestParams,
                new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerSuccess(String result) {
                        // Example: with isClient "0", a tap sends CUSTOMER_INSERTCUSTOMER with
                        // clientId; on success an initial load fetches the new isClient value, and
                        // setwaiter relabels the button.
                        if (refreshEnum == REFRESH.REFRESH_ADD) {
                            refreshData(REFRESH.REFRESH_INIT);
                        } else if (refreshEnum == REFRESH.REFRESH_DELETE) {
                            refreshData(REFRESH.REFRESH_INIT);
                        } else {
                            rep = JsonUtility.fromJson(result,
                                    HomeUserInfoRep.class);
                            // If parsing returns null, waiter and the views keep their previous
                            // values.
                            if (rep != null) {
                                waiter = rep.getInfo();
                                setwaiter();
                            }
                        }
                    };

                    // Both failure callbacks do nothing, so a failed request shows no message and
                    // leaves waiter unchanged.
                    @Override
                    protected void callBackForGetDataFailed(String errorMsg) {
                    }

                    @Override
                    public void callBackForServerFailed(String errorMsg) {

                    }
                });

    }

    public void setwaiter() {
        imageUtility.showImage(waiter.getIcon(), cicImgView_person);
        txt_name.setText(waiter.getNick());
        // A sex of "1" selects icon_gender2; any other value selects icon_gender.
        if (waiter.getSex().equals("1")) {
            txt_sex.setBackgroundResource(R.drawable.icon_gender2);
        } else {
            txt_sex.setBackgroundResource(R.drawable.icon_gender);
        }
        txt_address.setText(waiter.getCityName());
        // The age is followed by the unit 岁, meaning years.
        txt_age.setText(waiter.getAge() + "岁");
        // An ispass of "0" shows the unverified label; any other value shows the verified label.
        if (waiter.getIspass().equals("0")) {
            txt_shenfen.setText("未认证");
        } else {
            txt_shenfen.setText("身份认证");
        }
        if (waiter.getIsClient().equals("0")) {
            btnFinish.setText("设为客户");
        } else {
            btnFinish.setText("删除客户");
        }
    }
}

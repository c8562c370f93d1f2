/*
 * Builds and fills the profile screen of the signed-in user, whose data is read from the Client
 * held by TourismApplication. onCreateView inflates the layout and findViewById wires each row to
 * its activity or action. onResume then loads the image helper and paints the name, sex icon,
 * city, age, level badge, avatar and QR image through setwaiter. The trip row is the one network
 * path: getWorkData posts the user id and hands the returned dates to a calendar screen. setwaiter
 * needs imageUtility, so initdata must have run before it or before a result arrives in
 * onActivityResult.
 */
package com.raldeno.appwaiter.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.easemob.easeui.ui.EaseShowBigImageActivity;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.ui.BaseFragment;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterWork;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterWorkRep;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

import java.util.ArrayList;

public class MyFragment extends BaseFragment {
    /**
     * Root view from onCreateView; every lookup in findViewById searches inside it, so it must be
     * inflated first.
     */
    private View viWholeView;
    private TextView txt_leverl, txt_address, txt_name, txt_kehu, txt_xingcheng, txt_pingjia, txt_caogao, txt_shenfen, txt_zhiye, txt_fuwucs, txt_yuyan, txt_shezhi, txt_age, txt_sex, txt_xiangmu,
            txt_cheliang, txt_shouru,txt_edit;
    private CircleImageView cicImgView_person;

    private ImageUtility imageUtility;
    private ImageView erweima;
    /**
     * Entries from the last successful work request, kept only to build the date list passed to
     * the calendar.
     */
    private ArrayList<HomeWaiterWork> info;
    private HomeWaiterWorkRep repWork;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The application context inflates the layout, with attachToRoot false so the fragment
        // manager adds the view itself.
        viWholeView = LayoutInflater.from(TourismApplication.getInstance()).inflate(R.layout.my_info, container,false);
        findViewById();
        return viWholeView;
    }

    @Override
    public void onResume() {
        // initdata sets imageUtility and already calls setwaiter, so the profile is painted twice
        // on each resume.
        initdata();
        setwaiter();
        super.onResume();
    }

    public void findViewById() {
        erweima = (ImageView) viWholeView.findViewById(R.id.erweima);
        txt_leverl = (TextView) viWholeView.findViewById(R.id.txt_leverl);
        // The header's right-hand text opens the detail editor with request code 100, the code
        // that onActivityResult listens for.
        txt_edit = (TextView) viWholeView.findViewById(R.id.txt_comm_head_rght);
        txt_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(mContext, MyDetailActivity.class);
                mContext.startActivityForResult(intent, 100);
            }
        });
        cicImgView_person = (CircleImageView) viWholeView.findViewById(R.id.cicImgView_person);
        cicImgView_person.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(mContext, EaseShowBigImageActivity.class);
            	// The viewer gets the avatar path under the "remotepath" extra, the same icon
            	// value setwaiter shows in the circle view.
            	intent.putExtra("remotepath", TourismApplication.getInstance().getSysUser().getIcon());
            	startActivity(intent);
            }
        });

        txt_age = (TextView) viWholeView.findViewById(R.id.txt_age);
        txt_address= (TextView) viWholeView.findViewById(R.id.txt_address);
        txt_sex = (TextView) viWholeView.findViewById(R.id.txt_sex);
        txt_leverl = (TextView) viWholeView.findViewById(R.id.txt_leverl);
        txt_name = (TextView) viWholeView.findViewById(R.id.txt_name);
        txt_cheliang = (TextView) viWholeView.findViewById(R.id.txt_cheliang);
        txt_cheliang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyIDCarActivity.class);
                mContext.startActivity(intent);
            }
        });
        txt_shouru = (TextView) viWholeView.findViewById(R.id.txt_shouru);
        txt_shouru.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyShouruActivity.class);
                mContext.startActivity(intent);
            }
        });
        txt_xingcheng = (TextView) viWholeView.findViewById(R.id.txt_xingcheng);
        txt_xingcheng.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	getWorkData();
            }
        });
        txt_kehu = (TextView) viWholeView.findViewById(R.id.txt_kehu);
        txt_kehu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyKeHuActivity.class);
                // The boolean "myfragment" extra tells the opened activity it was started from
                // this screen.
                intent.putExtra("myfragment", true);
                getActivity().startActivity(intent);
            }
        });
        txt_pingjia = (TextView) viWholeView.findViewById(R.id.txt_pingjia);
        txt_pingjia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyCommentActivity.class);
                startActivity(intent);
            }
        });
        txt_caogao = (TextView) viWholeView.findViewById(R.id.txt_caogao);
        txt_shenfen = (TextView) viWholeView.findViewById(R.id.txt_shenfen);
        txt_shenfen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Client client = TourismApplication
                        .getInstance().getSysUser();
                // An ispass value of "0" opens identity verification; any other value only shows a
                // toast saying verification has already passed.
                if (client.getIspass().equals("0")) {
                    Intent intent = new Intent(mContext, IdentityActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(mContext, "您已通过身份验证");
                }
            }
        });
        txt_caogao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDraughtActivity.class);
                startActivity(intent);
            }
        });
        txt_zhiye = (TextView) viWholeView.findViewById(R.id.txt_zhiye);
        txt_zhiye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Client client = TourismApplication
                        .getInstance().getSysUser();
                // The check runs the other way round from the identity row: only a guide value of
                // "1" counts as passed and shows the toast, and every other value opens the
                // verification screen.
                if(client.getGuide().equals("1")){
                    ToastUtil.showToast(mContext,"您的职业认证已通过");
                }else {
                    Intent intent = new Intent(mContext, MyIDZhiyeActivity.class);
                    startActivity(intent);
                }
            }
        });
        txt_fuwucs = (TextView) viWholeView.findViewById(R.id.txt_fuwucs);
        txt_fuwucs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyAimAddressActivity.class);
                startActivity(intent);
            }
        });
        txt_yuyan = (TextView) viWholeView.findViewById(R.id.txt_yuyan);
        txt_yuyan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyYuyanActivity.class);
                startActivity(intent);
            }
        });
        txt_xiangmu = (TextView) viWholeView.findViewById(R.id.txt_xiangmu);
        txt_xiangmu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyServiceActivity.class);
                startActivity(intent);
            }
        });
        txt_shezhi = (TextView) viWholeView.findViewById(R.id.txt_shezhi);
        txt_shezhi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MySetActivity.class);
                startActivity(intent);
            }
        });

        Client client = TourismApplication
                .getInstance().getSysUser();
        // Visibility is decided only here, once per created view, so a change in invite rights
        // shows up after the view is built again, not in setwaiter.
        if (client.getInvitedRight() == 1) {
            erweima.setVisibility(View.VISIBLE);
        } else {
            erweima.setVisibility(View.GONE);
        }
        //二维码
        erweima.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), ErweimaActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The profile is repainted only when data is non-null, the result is RESULT_OK and the
        // request code is 100, the code used when the editor was opened.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 100:
                        setwaiter();
                        break;
                }
            }
        }
    }

    public void initdata() {
        // The helper comes from the application; setwaiter would fail without it, so initdata has
        // to run before any refresh.
        imageUtility = TourismApplication.getInstance().getImageUtility();
        setwaiter();
    }

    /**
     * 设置用户资料
     */
    public void setwaiter() {
        Client client = TourismApplication
                .getInstance().getSysUser();
        // Avatar and QR image load through the shared helper from the paths stored on the Client.
        imageUtility.showImage(
                client.getIcon(),
                cicImgView_person);
        imageUtility.showImage(
                client.getQrcodePath(),
                erweima);
        // An empty or null real name shows the fixed label "未认证用户" in place of the name.
        if (TextUtils.isEmpty(client.getRealname())) {
            txt_name.setText("未认证用户");
        } else {
            txt_name.setText(client.getRealname());
        }
        // A sex value of "1" picks icon_gender2 and every other value picks icon_gender.
        if (client.getSex().equals("1")) {
            txt_sex.setBackgroundResource(R.drawable.icon_gender2);
        } else {
            txt_sex.setBackgroundResource(R.drawable.icon_gender);
        }
        txt_address.setText(client.getCityName());
        // Age is shown with the suffix "岁", so an age of 28 reads "28岁".
        txt_age.setText(client.getAge() + "岁");
        // The badge drawable is looked up by name: level 3 gives "v3" in this package. If no
        // drawable has that name the lookup returns 0, and a background of 0 leaves the view with
        // no background.
        int resID = getResources().getIdentifier("v" + client.getWaiterLevel(), "drawable", getActivity().getApplicationContext().getPackageName());
        txt_leverl.setBackgroundResource(resID);
    }
    
  //获取出行时间
  	public void getWorkData() {
  		// requestParams is a map shared with the base fragment, so it is cleared first and the
  		// last request's keys are not sent with this one.
  		requestParams.clear();
  		requestParams.put("id", TourismApplication.getInstance().getSysUser()
  				.getId());
  		// The request is a POST to the WAITER_SELECTWORK method, with the user's id as its only
  		// parameter.
  		String path = ServerUrlConstant.WAITER_SELECTWORK.getMethod();
  		raldenoAsyncTask.excutePosetRequest(path, requestParams,
  				new RaldenoAsyncTask.ResultHandler() {

  					@Override
  					protected void callBackForGetDataFailed(String toastMessage) {
  					}

  					@Override
  					public void callBackForServerSuccess(String result) {
  						// If parsing returns null, nothing happens and no calendar opens.
  						repWork = JsonUtility.fromJson(result,
  								HomeWaiterWorkRep.class);
  						if (repWork != null) {
  							info = repWork.getInfo();
  							ArrayList<String> list = new ArrayList<String>();
  							// Only the date of each work entry is kept, in server order; three
  							// entries give a three-item list.
  							for (int i = 0; i < info.size(); i++) {
  								list.add(info.get(i).getDate());
  							}
  							Intent intent = new Intent(mContext,
  									HomeCalendarViewActivity.class);
  							// The calendar activity reads the dates from the "list" extra.
  							intent.putStringArrayListExtra("list", list);
  							startActivity(intent);

  						}
  					}

  					@Override
  					public void callBackForServerFailed(String errorMessage) {
  					}

  				});
  	}
}

/*
 * Settings screen whose rows open the password, message, about and feedback screens, clear caches,
 * or log the user out. Clearing the cache and logging out both empty the image loader's memory and
 * disk caches and remove the preferences entry keyed by the current user's id. Logging out also
 * replaces the app's user with an empty Client and opens the login screen. The quitApp override
 * sends the user to the home screen and then ends this process.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.CommonWebViewActivity;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.SharedPreferencesUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.login.LoginActivity;
import com.raldeno.appwaiter.login.UpdatePwdActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

public class MySetActivity extends BaseActivity {
	private TextView txt_aboutus, txt_yijian, txt_pwd, txt_msg,txt_clearcacher;				
	private Button btnFinish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_set);
		findViewById();
		initData();		
	}

	protected void findViewById() {
		setCommonTitle("设置");
		txt_pwd = (TextView) findViewById(R.id.txt_pwd);
		txt_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UpdatePwdActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		txt_msg = (TextView) findViewById(R.id.txt_msg);
		txt_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MessageAlert.class);
				mContext.startActivity(intent);
			}
		});
		txt_aboutus = (TextView) findViewById(R.id.txt_aboutus);
		txt_aboutus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent(mContext, CommonWebViewActivity.class);
				// The about page URL is the LG_ABOUT method string with "id=1" appended.
				mIntent.putExtra("url", ServerUrlConstant.LG_ABOUT.getMethod()
						+ "id=1");
				mIntent.putExtra("name", "示例旅行介绍");
				startActivity(mIntent);
			}
		});
		
		txt_clearcacher = (TextView) findViewById(R.id.txt_clearcacher);
		txt_clearcacher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TourismApplication.getInstance().getImageUtility().getImageLoader().clearMemoryCache();
				TourismApplication.getInstance().getImageUtility().getImageLoader().clearDiscCache();
				// Besides image caches, this removes the preferences entry stored under the
				// current user's id.
				SharedPreferencesUtil.remove(MySetActivity.this, TourismApplication.getInstance().getSysUser().getId());
				System.gc();	
				ToastUtil.showToast(MySetActivity.this, "清除缓存成功");
			}
		});
		
		
		txt_yijian = (TextView) findViewById(R.id.txt_yijian);
		txt_yijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyjianyiActivity.class);
				mContext.startActivity(intent);
			}
		});

		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preferences entry must be removed before the user is replaced on the next
				// line, because after that getId reads from the new empty Client.
				SharedPreferencesUtil.remove(MySetActivity.this, TourismApplication.getInstance().getSysUser().getId());	
				TourismApplication.getInstance().setSysUser(new Client());
				TourismApplication.getInstance().getImageUtility().getImageLoader().clearMemoryCache();
				TourismApplication.getInstance().getImageUtility().getImageLoader().clearDiscCache();
				System.gc();
				CommonUtil.logout(true,null);
				// 转到登录
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				// Finishing keeps the settings screen off the back stack behind the login screen.
				finish();
			}
		});
	}

	protected void initData() {

	}

	@Override
    public void quitApp() {
        // A home-category intent brings up the launcher before the process is killed.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent
                .FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());

    }
}

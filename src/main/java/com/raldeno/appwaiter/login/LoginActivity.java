/*
 * Login screen that checks the phone and password, posts them to the login endpoint, and on a
 * parsed reply stores the returned client, with its token added, as the application-wide current
 * user. It then starts IM login if not already logged in and opens the main screen, finishing
 * itself. Two other buttons open the forgot-password and register screens on top of this one. Back
 * must be pressed twice within three seconds to close all activities and quit.
 */
package com.raldeno.appwaiter.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alrera.adviser.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.RaldenoActivityManager;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.login.rep.LgLoginRep;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

public class LoginActivity extends BaseActivity {

	private EditText edt_phone;
	private EditText edt_pwd;
	private Button btn_login;
	private Button btn_regi;
	private Button btn_forget;
	private LgLoginRep rep;
	
	/**
	 * Time in milliseconds of the last Back press that showed the quit hint; it starts at 0, so
	 * the first press always shows the hint.
	 */
	private long lastBackPressed;
	/**
	 * Window in milliseconds for the second Back press.
	 */
	private static final int QUIT_INTERVAL = 3000;
	
	// 帐号信息
	String phone;
	/**
	 * Set by the login click handler and read by login() when it builds the request.
	 */
	String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lg_login);
		super.onCreate(savedInstanceState);
		findViewById();
	}

	public void initdata() {
		
	}

	public void findViewById() {
		
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in this order: empty phone, then empty password, then phone format;
				// only input that passes all three is sent.
				phone = edt_phone.getText().toString();
				pwd = edt_pwd.getText().toString();
				
				if (CommonUtil.isNull(phone)) {
					ToastUtil.showToast(mContext, "请输入手机号");
				} else if (CommonUtil.isNull(pwd)) {
					ToastUtil.showToast(mContext, "请输入密码");
				} else if (!CommonUtil.isPhoneNumber(phone)) {
					ToastUtil.showToast(mContext, "请输入正确的手机号码");
				} else {
					login(phone,pwd);
				}
			}
		});
		
		btn_forget = (Button)findViewById(R.id.btn_forget);
		btn_forget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This screen is not finished, so Back from there returns here.
				mIntent = new Intent(mContext, ForgetPwdActivity.class);
				startActivity(mIntent);
			}
		});
		
		btn_regi = (Button)findViewById(R.id.btn_regi);
		btn_regi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent(mContext, RegisterActivity.class);
				startActivity(mIntent);
			}
		});
		
		// These are bound after the listeners are set, which works because they are first read
		// when a button is clicked.
		edt_phone = (EditText)findViewById(R.id.edt_phone);
		edt_pwd = (EditText)findViewById(R.id.edt_pwd);
	}
	
	private void login(String strUsername,String strpassword) {
		// The request uses the phone and pwd fields rather than the method's parameters; both hold
		// the same values when called from the click handler.
		this.requestParams.clear();
		this.requestParams.put("phone", phone);
		this.requestParams.put("password", pwd);
		
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.LG_LOGIN.getMethod(),
				this.requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						rep = JsonUtility.fromJson(result,LgLoginRep.class);
						if (rep != null) {
							Client sysUser = rep.getInfo();
							// The token comes from the top level of the reply and is copied onto
							// the client so the stored user carries it.
							sysUser.setToken(rep.getToken());
							
							// This is the same application-wide user whose id StartActivity checks
							// to pick the main screen over login.
							TourismApplication.getInstance().setSysUser(sysUser);
							
							//登录IM
							if(!EMChat.getInstance().isLoggedIn()){
								// IM login runs in the background and navigation does not wait for
								// it; only a failure shows a toast, on the UI thread.
								EMChatManager.getInstance().login(sysUser.getId(), "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
									
									@Override
									public void onSuccess() {
									}
									
									@Override
									public void onProgress(int progress, String status) {
										
									}
									
									@Override
									public void onError(int code, String error) {
										runOnUiThread(new Runnable() {
											public void run() {
												ToastUtil.showToast(LoginActivity.this, "登录失败");
											}
										});
									}
								});
							}
							mIntent = new Intent(mContext,TourismMainActivity.class);
							startActivity(mIntent);
							finish();
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
					}

					@Override
					public void callBackForServerFailed(String result) {
					}
				});
	}
	
	@Override
	public void onBackPressed() {
		long backPressed = System.currentTimeMillis();
		// Example: a press at 10000 ms with lastBackPressed 0 shows the hint and stores 10000; a
		// press at 12000 ms is 2000 apart, so everything is closed and the app quits.
		if (backPressed - lastBackPressed > QUIT_INTERVAL) {
			lastBackPressed = backPressed;
			ToastUtil.showToast(this, "再按一次确定退出");
		} else {
			RaldenoActivityManager.finishAll();
			quitApp();
		}

	}
	
}

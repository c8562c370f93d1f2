/*
 * Registers a tour-guide account from a phone number, guide-certificate number, SMS verification
 * code and password. Every field edit and the agreement checkbox rerun setButtonNextStatus, which
 * caches the four texts and enables the finish button only when all rules pass. The get-code
 * button validates the phone and certificate number, then posts the phone number. When the reply
 * parses, it starts a 60-second countdown thread that updates the button label through a Handler.
 * Finishing posts the four cached values; a parsed reply makes the returned client the app's
 * current user, closes the login screen, tries a chat login and opens the main screen.
 */
package com.raldeno.appwaiter.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.raldeno.appwaiter.CommonWebViewActivity;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.RaldenoActivityManager;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.login.rep.LgCodeRep;
import com.raldeno.appwaiter.login.rep.LgRegRep;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

public class RegisterActivity extends BaseActivity {
	private EditText edt_phone,edt_dcument,edt_code,edt_pwd;
	private Button btn_finish;
	public Button btn_getcode;
	private CheckBox cbo_read;
	private TextView txt_read;
	private LgCodeRep rep;
	private LgRegRep repReg;
	/**
	 * Cached field texts, refreshed on every edit and by the get-code click; getcode and regist
	 * send these cached values rather than reading the views again.
	 */
	private String phone,dcument,pwd,code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lg_register);
		super.onCreate(savedInstanceState);
		setCommonTitle("注册");
		findViewById();
	}

	public void findViewById() {
		edt_phone = (EditText) this.findViewById(R.id.edt_phone);
		edt_dcument = (EditText) this.findViewById(R.id.edt_dcument);
		edt_code = (EditText) this.findViewById(R.id.edt_code);
		edt_pwd = (EditText) this.findViewById(R.id.edt_pwd);
		edt_phone.addTextChangedListener(new OnTextChangeListener());
		edt_code.addTextChangedListener(new OnTextChangeListener());
		edt_pwd.addTextChangedListener(new OnTextChangeListener());
		edt_dcument.addTextChangedListener(new OnTextChangeListener());
		btn_getcode = (Button) this.findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and only the first failure shows a toast, e.g. a valid phone
				// with certificate "12345" (5 characters, under 10) shows the certificate-format
				// message and sends no request.
				phone=String.valueOf(edt_phone.getText());
				dcument=String.valueOf(edt_dcument.getText());
				if (CommonUtil.isNull(phone)) {
					ToastUtil.showToast(mContext, "请输入手机号");
				} else if (!CommonUtil.isPhoneNumber(phone)) {
					ToastUtil.showToast(mContext, "请输入正确的手机号码");
				}else if (CommonUtil.isNull(dcument)) {
					ToastUtil.showToast(mContext, "请输入导游证编号");
				}else if (dcument.length()<10) {
					ToastUtil.showToast(mContext, "请输入正确的导游证编号");
				} else {
					getcode();
				}
			}
		});
		cbo_read = (CheckBox) this.findViewById(R.id.cbo_read);
		cbo_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setButtonNextStatus();
			}
		});
		txt_read = (TextView) this.findViewById(R.id.txt_read);
		txt_read.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent(mContext,CommonWebViewActivity.class);
				mIntent.putExtra("url", ServerUrlConstant.LG_ABOUT.getMethod()+"id=2");
				mIntent.putExtra("name", "注册声明");
				startActivity(mIntent);
			}
		});
		btn_finish = (Button) this.findViewById(R.id.btn_finish);
		// Run once before any edit so the button starts disabled and grey while the fields are
		// empty.
		setButtonNextStatus();
		btn_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Enabling already requires a non-empty code, so in practice this branch only
				// guards a click that arrives before the state refreshes.
				if(TextUtils.isEmpty(edt_code.getText().toString())){
					ToastUtil.showToast(RegisterActivity.this,"请输入验证码");
				}else{
					regist();
				}
			}
		});
	}
	private class OnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setButtonNextStatus();
		}
	}
	/**
	 * Enables finish only if phone, certificate, password and code are all non-empty, the
	 * agreement box is checked, the certificate has at least 10 characters and the password at
	 * least 6; e.g. certificate "1234567890" with password "12345" fails the third branch and
	 * stays grey.
	 */
	private void setButtonNextStatus() {
		phone=String.valueOf(edt_phone.getText());
		pwd=String.valueOf(edt_pwd.getText());
		code=String.valueOf(edt_code.getText());
		dcument=String.valueOf(edt_dcument.getText());
		if (CommonUtil.isNull(phone) || CommonUtil.isNull(dcument) 
				|| CommonUtil.isNull(pwd) || CommonUtil.isNull(code) || !cbo_read.isChecked()) {
			btn_finish.setEnabled(false);
			btn_finish.setBackgroundResource(R.drawable.common_btn_selector_grey);
		}else if(dcument.length()<10){
			btn_finish.setEnabled(false);
			btn_finish.setBackgroundResource(R.drawable.common_btn_selector_grey);
		}else if(pwd.length()<6){
			btn_finish.setEnabled(false);
			btn_finish.setBackgroundResource(R.drawable.common_btn_selector_grey);
		} else {
			btn_finish.setEnabled(true);
			btn_finish.setBackgroundResource(R.drawable.common_btn_selector);
		}
	}
	/**
	 * msg.what carries the seconds left, and -1 marks the end of the countdown; a Handler built
	 * with no arguments delivers to the looper of the thread that constructs it.
	 */
	private class TimeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
	    	switch (msg.what) {
			case -1:
				btn_getcode.setText("重新发送");
				btn_getcode.setClickable(true);
				btn_getcode.setBackgroundResource(R.drawable.common_btn_selector);
				break;

			default:
				// e.g. what = 45 shows the remaining-seconds label with 45 and keeps the button
				// unclickable and grey.
				btn_getcode.setText("剩余"+msg.what+"秒");
				btn_getcode.setClickable(false);
				btn_getcode.setBackgroundResource(R.drawable.common_btn_selector_grey);
				break;
			}
		}
	}
	
	/**
	 * 验证码倒计时. <br>
	 *            每秒通知{@link TimeHandler} <br>
	 */
	private class TimeThread extends Thread {
		private int curr;
		private TimeHandler timeHandler;

		public TimeThread(TimeHandler timeHandler) {
			this.timeHandler = timeHandler;
		}

		/** 结束倒计时 */
		void cancel() {
			curr = 0;
		}

		/**
		 * Sends 60, 59 … 1 about a second apart, then -1; an interrupt is swallowed so counting
		 * continues, and cancel ends the loop after the current sleep, still sending -1.
		 */
		public void run() {
			curr = 60;
			while (curr > 0) {
				timeHandler.sendEmptyMessage(curr);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				curr--;
			}
			timeHandler.sendEmptyMessage(-1);
		}
	}
	//获取验证码
	private void getcode(){
		// requestParams is shared with the base activity, so it is cleared first to keep keys from
		// an earlier request out of this one.
		requestParams.clear();
		requestParams.put("phone", phone);
		String pathString = ServerUrlConstant.LG_CODE.getMethod();
		raldenoAsyncTask.excutePosetRequest(pathString, requestParams, new RaldenoAsyncTask.ResultHandler() {
			
			@Override
			public void callBackForServerSuccess(String result) {
				rep = JsonUtility.fromJson(result, LgCodeRep.class);
				// A reply that does not parse is handled like a failure: the button is reset to
				// "resend" instead of starting the countdown.
				if(rep!=null){
					new TimeThread(new TimeHandler()).start();
					ToastUtil.showToast(mContext, "获取验证码成功");
				}else{
					btn_getcode.setText("重新发送");
					btn_getcode.setClickable(true);
					btn_getcode.setBackgroundResource(R.drawable.common_btn_selector);
					ToastUtil.showToast(mContext, "获取验证码失败");
				}
			}
			@Override
			protected void callBackForGetDataFailed(String result) {
				// A data failure resets the button like a server failure does, but shows no toast.
				btn_getcode.setText("重新发送");
				btn_getcode.setClickable(true);
				btn_getcode.setBackgroundResource(R.drawable.common_btn_selector);
			}
			
			@Override
			public void callBackForServerFailed(String result) {
				btn_getcode.setText("重新发送");
				btn_getcode.setClickable(true);
				btn_getcode.setBackgroundResource(R.drawable.common_btn_selector);
				ToastUtil.showToast(mContext, "获取验证码失败");
			}
		});
	}
	
	//注册接口
	private void regist(){
		requestParams.clear();
		requestParams.put("phone", phone);
		requestParams.put("password", pwd);
		requestParams.put("checkCode", code);
		requestParams.put("guideNum", dcument);
		String pathString = ServerUrlConstant.LG_REGEDIT.getMethod();
		raldenoAsyncTask.excutePosetRequest(pathString, requestParams, new RaldenoAsyncTask.ResultHandler() {
			
			@Override
			public void callBackForServerSuccess(String result) {
				repReg = JsonUtility.fromJson(result, LgRegRep.class);
				if(repReg!=null){
					Client client=repReg.getInfo();
					// The token arrives beside the client info, so it is copied onto the client
					// before that client is stored as the app's user.
					client.setToken(repReg.getToken());
					TourismApplication.getInstance().setSysUser(client);
					// Closes the login screen held by the activity manager so it is not left under
					// the main screen.
					RaldenoActivityManager.getActivityByClass(LoginActivity.class).finish();
					// Chat login runs asynchronously and only when no chat session exists. The
					// main screen opens whatever its outcome, and only an error is reported,
					// posted to the UI thread.
					if (!EMChat.getInstance().isLoggedIn()) {
						EMChatManager.getInstance().login(client.getId(), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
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
										ToastUtil.showToast(RegisterActivity.this,
												"登录失败");
									}
								});
							}
						});
					}
					
					ToastUtil.showToast(mContext, "注册成功！");
					mIntent = new Intent(mContext,TourismMainActivity.class);
					startActivity(mIntent);
					finish();
				}
			}
			
			// Both failure paths leave the screen open and show nothing.
			@Override
			protected void callBackForGetDataFailed(String result) {
			}
			
			@Override
			public void callBackForServerFailed(String result) {
				
			}
		});
	}
}

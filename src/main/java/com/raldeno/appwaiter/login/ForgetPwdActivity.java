/*
 * Password-reset screen where the user enters a phone number, an SMS code and a new password. The
 * send-code button checks the phone number and posts it, and a parsed reply starts a 60-second
 * countdown shown on that button. A TextWatcher on all three fields copies their text into the
 * phone, pwd and code fields and enables the finish button only when all three are filled and the
 * password has at least six characters. The finish button posts those captured values, and the
 * screen closes when the reply parses. The countdown runs on its own thread and sends each
 * remaining second to a Handler that updates the button.
 */
package com.raldeno.appwaiter.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.login.rep.LgCodeRep;
import com.raldeno.appwaiter.login.rep.LgForgetRep;

/**
 * 忘记密码
 *
 */
public class ForgetPwdActivity extends BaseActivity {
	/**
	 * Last parsed reply to the code request; only its null check is used.
	 */
	private LgCodeRep rep;
	private LgForgetRep repForget;
	private EditText edt_phone,edt_pwd;
	public Button btn_getcode;
	private Button btn_finish;
	public EditText edt_code;
	
	/**
	 * These three are refreshed from the inputs on every text change; resetPassword sends whatever
	 * they hold at that moment.
	 */
	private String phone;
	private String pwd;
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lg_forgetpwd);
		super.onCreate(savedInstanceState);
		
		setCommonTitle("忘记密码");
		
		// This calls the activity's own no-argument method. It runs after setContentView, so the
		// views can be found.
		findViewById();
	}

	public void findViewById() {
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_code = (EditText) findViewById(R.id.edt_code);
		edt_pwd =(EditText)findViewById(R.id.edt_pwd);

		edt_phone.addTextChangedListener(new OnTextChangeListener());
		edt_code.addTextChangedListener(new OnTextChangeListener());
		edt_pwd.addTextChangedListener(new OnTextChangeListener());

		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = edt_phone.getText().toString();
				
				// Checks run in this order: an empty number shows one message, a badly formed
				// number another, and only a valid number requests a code.
				if (CommonUtil.isNull(phone)) {
					ToastUtil.showToast(mContext, "请输入手机号");
				} else if (!CommonUtil.isPhoneNumber(phone)) {
					ToastUtil.showToast(mContext, "请输入正确的手机号码");
				} else {
					getcode();
				}
			}
		});
		
		btn_finish = (Button)findViewById(R.id.btn_finish);
		// Called once so the finish button starts disabled, since all inputs are empty at first;
		// it needs all three edit texts and btn_finish already bound.
		setButtonNextStatus();

		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the code is checked here; the phone and password rules are enforced by the
				// button's enabled state.
				if (TextUtils.isEmpty(edt_code.getText().toString())) {
					ToastUtil.showToast(ForgetPwdActivity.this, "请输入验证码");

				} else {
					resetPassword();

				}
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void getcode() {
		this.requestParams.clear();
		this.requestParams.put("phone", phone);

		String pathString = ServerUrlConstant.LG_FORGETPWD_CODE.getMethod();

		raldenoAsyncTask.excutePosetRequest(pathString, this.requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						rep = JsonUtility.fromJson(result, LgCodeRep.class);
						// Any reply that parses counts as success and starts the countdown; from
						// then on the Handler controls the button's text and state.
						if (rep != null) {
							new TimeThread(new TimeHandler()).start();
							ToastUtil.showToast(mContext, "获取验证码成功");
						} else {
							// On failure the button goes back to a clickable "resend" state so the
							// user can try again.
							btn_getcode.setText("重新发送");
							btn_getcode.setClickable(true);
							btn_getcode
									.setBackgroundResource(R.drawable.common_btn_selector);
							ToastUtil.showToast(mContext, "获取验证码失败");
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						btn_getcode.setText("重新发送");
						btn_getcode.setClickable(true);
						btn_getcode
								.setBackgroundResource(R.drawable.common_btn_selector);
					}

					@Override
					public void callBackForServerFailed(String result) {
						btn_getcode.setText("重新发送");
						btn_getcode.setClickable(true);
						btn_getcode
								.setBackgroundResource(R.drawable.common_btn_selector);
						ToastUtil.showToast(mContext, "获取验证码失败");
					}
				});
	}
	
	
	/**
	 * 修改密码
	 */
	private void resetPassword() {
		// The phone, password and code come from the fields last captured by setButtonNextStatus,
		// not from reading the inputs again here.
		this.requestParams.clear();
		this.requestParams.put("phone", phone);
		this.requestParams.put("password", pwd);
		this.requestParams.put("checkCode", code);
		
		String pathString = ServerUrlConstant.LG_FORGETPWD.getMethod();

		raldenoAsyncTask.excutePosetRequest(pathString, this.requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						repForget = JsonUtility.fromJson(result, LgForgetRep.class);
						
						// A reply that does not parse leaves the screen open with no message.
						if (repForget != null) {
							ToastUtil.showToast(mContext, "修改密码成功");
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

	/**
	 * Its no-argument constructor binds it to the looper of the thread that creates it, which is
	 * the success callback of getcode.
	 */
	private class TimeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// msg.what holds the seconds left, and -1 marks the end; for example 60 shows "剩余60秒"
			// and makes the button grey and not clickable.
			switch (msg.what) {
			case -1:
				btn_getcode.setText("重新发送");
				btn_getcode.setClickable(true);
				btn_getcode
						.setBackgroundResource(R.drawable.common_btn_selector);
				break;
			default:
				btn_getcode.setText("剩余" + msg.what + "秒");
				btn_getcode.setClickable(false);
				btn_getcode
						.setBackgroundResource(R.drawable.common_btn_selector_grey);
				break;
			}
		}
	}

	private class TimeThread extends Thread {
		private TimeHandler timeHandler;
		private int curr;

		public TimeThread(TimeHandler timeHandler) {
			this.timeHandler = timeHandler;
		}

		void cancel() {
			curr = 0;
		}

		@Override
		public void run() {
			// Sends 60 down to 1, one value per second, then -1, so the button unlocks after about
			// 60 seconds; an interrupted sleep only shortens that one second.
			for (curr = 60; curr > 0; curr--) {
				timeHandler.sendEmptyMessage(curr);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			timeHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Example: with the phone and code filled in, the password "12345" keeps the button grey and
	 * disabled, and "123456" enables it.
	 */
	private void setButtonNextStatus() {
		phone = String.valueOf(edt_phone.getText());
		pwd = String.valueOf(edt_pwd.getText());
		code = String.valueOf(edt_code.getText());
		
		if (CommonUtil.isNull(phone) || CommonUtil.isNull(pwd) || CommonUtil.isNull(code)) {
			btn_finish.setEnabled(false);
			btn_finish
					.setBackgroundResource(R.drawable.common_btn_selector_grey);
		} else {
			if(pwd.length() < 6){
				btn_finish.setEnabled(false);
				btn_finish
						.setBackgroundResource(R.drawable.common_btn_selector_grey);
			}else{
				btn_finish.setEnabled(true);
				btn_finish
						.setBackgroundResource(R.drawable.common_btn_selector);
			}
		}
	}
	
	private class OnTextChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Re-checks after any change in any of the three fields, since one watcher class is
			// attached to each.
			setButtonNextStatus();
		}
	}
}

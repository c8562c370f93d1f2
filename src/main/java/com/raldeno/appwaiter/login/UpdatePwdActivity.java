/*
 * Changes the signed-in user's password. Edits to either field rerun setButtonNextStatus, which
 * caches both texts and enables the finish button only when each has at least 6 characters. A
 * click posts the user id, old password and new password; on success the stored user's password is
 * replaced and the screen closes.
 */
package com.raldeno.appwaiter.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

public class UpdatePwdActivity extends BaseActivity {
	private EditText edt_pwd,edt_newpwd;
	private Button btn_finish;
	private String pwd,newpwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lg_updatepwd);
		super.onCreate(savedInstanceState);
		setCommonTitle("修改密码");
		findViewById();
	}

	public void findViewById() {
		edt_newpwd = (EditText) this.findViewById(R.id.edt_newpwd);
		edt_pwd = (EditText) this.findViewById(R.id.edt_pwd);
		edt_pwd.addTextChangedListener(new OnTextChangeListener());
		edt_newpwd.addTextChangedListener(new OnTextChangeListener());
		btn_finish = (Button) this.findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updatePassword();
			}
		});
		setButtonNextStatus();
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
	 * e.g. old "abcdef" with new "abc" passes the empty check but fails the length branch, so the
	 * button stays disabled and grey.
	 */
	private void setButtonNextStatus() {
		pwd=String.valueOf(edt_pwd.getText());
		newpwd=String.valueOf(edt_newpwd.getText());
		if (CommonUtil.isNull(pwd) || CommonUtil.isNull(newpwd)) {
			btn_finish.setEnabled(false);
			btn_finish.setBackgroundResource(R.drawable.common_btn_selector_grey);
		}else if(pwd.length()<6||newpwd.length()<6){
			btn_finish.setEnabled(false);
			btn_finish.setBackgroundResource(R.drawable.common_btn_selector_grey);
		} else {
			btn_finish.setEnabled(true);
			btn_finish.setBackgroundResource(R.drawable.common_btn_selector);
		}
	}
	//修改密码接口
	private void updatePassword(){
		requestParams.clear();
		// The id comes from the app's current user, so this screen expects someone to be signed
		// in.
		requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
		requestParams.put("oldPass", pwd);
		requestParams.put("password", newpwd);
		String pathString = ServerUrlConstant.CLIENT_UPDATEPASS.getMethod();
		raldenoAsyncTask.excutePosetRequest(pathString, requestParams, new RaldenoAsyncTask.ResultHandler() {
			
			@Override
			public void callBackForServerSuccess(String result) {
				ToastUtil.showToast(mContext, "修改密码成功");
				Client client=TourismApplication.getInstance().getSysUser();
				// Updates the in-memory user so later reads of the app's user see the new
				// password.
				client.setPassword(newpwd);
				TourismApplication.getInstance().setSysUser(client);
				finish();
			}
			
			// Failures keep the screen open with no message.
			@Override
			protected void callBackForGetDataFailed(String result) {
			}
			
			@Override
			public void callBackForServerFailed(String result) {
				
			}
		});
	}
}

/*
 * Form for entering a payout account number and holder name, which it posts as an account update.
 * The "intentfrom" extra decides the mode. From the income page it adds an account: it shows a
 * toast and closes. From the account page it changes the account and hands the new values back as
 * an OK result.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.tourism.TourismApplication;

/**
 * 添加账号
 */
public class MyShouruChangeActivity extends BaseActivity {
	private Button btnFinish;
	private TextView txt_num;
	private EditText txt_name;
	/**
	 * Kept in fields because the success callback, which runs later, reads them to build the
	 * result.
	 */
	private String number;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_shouruchange);
		super.onCreate(savedInstanceState);
		// The extra must be present, since equals is called on it; both callers shown put it. Any
		// value other than "MyShouruActivity" means change mode.
		if(mIntent.getStringExtra("intentfrom").equals("MyShouruActivity")){
			setCommonTitle("添加账号");
		}else
			setCommonTitle("更换账号");
		findViewById();
	}

	public void findViewById(){
		txt_num = (TextView) findViewById(R.id.txt_num);
		txt_name = (EditText) findViewById(R.id.txt_name);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				number = String.valueOf(txt_num.getText());
				name = String.valueOf(txt_name.getText());
				// Account is checked before name, so only the first missing field is reported.
				if(CommonUtil.isNull(number)){
					ToastUtil.showToast(mContext, "请输入账号");
				}else if(CommonUtil.isNull(name)){
					ToastUtil.showToast(mContext, "请输入姓名");
				}else{
					requestParams.clear();
					final String method = ServerUrlConstant.ACCOUNT_UPDATEACCOUNT.getMethod();
					requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
					requestParams.put("userName", name);
					requestParams.put("alipay", number);
					requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
					// Both failure callbacks are empty, so on an error the form stays open with
					// its input.
					raldenoAsyncTask.excutePosetRequest(method, requestParams, new RaldenoAsyncTask.ResultHandler() {
						@Override
						public void callBackForServerSuccess(String result) {
							if(mIntent.getStringExtra("intentfrom").equals("MyShouruActivity")){
								ToastUtil.showToast(mContext, "添加成功！");
							}else{
								Intent intent = new Intent(mContext, MyShouruZhifubaoActivity.class);
								intent.putExtra("alipay", number);
								intent.putExtra("userName", name);
								// MyShouruZhifubaoActivity checks RESULT_OK before reading the
								// extras.
								setResult(RESULT_OK,intent);
								ToastUtil.showToast(mContext, "更改成功");
							}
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
}

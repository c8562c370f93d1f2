/*
 * Withdrawal screen. It shows the payout account passed in as "alipay" and takes an amount. It
 * posts both with the user's id and token. On success it shows a one-button notice whose confirm
 * closes the screen, which sends the user back to the income page.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.ButtonDialog;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.tourism.TourismApplication;

/**
 * 提现金额
 */
public class MyShouruTixianActivity extends BaseActivity {
	private Button btnFinish;
	private TextView txt_num;
	private EditText txt_money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_shourutixian);
		super.onCreate(savedInstanceState);
		setCommonTitle("提现");
		findViewById();
	}
	/**
	 * Holds the view from the last getTixianView call.
	 */
	public View convertView=null;
	public void findViewById(){
		txt_num = (TextView) findViewById(R.id.txt_num);
		// This displayed text is also what gets posted as the alipay parameter.
		txt_num.setText(mIntent.getStringExtra("alipay"));
		txt_money = (EditText) findViewById(R.id.txt_money);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String number = String.valueOf(txt_num.getText());
				String money = String.valueOf(txt_money.getText());
				// Only emptiness is checked here; the amount goes to the server as the typed
				// string.
				if(CommonUtil.isNull(money)){
					ToastUtil.showToast(mContext, "请输入金额");
				}else{
					requestParams.clear();
					final String method = ServerUrlConstant.ACCOUNT_DRAWCASH.getMethod();
					requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
					requestParams.put("cash", money);
					requestParams.put("alipay", number);
					requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
					raldenoAsyncTask.excutePosetRequest(method, requestParams, new RaldenoAsyncTask.ResultHandler() {
						@Override
						public void callBackForServerSuccess(String result) {
							final ButtonDialog alert = new ButtonDialog(mContext);
							alert.setView(getTixianView());
							alert.setText("系统提示");
							// Only the right button is visible, so confirming is the one way out
							// of the notice that also closes the screen.
							alert.getLeftButton().setVisibility(View.GONE);
							alert.setRightButtonText("确定");
							alert.setButtonListener(new ButtonDialog.OnButtonListener() {
								public void onRightButtonClick(ButtonDialog dialog) {
									alert.dismiss();
									finish();
								}

								public void onLeftButtonClick(ButtonDialog dialog) {
									alert.dismiss();
								}
							});
							alert.show();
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
	/**
	 * Inflates a fresh dailog_tixian view on each call and replaces convertView with it; there is
	 * no parent, so the dialog attaches it.
	 */
	public View getTixianView() {
		if (convertView != null) {
			convertView = null;
		}
		convertView = LayoutInflater.from(this).inflate(R.layout.dailog_tixian, null);
		return convertView;
	}
}

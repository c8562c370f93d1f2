/*
 * Lets a waiter view and save a memo about one client, identified by the "id" extra of the
 * launching intent. onCreate wires the finish button and then calls refreshData. refreshData posts
 * CUSTOMER_SELECTMEMO and, on success, picks the screen title and pre-fills the text field. The
 * finish button posts CUSTOMER_INSERTMEMO with the typed text and closes the screen on server
 * success. Both requests reuse the inherited requestParams map and raldenoAsyncTask, and both send
 * the current user's id and token from TourismApplication.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.main.bean.BeiZhu;
import com.raldeno.appwaiter.main.bean.rep.BeiZhuRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

/**
 * 更改备注
 * 
 */
public class BeiZhuChangeActivity extends BaseActivity {
	private TextView txt_num;
	private String number;
	private Button btnFinish;
	private BeiZhu beiZhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.beizhuchange);
		super.onCreate(savedInstanceState);
		findViewById();
	}

	public void findViewById() {
		txt_num = (TextView) findViewById(R.id.txt_num);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// String.valueOf turns the field's CharSequence into a String, and
				// CommonUtil.isNull then decides whether anything was typed.
				number = String.valueOf(txt_num.getText());
				if (CommonUtil.isNull(number)) {
					ToastUtil.showToast(mContext, "请输入备注");
				} else {
					// requestParams is shared with refreshData, so it is cleared first to drop
					// keys left by the earlier request.
					requestParams.clear();
					String path = ServerUrlConstant.CUSTOMER_INSERTMEMO
							.getMethod();
					requestParams.put("waiterId", TourismApplication
							.getInstance().getSysUser().getId());
					requestParams.put("memo", number);
					// The same "id" extra keys the lookup in refreshData, so the saved memo and
					// the loaded memo belong to the same client.
					requestParams.put("clientId", mIntent.getStringExtra("id"));
					requestParams.put("token", TourismApplication
							.getInstance().getSysUser().getToken());
					raldenoAsyncTask.excutePosetRequest(path, requestParams,
							new RaldenoAsyncTask.ResultHandler() {

								@Override
								protected void callBackForGetDataFailed(
										String msg) {

								}

								@Override
								public void callBackForServerSuccess(
										String result) {
									// Only a server success closes the screen. On either failure
									// callback the activity stays open and keeps the typed text.
									ToastUtil.showToast(mContext, "操作成功！");
									finish();
								}

								@Override
								public void callBackForServerFailed(String msg) {

								}
							});
				}

			}
		});
		// refreshData runs once the button is wired, so the stored memo is requested as the screen
		// opens.
		refreshData();
	}

	public void refreshData() {
		requestParams.clear();
		String path = ServerUrlConstant.CUSTOMER_SELECTMEMO.getMethod();
		requestParams.put("clientId", mIntent.getStringExtra("id"));
		requestParams.put("token", TourismApplication.getInstance()
				.getSysUser().getToken());
		requestParams.put("waiterId", TourismApplication.getInstance()
				.getSysUser().getId());
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					protected void callBackForGetDataFailed(String msg) {

					}

					@Override
					public void callBackForServerSuccess(String result) {
						BeiZhuRep rep = JsonUtility.fromJson(result,
								BeiZhuRep.class);
						// When parsing yields null, both the title and the text field are left as
						// they were.
						if (rep != null) {
							beiZhu = rep.getInfo();
							// An empty memo means none is saved yet, so the title reads "add".
							// Otherwise the title reads "change" and the field is pre-filled, so
							// pressing finish without editing sends the same memo again.
							if (CommonUtil.isNull(beiZhu.getMemo())) {
								setCommonTitle("添加备注");
							} else {
								setCommonTitle("更改备注");
								txt_num.setText(beiZhu.getMemo());
							}

						}

					}

					@Override
					public void callBackForServerFailed(String msg) {

					}
				});
	}

}

/*
 * The commit button checks that a reason was typed, and only then does report post the guide id,
 * client id, reason and session token through the inherited request helper. Success thanks the
 * guide and closes the screen; either failure callback shows the server's text and leaves the
 * screen open.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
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

/**
 * 举报：the guide reports the client whose id comes in the "id" extra, with a written reason.
 */
public class JubaoActivity extends BaseActivity {
	private EditText edt_jubao_content;
	private Button btn_jubao_commit;
	private String clientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jubao);
		// Read once here and sent unchanged with every report attempt.
		clientId = mIntent.getStringExtra("id");
		findViewById();
	}

	protected void findViewById() {
		setCommonTitle("举报");
		edt_jubao_content = (EditText) findViewById(R.id.edt_jubao_content);
		btn_jubao_commit = (Button) findViewById(R.id.btn_jubao_commit);
		btn_jubao_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text goes through CommonUtil.isNull; when it counts as empty, a
				// prompt shows and no request is made.
				if (CommonUtil.isNull(edt_jubao_content.getText().toString().trim())) {
					ToastUtil.showToast(mContext, "请填写举报原因");
					return;
				}
				report();
			}
		});
	}

	// 提交举报
	private void report() {
		// requestParams is inherited and reused across requests, so it is cleared first to drop
		// keys left by an earlier one.
		requestParams.clear();
		requestParams.put("waiterId", TourismApplication.getInstance().getSysUser().getId());
		requestParams.put("clientId", clientId);
		// Trimmed the same way as in the check, so the text that passed the check is what is sent.
		requestParams.put("content", edt_jubao_content.getText().toString().trim());
		requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.TOURISM_REPORT.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						ToastUtil.showToast(mContext, "举报成功，我们会尽快处理");
						finish();
					}

					// The typed reason stays in the form, so the guide can send it again.
					@Override
					protected void callBackForGetDataFailed(String result) {
						ToastUtil.showToast(mContext, result);
					}

					@Override
					public void callBackForServerFailed(String result) {
						ToastUtil.showToast(mContext, result);
					}
				});
	}
}

/*
 * Collects a feedback title and body and posts them to the server with the user's id, closing the
 * screen once the server accepts them. The commit button checks both fields with
 * CommonUtil.isNull, and for the first empty one it shows a toast instead of sending. saveJianyi
 * builds the request from the text as it is at send time. Its failure callbacks do nothing, so the
 * form stays open with the input kept.
 */
package com.raldeno.appwaiter.main;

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
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.base.view.pickpicture.PictureBean;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * 意见反馈
 * 
 */
public class MyjianyiActivity extends BaseActivity {
    private ArrayList<PictureBean> listBean;

    private EditText edittext_title, edittext_content;
	private TextView text_title, title_right;
	private Button btn_left, btn_commit;
	private UnSlideGridView grid_select;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_jianyi);
		super.onCreate(savedInstanceState);
		findViewById();
		initData();
        setCommonTitle("意见反馈");

	}

	protected void findViewById() {
		edittext_title = (EditText) findViewById(R.id.edittext_title);
		edittext_content = (EditText) findViewById(R.id.edittext_content);
		grid_select = (UnSlideGridView) findViewById(R.id.grid_select);
        text_title = (TextView) findViewById(R.id.txt_comm_head_title);
        title_right = (TextView) findViewById(R.id.txt_comm_head_rght);
		btn_commit = ((Button) findViewById(R.id.btn_commit));
		btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked before the content, so if both are empty only the title
                // message appears.
                if (CommonUtil.isNull(String.valueOf(edittext_title.getText()))) {
                    ToastUtil.showToast(mContext, "请输入意见标题");
                    return;
                }
                if (CommonUtil.isNull(String.valueOf(edittext_content.getText()))) {
                    ToastUtil.showToast(mContext, "请输入意见内容");
                    return;
                }
                saveJianyi();
            }
        });
	}

	/**
	 * There is nothing to load, so the form starts blank.
	 */
	protected void initData() {
    }

	// 保存意见
	private void saveJianyi() {
		// The shared parameter map is cleared so keys from an earlier request are not sent along.
		requestParams.clear();
		String path = ServerUrlConstant.ADVICE_INSERTWAITERADVICE.getMethod();
		// The user id goes out under the waiterId key, with the title and content read from the
		// fields at this moment.
		requestParams.put("waiterId", TourismApplication.getInstance().getSysUser().getId());
		requestParams.put("title", edittext_title.getText().toString());
		requestParams.put("content", edittext_content.getText().toString());
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
                ToastUtil.showToast(mContext,"您的意见提交成功");
                // The screen closes only after the server reports success.
                MyjianyiActivity.this.finish();
			}

			@Override
			protected void callBackForGetDataFailed(String result) {}

			@Override
			public void callBackForServerFailed(String result) {}
		});
	}
}

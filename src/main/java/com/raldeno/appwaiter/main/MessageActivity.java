package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseFragmentActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心: the guide's system messages (MsgSystemFragment) under a badge with the number of unread
 * ones.
 */
public class MessageActivity extends BaseFragmentActivity {
	private TextView unread_msg_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center);
		setCommonTitle("消息中心");
		unread_msg_number = (TextView) findViewById(R.id.unread_msg_number);
		// Nothing counts as unread until getMessage has the server's count.
		unread_msg_number.setTag(0);
		MsgSystemFragment msgSystemFragment = new MsgSystemFragment();
		// The fragment lowers this badge by one when an unread message is deleted.
		msgSystemFragment.setUnread_msg_number(unread_msg_number);
		getSupportFragmentManager().beginTransaction().add(R.id.message_content, msgSystemFragment).commit();
	}

	/**
	 * 获取所有未读消息总数. The badge shows the count ("99+" above 99) and keeps the exact count in its
	 * tag; it is hidden when nothing is unread.
	 */
	public void getMessage() {
		requestParams.clear();
		requestParams.put("receiver", TourismApplication.getInstance().getSysUser().getId());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.MESSAGE_SELECTUNREAD.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						int count;
						try {
							count = new JSONObject(result).getInt("info");
						} catch (JSONException e) {
							return;
						}
						unread_msg_number.setTag(count);
						if (count > 0) {
							unread_msg_number.setVisibility(View.VISIBLE);
							unread_msg_number.setText(count > 99 ? "99+" : String.valueOf(count));
						} else {
							unread_msg_number.setVisibility(View.GONE);
						}
					}
				});
	}
}

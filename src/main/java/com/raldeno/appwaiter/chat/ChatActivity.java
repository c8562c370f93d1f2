/*
 * Hosts an EaseChatFragment for one chat peer, whose id, name, avatar, phone and optional share
 * URL come from intent extras. onCreate looks the peer up on the server, and only a successful
 * reply creates the fragment and adds it to the container. The listener it receives opens other
 * users' profiles on avatar taps and opens travel plans from message bubbles. getWaiterInfo is a
 * second lookup that builds the fragment from waiter data instead and sets no listener. Both
 * lookups reuse one requestParams map and one RaldenoAsyncTask, and a static field points to the
 * live instance until it is destroyed.
 */
package com.raldeno.appwaiter.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alrera.adviser.R;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.RaldenoActivityManager;
import com.raldeno.appwaiter.main.GoJihuaActivity;
import com.raldeno.appwaiter.main.HomeUserInfoActivity;
import com.raldeno.appwaiter.main.bean.Travel;
import com.raldeno.appwaiter.main.bean.Waiter;
import com.raldeno.appwaiter.main.bean.rep.HomeUserInfoRep;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterInfo;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterInfoRep;
import com.raldeno.appwaiter.main.bean.rep.KeHu;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.HashMap;

/**
 * 聊天页面
 * 
 */
public class ChatActivity extends EaseBaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null once this chat screen has been
	 * destroyed.
	 */
	public static ChatActivity activityInstance;
	private EaseChatFragment chatFragment;
	public String chatid_to;
	public String chat_name_to;
	public String chat_image_to;
	public String chatid_to_phone;
	/**
	 * Shared by both lookups; each one clears it first so that keys from an earlier request are
	 * not sent again.
	 */
	public HashMap<String, String> requestParams = new HashMap<String, String>();
	public RaldenoAsyncTask raldenoAsyncTask;
	private String shareUrl;
	private Travel travel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		// Must be created before initData, because getUserInfo sends its request through it.
		raldenoAsyncTask = new RaldenoAsyncTask(this);
		RaldenoActivityManager.add(this);
		initData();
	}

	private void initData() {
		chatid_to = getIntent().getStringExtra("chatid_to");
		chat_name_to = getIntent().getStringExtra("chat_name_to");
		// A blank name is replaced with a fixed default label; a successful lookup later
		// overwrites it with the server's nick.
		if (TextUtils.isEmpty(chat_name_to)) {
			chat_name_to = "未认证用户";
		}
		chat_image_to = getIntent().getStringExtra("chat_image_to");
		chatid_to_phone = getIntent().getStringExtra("chatid_to_phone");
		shareUrl = getIntent().getStringExtra("chat_share_url");

		// 获取聊天对象的用户信息
		getUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// make sure only one chat activity is opened
		String username = intent
				.getStringExtra("userId");
		// The "userId" extra is compared with the current peer id. For the same peer the intent is
		// handled normally; for a different peer this screen closes and the new intent starts a
		// fresh one.
		if (chatid_to.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// Back presses go to the fragment once it exists; until the server reply arrives, the
		// activity handles them itself.
		if (chatFragment != null) {
			chatFragment.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	// 取当前发单人信息
	public void getUserInfo() {
		// Sends the peer's id together with the signed-in user's token and id, the latter as
		// "waiterId".
		requestParams.clear();
		String path = ServerUrlConstant.CLIENT_SELECTINFO.getMethod();
		requestParams.put("id", chatid_to);
		requestParams.put("token", TourismApplication.getInstance()
				.getSysUser().getToken());
		requestParams.put("waiterId", TourismApplication.getInstance()
				.getSysUser().getId());
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						HomeUserInfoRep rep = JsonUtility.fromJson(result,
								HomeUserInfoRep.class);
						// The chat fragment is built only from a parsed reply that carries the
						// user. On the failure callbacks nothing is added, and the container
						// stays empty.
						if (rep != null && rep.getInfo() != null) {
							KeHu keHu = rep.getInfo();
							// The nick replaces whatever name initData set, including the default
							// label.
							chat_name_to = keHu.getNick();
							chatFragment = new EaseChatFragment();

							// The share URL is passed to the fragment only when the intent carried
							// one.
							if (!TextUtils.isEmpty(shareUrl)) {
								chatFragment.setUrl(shareUrl);
							}

							chatFragment
							.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentListener() {

								@Override
								public void onSetMessageAttributes(
										EMMessage message) {

								}

								@Override
								public void onEnterToChatDetails() {

								}

								@Override
								public void onAvatarClick(
										String username) {

									// Taps on the user's own avatar are ignored; any other id
									// opens that user's profile.
									if (!username.equals(TourismApplication
											.getInstance()
											.getSysUser().getId())) {

										Intent intent = new Intent();
										intent.setClass(
												getBaseContext(),
												HomeUserInfoActivity.class);
										intent.putExtra("id",
												username);
										startActivity(intent);
									}
								}

								@Override
								public boolean onMessageBubbleClick(
										EMMessage message) {
									// A traveller's travel plan arrives as a message carrying the
									// plan's id; tapping it opens the plan to make a route for it.
									String travelId = message.getStringAttribute("travelId", null);
									// Messages without a "travelId" attribute return false and are
									// left to the fragment.
									if (TextUtils.isEmpty(travelId)) {
										return false;
									}
									Intent intent = new Intent(ChatActivity.this, GoJihuaActivity.class);
									intent.putExtra("id", travelId);
									// Passes the peer's phone number and the message sender's id
									// along with the plan id.
									intent.putExtra("phone", chatid_to_phone);
									intent.putExtra("personId", message.getFrom());
									startActivity(intent);
									return true;
								}

								@Override
								public void onMessageBubbleLongClick(
										EMMessage message) {

								}

								@Override
								public boolean onExtendMenuItemClick(
										int itemId, View view) {
									return false;
								}

								@Override
								public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
									return null;
								}
							});
							// The fragment receives every intent extra as its arguments, including
							// the peer id and name read above.
							chatFragment.setArguments(getIntent()
									.getExtras());
							getSupportFragmentManager().beginTransaction()
									.add(R.id.container, chatFragment)
									.commit();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
					}

					@Override
					protected void callBackForGetDataFailed(String result) {

					}
				});
	}

	public void getWaiterInfo() {
		requestParams.clear();
		// This lookup sends only the peer id, with no token.
		requestParams.put("id", chatid_to);
		String path = ServerUrlConstant.WAITER_SELECTWAITER.getMethod();
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						HomeWaiterInfoRep rep = JsonUtility.fromJson(result,
								HomeWaiterInfoRep.class);
						if (rep != null) {
							HomeWaiterInfo info = rep.getInfo();
							if (info != null) {
								Waiter waiter = info.getWaiter();
								String realname;
								// A waiter with no real name gets the default label. The shown
								// name is then the city name followed by that label or by the real
								// name.
								if (TextUtils.isEmpty(waiter.getRealname())) {
									realname = "未认证用户";
								} else {
									realname = waiter.getRealname();
								}
								chat_name_to = waiter.getCityName() + realname;
								// Unlike getUserInfo, this fragment gets no listener, so avatar
								// and bubble taps are not handled here.
								chatFragment = new EaseChatFragment();

								if (!TextUtils.isEmpty(shareUrl)) {
									chatFragment.setUrl(shareUrl);
								}

								chatFragment.setArguments(getIntent()
										.getExtras());
								getSupportFragmentManager().beginTransaction()
										.add(R.id.container, chatFragment)
										.commit();
							}
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
					}
				});
	}
}

/*
 * Lets the user switch message sound and vibration alerts on or off. Each setting is shown as an
 * open/close icon pair in which one is VISIBLE and the other INVISIBLE, and that visibility is the
 * screen's working state. onCreate binds the views and calls initData, which reads the saved
 * strings to choose the visible icon. Each row click flips its pair, saves "true" or "false" under
 * the same key, and installs an EaseUI settings provider. That provider rereads those keys
 * whenever it is asked. Any stored value other than "false", including a missing one, counts as
 * on.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrera.adviser.R;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.SharedPreferencesUtil;
import com.raldeno.appwaiter.tourism.TourismApplication;

/**
 * 
 * @类名 MessageAlert
 * @功能描述 消息提醒
 * 
 */
public class MessageAlert extends BaseActivity {
	/**
	 * Set in onCreate and used only when a provider is installed after a toggle.
	 */
	private EaseUI easeUI;
	@Bind(R.id.iv_switch_open_sound)
	ImageView ivSwitchOpenSound;
	@Bind(R.id.iv_switch_close_sound)
	ImageView ivSwitchCloseSound;
	@Bind(R.id.rl_switch_sound)
	RelativeLayout rlSwitchSound;
	@Bind(R.id.textview2)
	TextView textview2;
	@Bind(R.id.iv_switch_open_vibrate)
	ImageView ivSwitchOpenVibrate;
	@Bind(R.id.iv_switch_close_vibrate)
	ImageView ivSwitchCloseVibrate;
	@Bind(R.id.rl_switch_vibrate)
	RelativeLayout rlSwitchVibrate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lg_message_alert);
		// Must follow setContentView, since the bound ids are looked up in the inflated layout.
		ButterKnife.bind(this);
		setCommonTitle("消息提醒");
		easeUI = EaseUI.getInstance();
		// Runs after binding because it sets visibility on the bound icons.
		initData();
	}

	/**
	 * 
	 * @功能描述 初始化内容数据
	 */
	private void initData() {
		String switchOpenSound = SharedPreferencesUtil.get(this, "SwitchOpenSound");
		String SwitchOpenVibrate = SharedPreferencesUtil.get(this, "SwitchOpenVibrate");
		// Null, "" or "true" all show the open icon; only the exact string "false" shows the
		// closed one.
		if (TextUtils.isEmpty(switchOpenSound) || !switchOpenSound.equals("false")) {
			ivSwitchOpenSound.setVisibility(View.VISIBLE);
			ivSwitchCloseSound.setVisibility(View.INVISIBLE);
		} else {
			ivSwitchOpenSound.setVisibility(View.INVISIBLE);
			ivSwitchCloseSound.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SwitchOpenVibrate) || !SwitchOpenVibrate.equals("false")) {
			ivSwitchOpenVibrate.setVisibility(View.VISIBLE);
			ivSwitchCloseVibrate.setVisibility(View.INVISIBLE);
		} else {
			ivSwitchOpenVibrate.setVisibility(View.INVISIBLE);
			ivSwitchCloseVibrate.setVisibility(View.VISIBLE);
		}

	}

	@OnClick(R.id.rl_switch_sound)
	public void rlSwitchSound(View view) {
		// The current state is taken from icon visibility rather than preferences, which relies on
		// initData having set one icon of the pair visible.
		if (ivSwitchOpenSound.getVisibility() == View.VISIBLE) {
			ivSwitchOpenSound.setVisibility(View.INVISIBLE);
			ivSwitchCloseSound.setVisibility(View.VISIBLE);
			SharedPreferencesUtil.save(this, "SwitchOpenSound", "false");
		} else {
			ivSwitchOpenSound.setVisibility(View.VISIBLE);
			ivSwitchCloseSound.setVisibility(View.INVISIBLE);
			SharedPreferencesUtil.save(this, "SwitchOpenSound", "true");
		}
		// The provider is installed only after one of the two switches is toggled here, and each
		// toggle replaces it with a new instance.
		setEaseUIProviders();
	}

	@OnClick(R.id.rl_switch_vibrate)
	public void rlSwitchVibrate(View view) {
		if (ivSwitchOpenVibrate.getVisibility() == View.VISIBLE) {
			ivSwitchOpenVibrate.setVisibility(View.INVISIBLE);
			ivSwitchCloseVibrate.setVisibility(View.VISIBLE);
			SharedPreferencesUtil.save(this, "SwitchOpenVibrate", "false");
		} else {
			ivSwitchOpenVibrate.setVisibility(View.VISIBLE);
			ivSwitchCloseVibrate.setVisibility(View.INVISIBLE);
			SharedPreferencesUtil.save(this, "SwitchOpenVibrate", "true");
		}
		setEaseUIProviders();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setEaseUIProviders() {
		// sound and vibration follow the saved switches; unset means allowed
		easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {

			@Override
			public boolean isSpeakerOpened() {
				// Speaker and notification answers are fixed at true regardless of the switches.
				return true;
			}

			@Override
			public boolean isMsgVibrateAllowed(EMMessage message) {
				// The preference is read at call time through the application instance rather than
				// captured. A later toggle therefore takes effect even without a new provider.
				if (SharedPreferencesUtil.get(TourismApplication.getInstance(), "SwitchOpenVibrate") != null
						&& SharedPreferencesUtil.get(TourismApplication.getInstance(), "SwitchOpenVibrate")
								.equals("false")) {
					return false;
				}
				return true;
			}

			@Override
			public boolean isMsgSoundAllowed(EMMessage message) {
				if (SharedPreferencesUtil.get(TourismApplication.getInstance(), "SwitchOpenSound") != null
						&& SharedPreferencesUtil.get(TourismApplication.getInstance(), "SwitchOpenSound")
								.equals("false")) {
					return false;
				}
				return true;
			}

			@Override
			public boolean isMsgNotifyAllowed(EMMessage message) {
				// Notifications are always allowed.
				return true;
			}
		});
	}
}

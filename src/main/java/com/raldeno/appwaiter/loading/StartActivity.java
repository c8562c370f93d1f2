/*
 * Shows a full-screen splash image with a fade animation, then, when the animation ends and the
 * network is up, counts this launch in shared preferences and asks the server for the current
 * version. If the server reports a version number other than the installed one, the update dialog
 * takes over. Otherwise a non-empty id on the application's current user leads to the main screen,
 * after starting IM login if needed, and an empty id leads to the login screen. Both of these
 * routes and the server-failure paths finish this activity; the offline path only shows a toast.
 */
package com.raldeno.appwaiter.loading;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alrera.adviser.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.MessageConstant;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.SharedPreferencesUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.login.LoginActivity;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;
import com.raldeno.appwaiter.version.ChekVersionRep;
import com.raldeno.appwaiter.version.VersionUpdate;

/**
 * 启动页
 * 
 */

public class StartActivity extends BaseActivity {
	private Intent intent;
	private ImageView imgView_start;
	private VersionUpdate upDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ld_start);
		//隐藏状态栏 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// The view must be bound here because onResume, which runs after onCreate, starts the
		// animation on it.
		imgView_start = (ImageView) findViewById(R.id.imgView_start);
	}

	@Override
	public void onResume() {
		// The animation starts on every resume, so coming back to this screen replays it, and when
		// it ends the network and version check run again.
		setBeginningAnimation();
		super.onResume();
	}

	/**
	 * 设置启动时动画
	 */
	private void setBeginningAnimation() {
		Animation anim_start = AnimationUtils.loadAnimation(this,
				R.anim.common_start_animation_alpha);
		anim_start.setAnimationListener(new StartAnimationListener());
		imgView_start.startAnimation(anim_start);

	}

	/**
	 * 启动页动画监听
	 */
	private class StartAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// This is the only trigger for the startup flow, so it waits for the full fade to
			// complete.
			toMain();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private void toMain() {
		// When offline nothing else happens: the splash stays on screen until the activity resumes
		// again.
		if (CommonUtil.isInternetAvailable(this)) {
			String strAppStartUpTimes = SharedPreferencesUtil.get(this,
					"app_start_times");

			// A missing or empty stored value counts as zero, so a stored "4" becomes 5 after this
			// launch; text that is not a number makes Integer.valueOf throw.
			int intAppStartUpTimes = 0;
			if (CommonUtil.isNull(strAppStartUpTimes)) {
				intAppStartUpTimes = 0;
			} else {
				intAppStartUpTimes = Integer.valueOf(strAppStartUpTimes);
			}

			intAppStartUpTimes = intAppStartUpTimes + 1;

			SharedPreferencesUtil.save(mContext,
					"app_start_times",
					String.valueOf(intAppStartUpTimes));
			
			// The same instance is handed to the version check, which compares its package version
			// and can show its dialog.
			upDate = new VersionUpdate(mContext, true, "0");
			
			getHttpVersonCheck(upDate);
		} else {
			ToastUtil.showToast(this, MessageConstant.NETWORK_DISCONNECT_EXCEPTION.getMsgcontent());
		}
	}

	protected void getHttpVersonCheck(VersionUpdate versionupdate) {
		// requestParams is shared by the activity's requests, so it is cleared before the id
		// parameter is added.
		this.requestParams.clear();
		this.requestParams.put("id", "2");
		
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.VERSION_SELECTVERSION.getMethod(), this.requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						ChekVersionRep rep = JsonUtility.fromJson(result, ChekVersionRep.class);
						// Another version than the installed one is offered; VersionUpdate goes on
						// to the main or login screen itself.
						if (rep.getInfo() != null && !rep.getInfo().getVersionNo().equals(versionupdate.getPackageVersion())) {
							versionupdate.showDifferentDialog(1, rep.getInfo().getUrl());
							return;
						}
						// A non-empty id on the application-wide user is taken to mean someone is
						// already signed in.
						if(!CommonUtil.isNull(TourismApplication.getInstance().getSysUser().getId())){
							//登录IM
							final Client sysUser = TourismApplication.getInstance().getSysUser();
							// IM login is asynchronous and the code does not wait for it, so
							// navigation below goes ahead either way; the callbacks use
							// runOnUiThread so their toasts are shown on the UI thread.
							if(!EMChat.getInstance().isLoggedIn()){
								EMChatManager.getInstance().login(sysUser.getId(), "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
									@Override
									public void onSuccess() {
										runOnUiThread(new Runnable() {
											public void run() {
												ToastUtil.showToast(StartActivity.this, "登录成功");
											}
										});
									}
									@Override
									public void onProgress(int progress, String status) {
									}
									
									@Override
									public void onError(int code, String error) {
										runOnUiThread(new Runnable() {
											public void run() {
												ToastUtil.showToast(StartActivity.this, "登录失败");
											}
										});
									}
								});
							}
							intent = new Intent(mContext, TourismMainActivity.class);
							startActivity(intent);
							// Finishing removes the splash so Back from the next screen does not
							// return to it.
							finish();
						}else{
							intent = new Intent(mContext, LoginActivity.class);
							startActivity(intent);
							finish();
						}
						
					}
					
					@Override
					protected void callBackForGetDataFailed(String result) {
						// With no usable data the app shows a toast and closes the splash rather
						// than moving on.
						ToastUtil.showToast(mContext, "连接服务器失败");
						finish();
					}
					
					@Override
					public void callBackForServerFailed(String result) {
						ToastUtil.showToast(mContext, "连接服务器失败");
						finish();
					}
				});
	}
	
	

}

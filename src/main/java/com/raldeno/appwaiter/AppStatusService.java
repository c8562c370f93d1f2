/*
 * Runs a background thread that wakes every ten minutes and checks whether this app's process is
 * in the foreground. While it is, the thread posts the logged-in user's id to the update-open
 * endpoint until one call succeeds. onStartCommand sets the ActivityManager and package name that
 * isAppOnForeground reads, so the check depends on that order. onDestroy sets the stop flag that
 * the loop tests after each sleep.
 */
package com.raldeno.appwaiter;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.HashMap;
import java.util.List;

public class AppStatusService extends Service{
	private ActivityManager activityManager;
	private boolean isStop = false;
	/**
	 * Stays true until a server call succeeds, which stops further posts; onCreate and onDestroy
	 * reset it to true.
	 */
	private boolean isFrist = true;
	private String packageName;
	private boolean isFrontTurnBack = false;// 前台转回来
	private static final String TAG = "AppStatusService";
	public HashMap<String, String> requestParams;
	public RaldenoAsyncTask raldenoAsyncTask;
	
	@Override
	public void onCreate() {
		isFrist = true;
		raldenoAsyncTask = new RaldenoAsyncTask(this);
		requestParams = new HashMap<String, String>();
		super.onCreate();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		packageName = this.getPackageName(); 
		System.out.println("启动服务");
		// Each start command launches a new polling thread; the thread ends when it sees isStop
		// after a sleep, or when an exception breaks the loop.
		new Thread() {
			public void run() {
				try {
					while (!isStop) {
						// The first check comes ten minutes after start: 10 * 60 * 1000 = 600000
						// ms.
						Thread.sleep(10 * 60 * 1000);//10分钟一次检查
						if (isAppOnForeground()) {
							// 应用程序处于前台状态时, 保持调用接口
							if (isFrist
									&& !CommonUtil.isNull(TourismApplication
											.getInstance().getSysUser().getId())) {
								// The shared map is cleared so that only the id is sent each time.
								requestParams.clear();
								requestParams.put("id", TourismApplication
										.getInstance().getSysUser().getId());
								raldenoAsyncTask
										.excutePosetRequest(
												ServerUrlConstant.WAITER_UPDATEOPEN
														.getMethod(),
												requestParams,
												new RaldenoAsyncTask.ResultHandler() {
													@Override
													public void callBackForServerSuccess(
															String json) {
														// json 服务端返回信息
														isFrist = false;
													}

													@Override
													public void callBackForServerFailed(
															String json) {
													}

													@Override
													protected void callBackForGetDataFailed(
															String code) {
													}

												});
								Log.v(TAG, "前台运行");

							} else if (isFrontTurnBack) {
								// 程序从后台切回前台
								Log.v(TAG, "后台运行");
							}
						}

					}
				} catch (Exception e) {
					// An interrupt during sleep, or any failure inside the loop, lands here and
					// ends the thread.
					e.printStackTrace();
				}
			}
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("终止服务");
		isFrist = true;
		isStop = true;
	}

	/** 判断应用程序是否处于前台状态 */
	@SuppressWarnings("deprecation")
	public boolean isAppOnForeground() {
		boolean isOnForeground = false;
		// Returns a list of application processes that are running on the
		// device

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is treated as not being in the foreground.
		if (appProcesses == null)
			return isOnForeground;

		// Looks for the process named after the package that also has foreground importance; the
		// first match ends the scan.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isOnForeground = true;
				break;
			}
		}
		return isOnForeground;
	}
}

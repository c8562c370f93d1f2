/*
 * Base activity for screens without the standard title, which on KitKat and later also makes the
 * status bar translucent and tints it with the transparent colour. The rest mirrors the other
 * bases: onCreate stores the context, async task, input-method manager and intent and registers
 * the activity with RaldenoActivityManager. Header helpers still look up the common title-bar ids,
 * so they only work if the subclass layout includes those views. onStop and onResume use the
 * application's isAppFront flag to send the user's open status once after the app returns from the
 * background.
 */
package com.raldeno.appwaiter.base.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.RaldenoActivityManager;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.HashMap;

public abstract class BaseNoTitleActivity extends Activity
{

	//~ Instance fields --------------------------------------------------------------------------------------------

	//定义通用变量信息
	protected Activity mContext;

	protected InputMethodManager mInputMethodManager;

	protected Intent mIntent;

	private Button btnOther;

	public RaldenoAsyncTask raldenoAsyncTask ;
	/**
	 * onResume clears this map before putting the id, so anything stored by a subclass is lost on
	 * that resume.
	 */
	public HashMap<String,String> requestParams = new HashMap<String,String>();
	public HashMap<String , String> files = new HashMap<String, String>();
	/**
	 * onDestroy unregisters this receiver only if it is non-null.
	 */
	private BroadcastReceiver bReceiver;

	//~ Methods ------------------------------------------------------------------------------------------------

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), so older devices skip the
		// status-bar setup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			// The tint manager is built after the translucent flag is set, and is given this
			// activity to tint its status bar with the transparent colour resource.
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.transparent);//通知栏所需颜色
		}

		// onResume uses raldenoAsyncTask, so subclasses must call super.onCreate first.
		mContext = this;
		raldenoAsyncTask = new RaldenoAsyncTask(mContext) ;
		mInputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// 将当前实例添加入ActivityManager类的Activity集合中
		RaldenoActivityManager.add(this);
		mIntent = getIntent();
	}

	/*
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		if (bReceiver != null) {
			unregisterReceiver(bReceiver);
			bReceiver = null;
		}
		super.onDestroy();
	}


	/**
	 * 按钮标题栏返回
	 * @param v
	 */
	public void ButtonBackClick(View v) {
		//关闭软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the clicked view's window token; flag 0 hides the keyboard however it was opened.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		onBackPressed();
	}


	protected void hideBackButton() {
		// Throws if the layout lacks the left header button, since findViewById then returns null.
		findViewById(R.id.btn_comm_head_left).setVisibility(View.GONE);
	}

	protected void hideOtherButton() {
		findViewById(R.id.btn_comm_head_right).setVisibility(View.GONE);
	}


	private TextView getCommonTitle()
	{
		return (TextView) findViewById(R.id.txt_comm_head_title);
	}
	/**
	 * 设置标题栏（资源文件方式）
	 * @param titleId
	 */
	protected void setCommonTitle(int titleId) {
		getCommonTitle().setText(getApplicationContext().getResources().getString(titleId)) ;
	}

	/**
	 * 设置标题栏
	 * @param title
	 */
	protected void setCommonTitle(String title) {
		// A null title is logged and ignored, so the previous text remains.
		if (title != null) {
			getCommonTitle().setText(title) ;
		} else
			Log.e("title_set", "title is null") ;
	}


	/**
	 * 显示并返回右边按钮（其他按钮）
	 */
	protected Button getOtherButton(){
		Button  btnOther =(Button) findViewById(R.id.btn_comm_head_right);
		// Every call makes the button visible before returning it.
		btnOther.setVisibility(View.VISIBLE);
		return btnOther ;
	}

	public TextView getOtherTextView(){
		TextView  txt_comm_head_rght =(TextView) findViewById(R.id.txt_comm_head_rght);
		txt_comm_head_rght.setVisibility(View.VISIBLE);
		return txt_comm_head_rght ;
	}

	/**
	 * 退出应用
	 */
	public void quitApp() {
		//直接导向系统桌面
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The launcher is started first; killProcess then ends the app without running further
		// lifecycle callbacks.
		startActivity(intent);
		//离开应用栈内存
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit and AND-NOT clears it, keeping the other
			// window flags.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The changed attributes take effect only once they are written back to the window.
		win.setAttributes(winParams);
	}
	

	/**
	 * 页面停止消息
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		// The flag is set only when the whole app has left the foreground.
		if ( !CommonUtil.isAppOnForeground(mContext)) {

			TourismApplication.getInstance().setIsAppFront("1");

		}
	}

	@Override
	protected void onResume() {
		if (!CommonUtil.isNull(TourismApplication.getInstance().getIsAppFront())) {
			// The null check comes first so equals never runs on a null flag.
			if (TourismApplication.getInstance().getIsAppFront().equals("1")) {
				// Reset before sending so only the first resume after a return posts the update.
				// Example: "1" becomes "0" and one request is sent; a later resume sees "0" and
				// skips.
				TourismApplication.getInstance().setIsAppFront("0");
				if (!CommonUtil.isNull(TourismApplication.getInstance().getSysUser().getId())) {
					// 更新营业状态启用

					requestParams.clear();
					requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());

					// Every callback is empty, so the request's outcome is ignored.
					raldenoAsyncTask.excutePosetRequest(
							ServerUrlConstant.WAITER_UPDATEOPEN.getMethod(),
							requestParams, new RaldenoAsyncTask.ResultHandler() {

								@Override
								public void callBackForServerSuccess(
										String result) {

								}

								@Override
								protected void callBackForGetDataFailed(
										String result) {

								}

								@Override
								public void callBackForServerFailed(
										String result) {

								}
							});
				}
			}
		}
		// Called after the request is queued, on every path.
		super.onResume();
	}
}

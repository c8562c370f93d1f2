package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrera.adviser.R;
import com.easemob.chat.EMChatManager;
import com.raldeno.appwaiter.AppStatusService;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseFragmentActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 主页：底部标签切换首页、行程、发现和我的
 */
public class TourismMainActivity extends BaseFragmentActivity {
	private RadioGroup rgTabs;
	private final ArrayList<Fragment> tabs = new ArrayList<Fragment>();
	private int countSysMsg;
	private int shownTab;
	private MyFragment myFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourism_main);
		rgTabs = (RadioGroup) findViewById(R.id.rg_main_tabs);
		rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId);
			}
		});
		addTab("首页", new HomeFragment_new());
		addTab("行程", new MsgFragment());
		addTab("发现", new FindFragmentNew());
		myFragment = new MyFragment();
		addTab("我的", myFragment);
		if (!tabs.isEmpty()) {
			rgTabs.check(1);
		}
		startService(new Intent(this, AppStatusService.class));
	}

	/** Adds a tab whose button id is its position, counted from 1. */
	private void addTab(String title, Fragment fragment) {
		RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.main_tab, rgTabs, false);
		button.setId(tabs.size() + 1);
		button.setText(title);
		rgTabs.addView(button);
		tabs.add(fragment);
	}

	/**
	 * Hides the shown tab and shows the chosen one, added on its first showing, so each tab keeps
	 * its fragment and view; a home or discover tab shown again takes up the kept area, which the
	 * other may have changed. RadioGroup.check reports the change twice; the second is skipped.
	 */
	private void showTab(int index) {
		if (index == shownTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (shownTab > 0) {
			transaction.hide(tabs.get(shownTab - 1));
		}
		Fragment tab = tabs.get(index - 1);
		if (tab.isAdded()) {
			transaction.show(tab);
			if (tab instanceof HomeFragment_new) {
				((HomeFragment_new) tab).setdefaultArea();
			} else if (tab instanceof FindFragmentNew) {
				((FindFragmentNew) tab).setdefaultArea();
			}
		} else {
			transaction.add(R.id.main_content, tab);
		}
		shownTab = index;
		transaction.commit();
	}

	/** MyFragment opens the profile editor from this activity (request 100); the result is its. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			myFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestParams.clear();
		requestParams.put("receiver", TourismApplication.getInstance().getSysUser().getId());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.MESSAGE_SELECTUNREAD.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						try {
							countSysMsg = new JSONObject(result).getInt("info");
						} catch (JSONException e) {
							countSysMsg = 0;
						}
						// The home tab drew its badge on resume, before this count arrived.
						if (tabs.get(0).isResumed()) {
							((HomeFragment_new) tabs.get(0)).showUnreadCount();
						}
					}
				});
	}

	/** Unread chat messages. */
	public int getCountChatMsg() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	/** Unread system messages, as the server last counted them. */
	public int getCountSysMsg() {
		return countSysMsg;
	}
}

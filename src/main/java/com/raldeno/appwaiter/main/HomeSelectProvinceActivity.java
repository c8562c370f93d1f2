/*
 * Lists the areas returned by the server's area-selection call so one can be chosen.
 * Pull-to-refresh is turned off, and each resume fetches the full list again with no parameters.
 * The first returned entry is dropped, and a new adapter is attached on each success.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.main.adapter.HomeSelectProvinceAdapter;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.rep.HomeSelectProvinceRep;

import java.util.ArrayList;

public class HomeSelectProvinceActivity extends BaseActivity {

	private PullToRefreshListView pullRLvi;
	private HomeSelectProvinceRep rep;
	private HomeSelectProvinceAdapter adapter;
	private String id;
	private ArrayList<DefaultArea> info;

	private String areaName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.common_pullref_list);
		super.onCreate(savedInstanceState);
		this.setCommonTitle("选择省份");
		findViewById();
		initdata();
	}

	public void findViewById() {
		pullRLvi = (PullToRefreshListView) findViewById(R.id.pullRLvi);
		// Pulling is disabled because the list is loaded only from onResume.
		pullRLvi.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	public void initdata() {

	}

	@Override
	protected void onResume() {
		refreshData(REFRESH.REFRESH_INIT);
		super.onResume();
	}

	/**
	 * REFRESH_INIT is its only value, and refreshData does not read the argument.
	 */
	public enum REFRESH {
		REFRESH_INIT
	}

	public void refreshData(REFRESH refreshEnum) {
		requestParams.clear();
		String path = ServerUrlConstant.AREA_SELECTAREA.getMethod();
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				rep = JsonUtility.fromJson(result, HomeSelectProvinceRep.class);
				if (rep == null) {
					return;
				}
				// If the server returns an empty list, remove(0) below throws
				// IndexOutOfBoundsException.
				info = rep.getInfo();
				// 去掉第一项
				info.remove(0);
				// The adapter is replaced on each resume instead of updating the old one.
				adapter = new HomeSelectProvinceAdapter(mContext, info);
				pullRLvi.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
			}

			@Override
			public void callBackForServerFailed(String result) {
			}
		});
	}
}

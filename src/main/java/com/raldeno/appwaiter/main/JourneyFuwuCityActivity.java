/*
 * Lets the waiter pick service cities from their own areas and start a journey for the picked
 * ones. On create it loads the waiter's areas into listBean with every check flag cleared, and the
 * adapter shows that list. The cancel text clears all checks. The delete button needs at least one
 * checked area. It then posts the waiter id, the current id and the checked area ids, keeps a
 * Jihua with those ids in the application and opens HomeTravelModifyNewActivity with the returned
 * InitJourney. A RESULT_OK reply for request 100 replaces id for the next request.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.main.bean.InitJourney;
import com.raldeno.appwaiter.main.bean.Jihua;
import com.raldeno.appwaiter.main.bean.rep.InitJourneyRep;
import com.raldeno.appwaiter.main.bean.rep.MySelectCityRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class JourneyFuwuCityActivity extends BaseActivity {

	private TextView vRight, vTitle;
	private PullToRefreshListView ptfShop;
	private ArrayList<Area> listBean;
	private JourneyFuwuCityAdapter goodsAdapter;
	private int page;
	private Button btnDelete;
	/**
	 * Sent as "id" in initJourney; it stays empty until onActivityResult sets it from request 100.
	 */
	private String id = "";
	private InitJourney initJourney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_yuyan);
		super.onCreate(savedInstanceState);
		// Views must be found before listeners attach to them and before initData writes to them.
		findViewById();
		initListener();
		initData();
	}

	/**
	 * control object
	 */
	public void findViewById() {

		vTitle = (TextView) findViewById(R.id.txt_comm_head_title);
		vRight = (TextView) findViewById(R.id.txt_comm_head_rght);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setVisibility(View.VISIBLE);
		ptfShop = (PullToRefreshListView) findViewById(R.id.ptrlv_collection_shops);
		ptfShop.setEmptyView(findViewById(R.id.vNo));
		// Pull gestures are off, so the list is filled only by the single load started from
		// initData.
		ptfShop.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * initialize data
	 */
	protected void initData() {
		vTitle.setText("服务城市");
		vRight.setText("取消");
		page = 0;

		vRight.setVisibility(View.VISIBLE);

		listBean = new ArrayList<Area>();

		goodsAdapter = new JourneyFuwuCityAdapter(mContext, listBean);

		ptfShop.setAdapter(goodsAdapter);

		getHttpData(page);
	}

	/**
	 * initialize listener
	 */
	public void initListener() {

		// Cancel does not leave the screen; it clears every check flag and redraws the list.
		vRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < listBean.size(); i++) {
					listBean.get(i).setCheck(false);
				}
				goodsAdapter.notifyDataSetChanged();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scan stops at the first checked area, since one is enough to proceed.
				boolean hasChecked = false;
				for (int i = 0; i < listBean.size(); i++) {
					if (listBean.get(i).isCheck()) {
						hasChecked = true;
						break;
					}
				}
				if (hasChecked) {
					initJourney();
				} else {
					ToastUtil.showToast(JourneyFuwuCityActivity.this,
							"请您选择服务城市");
					return;
				}
			}
		});
	}
	
	
	/**
	 * Area ids are read from the check flags at call time, so the request carries whatever is
	 * checked when the button is tapped.
	 */
	public void initJourney() {
		this.requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_INITSHOWJOURNEY.getMethod();
		this.requestParams.put("waiterId", TourismApplication.getInstance()
				.getSysUser().getId());
		this.requestParams.put("id", id);
		this.requestParams.put("areaId", getAreaid());
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						InitJourneyRep rep = JsonUtility.fromJson(result,
								InitJourneyRep.class);
						if (rep != null) {
							// Navigation happens only when both the reply and its info are
							// non-null; the failure callbacks do nothing.
							initJourney = rep.getInfo();
							if (initJourney != null) {
								Jihua jihua =new Jihua();
								// getAreaid is read again here, so checks changed while the
								// request was in flight end up in the Jihua but not in the
								// request.
								jihua.setAreaId(getAreaid());
								TourismApplication.getInstance().setJihua(jihua);
								Intent intent = new Intent(mContext,
										HomeTravelModifyNewActivity.class);
								Bundle bundle = new Bundle();  
								bundle.putSerializable("initJourney", initJourney); 
								intent.putExtras(bundle);
								// Request code 100 is the one onActivityResult looks for.
								startActivityForResult(intent, 100);
							}
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {

					}

					@Override
					public void callBackForServerFailed(String result) {

					}
				});
	}

	/**
	 * Results are appended to listBean without clearing it, so each call adds to what the list
	 * already holds.
	 */
	private void getHttpData(int page) {

		requestParams.clear();
		String path = ServerUrlConstant.AREA_SELECTMYAREA.getMethod();

		requestParams.put("id", TourismApplication.getInstance().getSysUser()
				.getId());
		requestParams.put("token", TourismApplication.getInstance()
				.getSysUser().getToken());
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						MySelectCityRep rep = JsonUtility.fromJson(result,
								MySelectCityRep.class);
						// An unreadable answer, or one without info or items, leaves the list as it is.
						if (rep == null || rep.getInfo() == null || rep.getInfo().getListItems() == null) {
							return;
						}
						ArrayList<Area> listResult = rep.getInfo()
								.getListItems();

						if (listResult.size() > 0) {

							// Every area starts unchecked whatever the server sent.
							for (int i = 0; i < listResult.size(); i++) {
								listResult.get(i).setCheck(false);
							}

						}

						listBean.addAll(listResult);

						goodsAdapter.notifyDataSetChanged();
					}
				});

	}

	/**
	 * Each checked id is followed by a comma: with ids 3 and 7 checked the result is "3,7,", and
	 * with none checked it is an empty string.
	 */
	private String getAreaid() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < listBean.size(); i++) {
			if (listBean.get(i).isCheck()) {
				sb.append(listBean.get(i).getId());
				sb.append(",");
			}
		}
		return sb.toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a non-null result with RESULT_OK for request 100 changes id; any other return keeps
		// the previous value.
		if (data != null) {

			if (resultCode == RESULT_OK) {
				if (requestCode == 100) {
					id = data.getStringExtra("id");
				}

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}

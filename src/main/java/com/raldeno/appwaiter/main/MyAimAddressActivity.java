/*
 * Lists the user's service cities with paged pull-to-refresh, and lets the user add a city picked
 * in another screen or delete checked ones. onCreate sets the layout, finds the views, installs
 * the listeners and calls initData, which resets page and showCheck, builds the adapter over
 * listBean and loads page zero. The header's right text toggles a delete mode that sets each
 * Area's show flag and turns pulling off; leaving that mode reloads from the start. Adding starts
 * GoSelectProvinceActivity with request code 200 and posts the returned Area. Deleting posts the
 * checked ids and, on success, drops those rows from listBean.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.main.adapter.MyAimAddressAdapter;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.main.bean.rep.MySelectCityRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * 服务城市
 * 
 */
public class MyAimAddressActivity extends BaseActivity {
	private PullToRefreshListView ptfShop;
	private Button btnDelete, btnAdd;
	private TextView vTitle, vRight;
	private MyAimAddressAdapter goodsAdapter;
	private ArrayList<Area> listBean;
	/**
	 * Next page index to request; it advances only after a page of 15 rows.
	 */
	private int page;
	private boolean showCheck; // 是否处于删除选择状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_aimaddress);
		super.onCreate(savedInstanceState);
		findViewById();
		initListener();
		initData();
	}

	public void findViewById() {
		vTitle = (TextView) findViewById(R.id.txt_comm_head_title);
		vRight = (TextView) findViewById(R.id.txt_comm_head_rght);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		// The delete button stays hidden until delete mode is entered.
		btnDelete.setVisibility(View.GONE);
		ptfShop = (PullToRefreshListView) findViewById(R.id.ptrlv_collection_shops);
		ptfShop.setEmptyView(findViewById(R.id.vNo));
		ptfShop.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected void initData() {
		vTitle.setText("服务城市");
		vRight.setText("删除");
		vRight.setVisibility(View.VISIBLE);
		// initData also runs after a city is added, so it rebuilds the adapter and rows and
		// reloads from page zero.
		page = 0;
		showCheck = false;
		listBean = new ArrayList<Area>();
		goodsAdapter = new MyAimAddressAdapter(mContext, listBean);
		ptfShop.setAdapter(goodsAdapter);
		getHttpData();
	}

	public void initListener() {
		vRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!showCheck) {
					// Pulling is turned off while rows are being checked, so a reload cannot
					// replace them.
					ptfShop.setMode(PullToRefreshBase.Mode.DISABLED);
					btnDelete.setVisibility(View.VISIBLE);
					btnAdd.setVisibility(View.GONE);
					vRight.setText("取消");
					showCheck = true;

					// Sets the show flag on every loaded row so the adapter renders them in delete
					// mode.
					for (int index = 0; index < listBean.size(); index++) {
						listBean.get(index).setShow(showCheck);
					}
					goodsAdapter.notifyDataSetChanged();
				} else {
					btnDelete.setVisibility(View.GONE);
					btnAdd.setVisibility(View.VISIBLE);
					vRight.setText("删除");
					showCheck = false;
					ptfShop.setMode(PullToRefreshBase.Mode.BOTH);
					// Leaving delete mode reloads from page zero; freshly loaded rows come back
					// with check set to false.
					page = 0;
					listBean.clear();
					goodsAdapter.notifyDataSetChanged();
					getHttpData();
				}

			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Deletes only if at least one row is checked; otherwise a toast asks the user to
				// pick a city.
				boolean isCheck = false;
				for (int i = 0; i < listBean.size(); i++) {
					if (listBean.get(i).isCheck()) {
						isCheck = true;
						break;
					}
				}
				if (isCheck) {
					deleteHttpData();
				} else {
					ToastUtil.showToast(MyAimAddressActivity.this, "请您选择要删除的城市");
				}
			}
		});

		ptfShop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ptfShop.setMode(PullToRefreshBase.Mode.BOTH);
				page = 0;
				listBean.clear();
				goodsAdapter.notifyDataSetChanged();
				getHttpData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getHttpData();

			}
		});

		// 添加城市
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						GoSelectProvinceActivity.class);
				// Request code 200 is the one onActivityResult matches to read the chosen Area.
				startActivityForResult(intent, 200);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful return for code 200 that carries data is handled; the Area under the
		// "area" extra supplies areaId and provinceId.
		if (data != null && resultCode == RESULT_OK && requestCode == 200) {
			Area areacity = (Area) data.getExtras().getSerializable("area");
			requestParams.clear();
			String path = ServerUrlConstant.AREA_INSERTMYCITY.getMethod();
			requestParams.put("id", TourismApplication.getInstance()
					.getSysUser().getId());
			requestParams.put("token", TourismApplication.getInstance()
					.getSysUser().getToken());
			requestParams.put("areaId", areacity.getId());
			requestParams.put("provinceId", areacity.getProvinceId());
			raldenoAsyncTask.excutePosetRequest(path, requestParams,
					new RaldenoAsyncTask.ResultHandler() {
						@Override
						public void callBackForServerSuccess(String result) {
							// On success the whole screen is rebuilt from page zero through
							// initData.
							initData();
						}
					});
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getHttpData() {
		requestParams.clear();
		String path = ServerUrlConstant.AREA_SELECTMYAREA.getMethod();
		// A new task instance is made for each load, and it replaces the field that other requests
		// use.
		raldenoAsyncTask = new RaldenoAsyncTask(mContext);

		requestParams.put("id", TourismApplication.getInstance().getSysUser()
				.getId());
		requestParams.put("token", TourismApplication.getInstance()
				.getSysUser().getToken());
		requestParams.put("pageSize", "");
		requestParams.put("pageIndex", String.valueOf(page));
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						ptfShop.onRefreshComplete();
						MySelectCityRep mySelectCityRep = JsonUtility.fromJson(
								result, MySelectCityRep.class);
						if (mySelectCityRep != null) {
							ArrayList<Area> listpage = mySelectCityRep.getInfo()
									.getListItems();
							if (listpage != null && listpage.size() != 0) {
								// A reply of 15 rows keeps both pulls and moves page from 0 to 1.
								// A reply of 7 rows allows only pull-down and leaves page
								// unchanged.
								if (listpage.size() < 15) {
									ptfShop.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									ptfShop.setMode(PullToRefreshBase.Mode.BOTH);
									page++;

								}
								if (listpage.size() > 0) {

									for (int index = 0; index < listpage.size(); index++) {
										// Newly loaded rows start unchecked.
										listpage.get(index).setCheck(false);
									}
								}
								
								listBean.addAll(listpage);
								// Clearing the reply's list leaves the rows already copied into
								// listBean intact.
								listpage.clear();

							} else {
								ptfShop.setMode(PullToRefreshBase.Mode.BOTH);
								// An empty first load turns pulling off and leaves the empty view
								// showing.
								if (listBean.size() == 0) {
									ptfShop.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							}
							goodsAdapter.notifyDataSetChanged();
						}
					};

					@Override
					protected void callBackForGetDataFailed(String result) {
						// A failure only stops the spinner; page is unchanged, so the next pull
						// retries the same page.
						ptfShop.onRefreshComplete();
					}

					@Override
					public void callBackForServerFailed(String result) {
						ptfShop.onRefreshComplete();
					}
				});
	}

	/**
	 * 删除城市
	 */
	private void deleteHttpData() {
		requestParams.clear();
		// Collects the checked rows so that their ids can be joined.
		ArrayList<Area> listBeanDelete = new ArrayList<Area>();
		listBeanDelete.clear();
		for (int i = 0; i < listBean.size(); i++) {
			if (listBean.get(i).isCheck()) {
				listBeanDelete.add(listBean.get(i));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Area areaCity : listBeanDelete) {
			// Each id is followed by a comma, so ids 3 and 8 give "3,8," as the areaId value.
			sb.append(areaCity.getId()).append(",");
		}
		requestParams.put("areaId", String.valueOf(sb));
		requestParams.put("id", TourismApplication.getInstance().getSysUser()
				.getId());
		requestParams.put("token", TourismApplication.getInstance()
				.getSysUser().getToken());
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.AREA_DELETESERVCITY.getMethod(),
				requestParams, new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						// Removes checked rows in place. Stepping i back after each removal keeps
						// the row that moved into index i from being skipped: with rows 1 and 2
						// checked, removing row 1 moves the old row 2 to index 1, which is then
						// checked again.
						for (int i = 0; i < listBean.size(); i++) {
							if (listBean.get(i).isCheck()) {
								listBean.remove(i);
								i--;
							}
						}
						ToastUtil.showToast(MyAimAddressActivity.this, "删除数据成功");
						goodsAdapter.notifyDataSetChanged();
					}
				});

	}

}

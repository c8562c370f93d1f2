/*
 * Lets the user pick a province and then a city from one list, and hands the chosen city back to
 * the calling screen as the activity result. The currentIndex field decides which level is shown,
 * and every other part reads it. refreshData posts to the same area endpoint with an empty or a
 * province parent id, parses the reply for the current level and installs a new SelectAdapter.
 * Tapping a province stores its id and name and reloads as cities. Tapping a city copies that
 * province data into the Area, returns it and finishes. Back from cities reloads the provinces.
 */
package com.raldeno.appwaiter.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.rep.HomeSelectCityRep;
import com.raldeno.appwaiter.main.bean.rep.HomeSelectProvinceRep;

import java.util.ArrayList;

/**
 * 选择省份、城市
 */

public class GoSelectProvinceActivity extends BaseActivity
{

	/** 当前显示的是省列表还是市列表 */
	public REFRESH currentIndex;
	/**
	 * Used only as a plain list, because pulling is turned off in findViewById.
	 */
	private PullToRefreshListView pullRLvi;
	// 省列表数据
	private ArrayList<DefaultArea> info = new ArrayList<DefaultArea>();
	// 市区列表数据
	private ArrayList<Area> infoCity = new ArrayList<Area>();
	// 获取到的对象
	private HomeSelectProvinceRep rep;
	private HomeSelectCityRep repCity;
	private SelectAdapter adapterCity;
	/**
	 * Name of the tapped province, copied into the returned Area so the caller gets province and
	 * city together.
	 */
	private String provinceName;
	/**
	 * Replaced with a new instance on every successful reply, in both modes.
	 */
	private SelectAdapter adapter;
	/**
	 * Parent id for the city request; it stays null until a province is tapped and survives going
	 * back to provinces.
	 */
	private String provinceid;
	private String areaName;
	private String id;
	private String cityid;
	private String cityareaName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.common_pullref_list);
		super.onCreate(savedInstanceState);
		setCommonTitle("选择省份");
		findViewById();
		// Must run here, because onResume switches on currentIndex and a switch on a null enum
		// throws.
		initdata();
	}


	public void findViewById() {
		pullRLvi = (PullToRefreshListView) findViewById(R.id.pullRLvi);
		// With pulling disabled, the list is reloaded only through refreshData.
		pullRLvi.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	/**
	 * 初始化 数据
	 */
	public void initdata() {
		currentIndex = REFRESH.REFRESH_PROVINCE;
		setTitle();
	}

	/**
	 * 选择省还是市
	 */
	public enum REFRESH
	{
		REFRESH_PROVINCE, REFRESH_City
	}


	/**
	 * 设置 title,
	 */
	public void setTitle() {
		// Called after each reply, so the title follows the list actually shown rather than the
		// requested level.
		switch (currentIndex) {
			case REFRESH_City:
				setCommonTitle("选择城市");
				break;
			case REFRESH_PROVINCE:
				setCommonTitle("选择省份");
				break;
			default:
				break;
		}
	}

	/**
	 * 返回键：在市列表时回到省列表，在省列表时退出
	 */
	@Override
	public void onBackPressed() {
		switch (currentIndex) {
			case REFRESH_City:
				// provinceid is kept; the title switches back only once the province reply
				// arrives.
				currentIndex = REFRESH.REFRESH_PROVINCE;
				refreshData();
				break;
			case REFRESH_PROVINCE:
				super.onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * 刷新当前省市数据
	 */
	@Override
	protected void onResume() {
		// Both levels reload on every resume, including the first one after onCreate.
		switch (currentIndex) {
			case REFRESH_City:
				refreshData();
				break;
			case REFRESH_PROVINCE:
				refreshData();
				break;
			default:
				break;
		}
		super.onResume();
	}


	// 省市 数据更新
	public void refreshData() {
		// The parameter map is reused across requests, so stale keys are cleared before the parent
		// is set.
		requestParams.clear();
		infoCity.clear();
		info.clear();
		String path = ServerUrlConstant.AREA_SELECTAREA.getMethod();
		switch (currentIndex) {
			case REFRESH_City:
				path = ServerUrlConstant.AREA_SELECTAREA.getMethod();
				// For example, tapping a province with id p sends parent=p and lists that
				// province's cities.
				requestParams.put("parent", provinceid);
				break;
			case REFRESH_PROVINCE: // 获取到区域根目录信息
				path = ServerUrlConstant.AREA_SELECTAREA.getMethod();
				// An empty parent asks for the top-level areas, which are the provinces.
				requestParams.put("parent", "");
				break;
			default:
				break;
		}
		// Asynchronous: the callback switches on currentIndex as it is when the reply arrives, not
		// when it was sent.
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler()
		{

			@Override
			public void callBackForServerSuccess(String result) {
				switch (currentIndex) {
					case REFRESH_City:
						// A reply that does not parse leaves the previous adapter on screen.
						repCity = JsonUtility.fromJson(result, HomeSelectCityRep.class);
						if (repCity != null) {
							infoCity = repCity.getInfo();
							// The first entry of the returned city list is always dropped; an
							// empty list stays empty.
							if (!infoCity.isEmpty()) {
								infoCity.remove(0);
							}
							// The new adapter is created while currentIndex is City, matching the
							// Area items it holds.
							adapter = new SelectAdapter(mContext, infoCity);
							pullRLvi.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
						break;
					case REFRESH_PROVINCE:
						rep = JsonUtility.fromJson(result, HomeSelectProvinceRep.class);
						if (rep != null) {
							info = rep.getInfo();
							// The first entry of the returned province list is always dropped; an
							// empty list stays empty here too.
							if (!info.isEmpty()) {
								info.remove(0);
							}
							adapter = new SelectAdapter(mContext, info);
							pullRLvi.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
				}
				// Runs even when parsing failed.
				setTitle();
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
	 * Holds either Area or DefaultArea items and casts them according to currentIndex, so it must
	 * be drawn in the same mode it was built for.
	 */
	class SelectAdapter extends RaldenoAdapter
	{
		private LayoutInflater inflater;
		private ArrayList<?> list;
		private Activity activity;

		/**
		 * @param activity
		 * @param lisBean
		 */
		private SelectAdapter(Activity activity, ArrayList<?> lisBean) {
			super(activity);
			this.activity = activity;
			inflater = LayoutInflater.from(activity);
			switch (currentIndex) {
				case REFRESH_City:
					list = lisBean;
					break;
				case REFRESH_PROVINCE:
					list = lisBean;
					break;
				default:
					break;
			}
		}

		@Override
		public boolean isEmpty() {
			// True for a null list or a list with no items; getView then draws the placeholder
			// row.
			return list == null || (list != null && list.isEmpty());
		}

		@Override
		public int getCount() {
			// An empty list reports VIEWTYPE_EMPTY rows instead of zero, so getView still runs and
			// returns getEmptyView.
			return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (isEmpty()) {
				return getEmptyView(parent);
			} else {
				ViewHolder vh;
				// Only rows tagged under VIEWTYPE_NORMAL hold a ViewHolder; placeholder rows from
				// getEmptyView are inflated afresh.
				if (convertView != null && convertView.getTag(R.id.VIEWTYPE_NORMAL) != null) {
					vh = (ViewHolder) convertView.getTag(R.id.VIEWTYPE_NORMAL);
				} else {
					convertView = inflater.inflate(R.layout.home_selectprovince_list, null);
					vh = new ViewHolder();
					vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
					convertView.setTag(R.id.VIEWTYPE_NORMAL, vh);
				}
				switch (currentIndex) {
					case REFRESH_City:
						// A new listener is set on each bind, capturing this row's position.
						vh.txt_name.setText(((Area) getItem(position)).getAreaName());
						convertView.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v) {
								// When the caller passed intentfrom "MyDetailActivity", any city
								// can be chosen. Otherwise only cities whose isServ is "1" can be;
								// for example, "0" shows the not-yet-open toast.
								if (!CommonUtil.isNull(mIntent.getStringExtra("intentfrom")) &&
										mIntent.getStringExtra("intentfrom").equals("MyDetailActivity")) {
									currentIndex = REFRESH.REFRESH_City;
									Intent intent = new Intent(activity, MyDetailActivity.class);
									Bundle bundle = new Bundle();
									((Area) getItem(position)).setProvinceId(provinceid);
									((Area) getItem(position)).setProvinceName(provinceName);
									// The list item itself is changed before being serialized
									// under the key "area".
									bundle.putSerializable("area", (Area) getItem(position));
									intent.putExtras(bundle);
									// The Intent only carries the result data; whoever started
									// this screen for a result receives it.
									setResult(RESULT_OK, intent);
									finish();
								} else if (((Area) getItem(position)).getIsServ().equals("1")) {

									currentIndex = REFRESH.REFRESH_City;
									Intent intent = new Intent(activity, MyDetailActivity.class);
									Bundle bundle = new Bundle();
									((Area) getItem(position)).setProvinceId(provinceid);
									((Area) getItem(position)).setProvinceName(provinceName);
									bundle.putSerializable("area", (Area) getItem(position));
									intent.putExtras(bundle);
									setResult(RESULT_OK, intent);
									finish();

								} else {
									ToastUtil.showToast(mContext, "您选择的省市暂时还未开通，敬请期待");
								}
							}
						});
						break;
					case REFRESH_PROVINCE:
						vh.txt_name.setText(((DefaultArea) getItem(position)).getAreaName());
						convertView.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
								if (!CommonUtil.isNull(mIntent.getStringExtra("intentfrom")) &&
										mIntent.getStringExtra("intentfrom").equals("MyDetailActivity")) {
									// This branch skips the isServ check, for the same reason as
									// the city branch.
									currentIndex = REFRESH.REFRESH_City;
									provinceid = ((DefaultArea) getItem(position)).getId();
									provinceName = ((DefaultArea) getItem(position)).getAreaName();
									// Reloads with provinceid as the parent; the adapter and title
									// change when the reply arrives.
									refreshData();
								} else if (((DefaultArea) getItem(position)).getIsServ().equals("1")) {
									currentIndex = REFRESH.REFRESH_City;
									provinceid = ((DefaultArea) getItem(position)).getId();
									provinceName = ((DefaultArea) getItem(position)).getAreaName();
									refreshData();
								} else {
									ToastUtil.showToast(mContext, "您选择的省市暂时还未开通，敬请期待");
								}
							}
						});
						break;
					default:
						break;
				}
			}
			return convertView;
		}
		
		/**
		 * Cached under the VIEWTYPE_NORMAL tag, so recycled rows skip findViewById.
		 */
		class ViewHolder
		{

			TextView txt_name; // 名称

		}
	}

}

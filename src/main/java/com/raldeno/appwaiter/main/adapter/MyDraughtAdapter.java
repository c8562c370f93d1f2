/*
 * Lists saved journey drafts, each row showing an icon and a line name with a delete button, on
 * top of RaldenoAdapter, whose inherited requestParams map and raldenoAsyncTask carry both server
 * calls. Tapping delete posts the draft id to the delete endpoint and, on success, removes that
 * row from the shared list and refreshes. Tapping the row body posts the id to the journey-select
 * endpoint, copies the returned journey into an InitJourney, stores a Jihua with its area id on
 * TourismApplication and opens one of two edit screens chosen by the journey's source. A null or
 * empty list draws the base class's empty view instead of rows.
 */
package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.main.HomeTravelModifyActivity;
import com.raldeno.appwaiter.main.HomeTravelModifyNewActivity;
import com.raldeno.appwaiter.main.bean.Drafts;
import com.raldeno.appwaiter.main.bean.InitJourney;
import com.raldeno.appwaiter.main.bean.Jihua;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.rep.SelectJourneyRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class MyDraughtAdapter extends RaldenoAdapter {
	private LinearLayout layout_listview;
	/**
	 * 上下文对象
	 */
	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * The caller's own list, not a copy: a successful delete removes from it, so the caller sees
	 * the change too.
	 */
	private ArrayList<Drafts> list;

	public MyDraughtAdapter(Activity activity, ArrayList<Drafts> lisBean) {
		super(activity);
		this.activity = activity;
		this.list = lisBean;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public boolean isEmpty() {
		// Null counts as empty, so getView draws the empty view instead of reading items.
		return list == null || (list != null && list.isEmpty());
	}

	@Override
	public int getCount() {
		// When the list has no items the count is VIEWTYPE_EMPTY rather than zero, so the list
		// still asks for rows and getView fills them with the empty view.
		return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
	}

	@Override
	public Drafts getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder vh;
		if (isEmpty()) {
			v = getEmptyView(parent);
		} else {
			// A recycled view is reused only if it holds a ViewHolder under the VIEWTYPE_NORMAL
			// key; any view without that tag is replaced by a fresh inflation.
			if (v == null || v.getTag(R.id.VIEWTYPE_NORMAL) == null) {
				v = inflater.inflate(R.layout.my_item_draught_list, null);

				vh = new ViewHolder();
				vh.img_logo = (CircleImageView) v.findViewById(R.id.img_logo);
				vh.txt_name = (TextView) v.findViewById(R.id.txt_name);
				vh.text_delete = (TextView) v.findViewById(R.id.text_delete);
				vh.layout_listview = (LinearLayout) v
						.findViewById(R.id.layout_listview);
				v.setTag(R.id.VIEWTYPE_NORMAL, vh);
			} else {
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_NORMAL);
			}

			TourismApplication.getInstance().getImageUtility()
					.showImage(getItem(position).getIcon(), vh.img_logo);
			// A draft with no line name shows the fixed placeholder text instead of an empty
			// label.
			vh.txt_name.setText(getItem(position).getLine_name() == null ? "初程"
					: getItem(position).getLine_name());

			// The listeners are set again on every bind because a recycled row view may now show a
			// different position.
			vh.text_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteDraught(position);
				}
			});

			vh.layout_listview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					click(position);
				}
			});
		}
		return v;
	}

	private void deleteDraught(final int position) {

		// requestParams is shared by both requests in this adapter, so it is cleared first to drop
		// keys left by the previous call.
		requestParams.clear();

		requestParams.put("id", getItem(position).getId());

		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.DELETE_JOURNEY.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						ToastUtil.showToast(activity, "删除成功");
						// Removal uses the position captured when the row was bound, then
						// notifyDataSetChanged redraws the list; removing the last draft makes
						// isEmpty true and the empty view appears.
						list.remove(position);
						notifyDataSetChanged();
					}

					// Both failure paths only show a message; the list is left unchanged.
					@Override
					protected void callBackForGetDataFailed(String result) {
						ToastUtil.showToast(activity, "删除取消");
					}

					@Override
					public void callBackForServerFailed(String result) {
						ToastUtil.showToast(activity, "删除失败");
					}
				});
	}

	/**
	 * Loads the full journey for the draft at position and opens the matching edit screen; nothing
	 * happens when the reply does not parse or the request fails.
	 */
	public void click(int position) {

		requestParams.clear();

		String path = ServerUrlConstant.JOURNEY_SELECTJOURNEY.getMethod();

		requestParams.put("id", list.get(position).getId());

		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {

			@Override
			public void callBackForServerSuccess(String result) {
				SelectJourneyRep rep = JsonUtility.fromJson(result,
						SelectJourneyRep.class);
				if (rep != null) {
					// The journey's area id fills both the Jihua stored on the application
					// singleton and the InitJourney's city id.
					Journey jouney = rep.getInfo().getJourney();

					InitJourney initJourney = new InitJourney();
					Jihua jihua = new Jihua();
					jihua.setAreaId(jouney.getAreaId());
					TourismApplication.getInstance().setJihua(jihua);

					initJourney.setId(jouney.getId());
					initJourney.setCityId(jouney.getAreaId());
					initJourney.setClientId(jouney.getClientId());
					initJourney.setIsType(jouney.getIsType());
					initJourney.setStartDate(jouney.getStartDate());
					initJourney.setLineName(jouney.getLineName());
					initJourney.setClientId(jouney.getClientId());
					initJourney.setClientName(jouney.getClientName());
					initJourney.setIcon(jouney.getIcon());

					// Source "2" opens HomeTravelModifyNewActivity with only the InitJourney; any
					// other source opens HomeTravelModifyActivity and also passes the journey's
					// travel id under "id".
					if(jouney.getSource().equals("2")){
						Intent intent = new Intent(activity,
								HomeTravelModifyNewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("initJourney", initJourney);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}else{
						Intent intent = new Intent(activity,
								HomeTravelModifyActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("initJourney", initJourney);
						intent.putExtras(bundle);
						intent.putExtra("id", jouney.getTravelId());
						activity.startActivity(intent);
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
	 * Cached row views, kept on the row under the VIEWTYPE_NORMAL tag key so findViewById runs
	 * only when a row is inflated.
	 */
	class ViewHolder {
		CircleImageView img_logo;
		TextView txt_name, text_delete;
		LinearLayout layout_listview;
	}
}

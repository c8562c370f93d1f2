/*
 * Lists money records, each row showing a client's icon and name, a creation date and a cash
 * amount, using the base RaldenoAdapter's empty view. getView inflates a row and caches its views
 * in a ViewHolder under the VIEWTYPE_NORMAL tag key, then fills them from the item at position. A
 * null or empty list draws the empty view instead of rows.
 */
package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.main.bean.Liushui;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class MyLiushuiAdapter extends RaldenoAdapter {
	/**
	 * 上下文对象
	 */
	private Activity activity;
	private LayoutInflater inflater;

	private ArrayList<Liushui> list;

	public MyLiushuiAdapter(Activity activity,ArrayList<Liushui> lisBean) {
		super(activity);
		this.activity = activity;
		this.list = lisBean;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public boolean isEmpty() {
		return list == null || (list != null && list.isEmpty());
	}

	@Override
	public int getCount() {
		// An empty list gives VIEWTYPE_EMPTY rows rather than zero, each drawn by getEmptyView in
		// getView.
		return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
	}

	@Override
	public Liushui getItem(int position) {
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
			// A recycled view without a holder under the VIEWTYPE_NORMAL key is replaced by a
			// fresh inflation.
			if (v == null || v.getTag(R.id.VIEWTYPE_NORMAL) == null) {
				v = inflater.inflate(R.layout.my_item_liushui_list, null);
				
				vh = new ViewHolder();
				vh.img_logo = (CircleImageView) v.findViewById(R.id.img_logo);
				vh.txt_name = (TextView) v.findViewById(R.id.txt_name);
				// The date text goes into the view with id txt_address.
				vh.txt_date = (TextView) v.findViewById(R.id.txt_address);
				vh.txt_money = (TextView) v.findViewById(R.id.txt_money);
				v.setTag(R.id.VIEWTYPE_NORMAL, vh);
			} else {
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_NORMAL);
			}

			TourismApplication.getInstance().getImageUtility()
					.showImage(getItem(position).getIcon(), vh.img_logo);
			vh.txt_name.setText(getItem(position).getClientName());
			vh.txt_date.setText(list.get(position).getCreateDate());
			vh.txt_money.setText(getItem(position).getCash());
		}
		return v;
	}

	class ViewHolder {
		CircleImageView img_logo;
		TextView txt_name,txt_date,txt_money;
	}
}

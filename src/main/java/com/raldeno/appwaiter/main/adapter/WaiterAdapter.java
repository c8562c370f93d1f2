/*
 * Feeds a list of Waiter entries to an adapter view, with one cell per waiter showing its icon and
 * real name. Tapping a cell opens HomeWaiterInfoActivity with that waiter's id. When the list is
 * null or empty, the count comes from the inherited VIEWTYPE_EMPTY constant and getView returns
 * the base class's empty view instead of a cell. Cells are reused through a holder stored under
 * the R.id.VIEWTYPE_NORMAL tag.
 */
package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.main.HomeWaiterInfoActivity;
import com.raldeno.appwaiter.main.bean.Waiter;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class WaiterAdapter extends RaldenoAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<Waiter>  list;
	private Activity activity;
	
	public WaiterAdapter(Activity activity, ArrayList<Waiter> lisBean) {
		super(activity);
		this.activity =activity;
		// The caller's list is stored as is, not copied, so later changes to it are what getCount
		// and getView read.
		this.list = lisBean;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public boolean isEmpty() {
		if (null == list || null != list && list.isEmpty())
			return true;

		return false;
	}

	@Override
	public int getCount() {
		// Null and empty lists both take the inherited VIEWTYPE_EMPTY value, the same cases
		// isEmpty reports, and getView then returns the empty view for them.
		return (list != null && list.size() > 0) ? list.size() : VIEWTYPE_EMPTY;
	}

	@Override
	public Waiter getItem(int position) {
		// Only a null list is guarded; a position outside the list throws from ArrayList.get.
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
			// A recycled view with no holder under this tag, for example one that did not come
			// from this branch, is inflated fresh rather than cast.
			if (convertView == null
					|| (convertView != null && convertView
							.getTag(R.id.VIEWTYPE_NORMAL) == null)) {
				convertView = inflater.inflate(R.layout.main_gridview_area,
						null);
				vh = new ViewHolder();
				vh.img_logo = (ImageView) convertView
						.findViewById(R.id.image_picture);
			
				vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				// Both sides of the image are set from CommonUtil.getItemWidth, called with the
				// activity, the commonmargin_d dimension twice and 3. This runs only on inflate,
				// so recycled cells keep the size they were given.
				int size = CommonUtil.getItemWidth(activity, R.dimen.commonmargin_d, R.dimen.commonmargin_d,3);
				ViewGroup.LayoutParams param = vh.img_logo.getLayoutParams();
				param.height = size;
				param.width = size;
				convertView.setTag(R.id.VIEWTYPE_NORMAL, vh);
			} else {
				vh = (ViewHolder) convertView.getTag(R.id.VIEWTYPE_NORMAL);
			}
			ImageUtility imageUtility= TourismApplication.getInstance().getImageUtility();
			imageUtility.showImage(getItem(position).getIcon(), vh.img_logo);
		
			vh.txt_name.setText(getItem(position).getRealname());
			// A new listener is set on every bind, replacing the one from the cell's previous
			// position; position is final, so the click reads the item for this bind.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							HomeWaiterInfoActivity.class);
					intent.putExtra("id",
							getItem(position).getId());
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView img_logo;		
		TextView txt_name;		
	}
}

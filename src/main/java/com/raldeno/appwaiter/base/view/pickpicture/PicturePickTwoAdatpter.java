/*
 * Backs a picture-picker grid whose entries are PictureBean objects: an entry with an empty path
 * shows an add tile, and any other entry shows its picture with a delete button. Tapping an add
 * tile starts PicturePickActivity for a result, passing how many pictures may still be chosen and
 * using the row position as the request code. Deleting works on the caller's own list. It then
 * either hands the list back to the host activity's repaint or refreshes the adapter itself. The
 * limit is two pictures unless a subclass passes another value.
 */
package com.raldeno.appwaiter.base.view.pickpicture;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.main.HomeAddTravelActivity;
import com.raldeno.appwaiter.main.MyIDActivity;
import com.raldeno.appwaiter.main.MyIDCarActivity;
import com.raldeno.appwaiter.main.MyIDZhiyeActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * @ClassName: PicturePickTwoAdatpter
 * @Description: 图片adapter
 * 
 */
public class PicturePickTwoAdatpter extends RaldenoAdapter {
	/**
	 * Holds the row's views so a recycled row can skip the findViewById lookups.
	 */
	class ViewHolder {
		RelativeLayout relative_all;
		ImageView image_picture;
		Button button_delete;
	}

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * The same list object the caller passed in, not a copy; delete taps change it in place.
	 */
	private ArrayList<PictureBean> listBean;
	/** How many pictures the list may hold. */
	private final int maxPictures;

	public PicturePickTwoAdatpter(Activity activity,
			ArrayList<PictureBean> listBean) {
		this(activity, listBean, 2);
	}

	protected PicturePickTwoAdatpter(Activity activity,
			ArrayList<PictureBean> listBean, int maxPictures) {
		super(activity);
		this.activity = activity;
		this.listBean = listBean;
		this.maxPictures = maxPictures;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list shows no rows, but getItem still assumes the list exists.
		return listBean != null ? listBean.size() : 0;
	}

	@Override
	public PictureBean getItem(int position) {

		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_picture_pick, null);
			vh.relative_all = (RelativeLayout) convertView
					.findViewById(R.id.relative_all);
			vh.button_delete = (Button) convertView
					.findViewById(R.id.button_delete);
			vh.image_picture = (ImageView) convertView
					.findViewById(R.id.image_picture);
			// 图片计算
			int size = CommonUtil.getItemWidth(activity,
					R.dimen.commonmargin_c, R.dimen.commonmargin_c, 3);
			ViewGroup.LayoutParams param = vh.image_picture.getLayoutParams();
			param.height = size;
			param.width = size;
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// An empty path marks the add tile, which never shows a delete button.
		if (TextUtils.isEmpty(getItem(position).getUrlPath())) {
			vh.image_picture.setBackgroundResource(R.drawable.icon_add);
			vh.button_delete.setVisibility(View.GONE);
		} else {
			TourismApplication.getInstance().getImageUtility()
					.showImage(getItem(position).getUrlPath(), vh.image_picture);

			vh.button_delete.setVisibility(View.VISIBLE);
			// The listener is set again on every bind so that the captured position matches the
			// row being shown.
			vh.button_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list holds at most maxPictures entries. When all are real pictures there
					// is no add tile, so an empty entry is appended before the removal to bring the
					// add tile back.
					if (listBean.size() == maxPictures
							&& !TextUtils.isEmpty(listBean.get(maxPictures - 1)
									.getUrlPath())) {
						PictureBean bean = new PictureBean();
						bean.setUrlPath("");
						listBean.add(bean);
					}
					// Example with a limit of 2: the list [A, B] first grows to [A, B, ""].
					// Removing position 0 then leaves [B, ""], which is one picture and an add
					// tile.
					listBean.remove(position);
					// The list is handed to repaint for three host types, and only MyIDCarActivity
					// refreshes this adapter directly; any other host gets neither.
					if (activity instanceof MyIDActivity)
						((MyIDActivity) activity).repaint(listBean);
					else if (activity instanceof MyIDZhiyeActivity)
						((MyIDZhiyeActivity) activity).repaint(listBean);
					else if (activity instanceof HomeAddTravelActivity)
						((HomeAddTravelActivity) activity).repaint(listBean);
					else if (activity instanceof MyIDCarActivity) {
						notifyDataSetChanged();
					}
				}
			});
		}

		// Set on every row, but it acts only when the tapped entry has an empty path.
		vh.image_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtil.isNull(getItem(position).getUrlPath())) {
					Intent intent = new Intent();
					// Number of pictures still allowed is maxPictures - size + 1. With two allowed, a
					// lone add tile gives "2", and one picture plus the add tile gives "1". The row
					// position is passed as the request code.
					intent.putExtra("pictureNumber", maxPictures - listBean.size()
							+ 1 + "");
					intent.setClass(activity, PicturePickActivity.class);
					// Because the request code is the row position, the result handler can tell
					// which slot was tapped.
					activity.startActivityForResult(intent, position);

				}
			}
		});
		return convertView;
	}

}

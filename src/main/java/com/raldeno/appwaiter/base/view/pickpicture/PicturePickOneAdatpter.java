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
import com.raldeno.appwaiter.main.MyIDZhiyeActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * @ClassName: PicturePickOneAdatpter
 * @Description: 单张图片adapter（PicturePickTwoAdatpter 的一张版）：列表里只有一项，
 *               要么是"添加"格子（路径为空），要么是选中的图片。
 */
public class PicturePickOneAdatpter extends RaldenoAdapter {
	/**
	 * Holds the child views of one row so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		RelativeLayout relative_all;
		ImageView image_picture;
		Button button_delete;
	}

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<PictureBean> listBean;

	public PicturePickOneAdatpter(Activity activity,
			ArrayList<PictureBean> listBean) {
		super(activity);
		this.activity = activity;
		this.listBean = listBean;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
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
			// 图片计算: square cells, three to a row, as in PicturePickTwoAdatpter
			int size = CommonUtil.getItemWidth(activity,
					R.dimen.commonmargin_c, R.dimen.commonmargin_c, 3);
			ViewGroup.LayoutParams param = vh.image_picture.getLayoutParams();
			param.height = size;
			param.width = size;
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// An entry with an empty path is the "add" tile: add icon, no delete button.
		if (TextUtils.isEmpty(getItem(position).getUrlPath())) {
			vh.image_picture.setBackgroundResource(R.drawable.icon_add);
			vh.button_delete.setVisibility(View.GONE);
		} else {
			TourismApplication.getInstance().getImageUtility()
					.showImage(getItem(position).getUrlPath(), vh.image_picture);

			vh.button_delete.setVisibility(View.VISIBLE);
			vh.button_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list holds one entry; removing the picture brings the add tile back.
					PictureBean bean = new PictureBean();
					bean.setUrlPath("");
					listBean.add(bean);
					listBean.remove(position);
					if (activity instanceof MyIDZhiyeActivity) {
						((MyIDZhiyeActivity) activity).repaint(listBean);
					} else {
						notifyDataSetChanged();
					}
				}
			});
		}

		vh.image_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtil.isNull(getItem(position).getUrlPath())) {
					Intent intent = new Intent();
					// At most one picture; the row position is the request code.
					intent.putExtra("pictureNumber", "1");
					intent.setClass(activity, PicturePickActivity.class);
					activity.startActivityForResult(intent, position);
				}
			}
		});
		return convertView;
	}

}

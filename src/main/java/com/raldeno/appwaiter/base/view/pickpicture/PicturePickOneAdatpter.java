/*
 * Makes the single-picture adapter by passing the activity and bean list to the parent adapter
 * with a fixed count argument of 1, adding nothing else.
 */
package com.raldeno.appwaiter.base.view.pickpicture;

import android.app.Activity;

import java.util.ArrayList;

/**
 * @ClassName: PicturePickOneAdatpter
 * @Description: 单张图片adapter（PicturePickTwoAdatpter 的一张版）：列表里只有一项，
 *               要么是"添加"格子（路径为空），要么是选中的图片。
 */
public class PicturePickOneAdatpter extends PicturePickTwoAdatpter {

	public PicturePickOneAdatpter(Activity activity,
			ArrayList<PictureBean> listBean) {
		super(activity, listBean, 1);
	}
}

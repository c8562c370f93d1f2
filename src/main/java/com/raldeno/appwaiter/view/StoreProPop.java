/*
 * Small drop-down menu of three text options that reports which one was tapped, as a code from 1
 * to 3, through SearchChoiceCallBack. The constructor sizes the window to fit exactly three rows
 * and two divider lines. Each option's click sends its code and then calls showPopSearchChoice,
 * which closes the popup because it is showing at that moment. When the popup is hidden, the same
 * method opens it below an anchor.
 */
package com.raldeno.appwaiter.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.util.CommonUtil;

public class StoreProPop extends PopupWindow {
	private Context context;
	private SearchChoiceCallBack callback;
	private TextView vNav, vPerson, vPlat;

	public StoreProPop(Context context, SearchChoiceCallBack callback) {
		this.context = context;
		this.callback = callback;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.pop_store_pro, null);
		this.setContentView(v);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		int widthFirst = CommonUtil.getPixelSize(context, R.dimen.btn_width);
		int heightFirst = CommonUtil.getPixelSize(context, com.easemob.easeui.R.dimen.row_height);
		int heightLine = CommonUtil.getPixelSize(context, R.dimen.line_height);
		this.setWidth(widthFirst);
		// The height is three rows plus two dividers. For example, 48 px rows and 1 px lines give
		// 146 px.
		this.setHeight(heightFirst * 3 + heightLine * 2);
		vNav = (TextView) v.findViewById(R.id.vNav);
		vPerson = (TextView) v.findViewById(R.id.vPerson);
		vPlat = (TextView) v.findViewById(R.id.vPlat);
		vNav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StoreProPop.this.callback.ChoiceClick(1);
				// The null anchor is never used here: the popup is showing when an option is
				// clicked, so the call takes the dismiss branch.
				showPopSearchChoice(null);
			}
		});
		vPerson.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StoreProPop.this.callback.ChoiceClick(2);
				showPopSearchChoice(null);
			}
		});
		vPlat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StoreProPop.this.callback.ChoiceClick(3);
				showPopSearchChoice(null);
			}
		});
	}

	public void showPopSearchChoice(View view) {
		if (!this.isShowing()) {
			// One dimension serves as both the horizontal and the vertical offset from the anchor.
			int offx = CommonUtil.getPixelSize(context, R.dimen.common_margin_10);
			this.showAsDropDown(view, offx, offx);
		} else {
			this.dismiss();
		}
	}

	public interface SearchChoiceCallBack {
		public void ChoiceClick(int type);//1，导航，2，个人，3，平台
	}
}

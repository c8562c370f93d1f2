/*
 * Shows a screen-wide drop-down list of eight sort and filter options and reports the chosen one
 * through SortChoice. Each click calls the callback, then clearColor greys every option, the
 * clicked one is recolored as selected and the popup dismisses. The popup keeps its views, so the
 * highlight persists between openings; show toggles it against an anchor view.
 */
package com.raldeno.appwaiter.newneed.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.util.WindowSizeUtil;

public class PopHouseSort extends PopupWindow {

	private LayoutInflater inflater;

	/**
	 * One TextView per option in pop_house_sort; vSort7 is the entry whose callback index is -1.
	 */
	private TextView vSort7;
	private TextView vSort0;
	private TextView vSort1;
	private TextView vSort2;
	private TextView vSort3;
	private TextView vSort4;
	private TextView vSort5;
	private TextView vSort6;

	public PopHouseSort(Context context, final SortChoice choice) {

		inflater = LayoutInflater.from(context);
		View conentView = inflater
				.inflate(R.layout.pop_house_sort, null);
		// Width comes from WindowSizeUtil rather than from the anchor, so the list is not limited
		// to the anchor's width.
		int w = WindowSizeUtil.getWidth(context);

		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// Focusable plus outside-touchable with a background drawable set lets taps outside and
		// the back key dismiss the popup.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());

		vSort0 = (TextView) conentView.findViewById(R.id.vSort0);
		vSort1 = (TextView) conentView.findViewById(R.id.vSort1);
		vSort2 = (TextView) conentView.findViewById(R.id.vSort2);
		vSort3 = (TextView) conentView.findViewById(R.id.vSort3);
		vSort4 = (TextView) conentView.findViewById(R.id.vSort4);
		vSort5 = (TextView) conentView.findViewById(R.id.vSort5);
		vSort6 = (TextView) conentView.findViewById(R.id.vSort6);
		vSort7 = (TextView) conentView.findViewById(R.id.vSort7);

		// Every handler keeps the same order: notify, clear all colors, highlight this option,
		// dismiss, so the callback runs while the popup is still showing.
		vSort0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice.choiceSort(0, "排序");
				clearColor();
				vSort0.setTextColor(Color.parseColor("#d87556"));
				dismiss();

			}
		});

		vSort1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice.choiceSort(1, "住宿时间最近");
				clearColor();
				vSort1.setTextColor(Color.parseColor("#d87556"));
				dismiss();

			}
		});

		vSort2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice.choiceSort(2, "离我最近");
				clearColor();
				vSort2.setTextColor(Color.parseColor("#d87556"));
				dismiss();

			}
		});

		vSort3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice.choiceSort(3, "只看男性");
				clearColor();
				vSort3.setTextColor(Color.parseColor("#d87556"));
				dismiss();

			}
		});

		vSort4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice.choiceSort(4, "只看女性");
				clearColor();
				vSort4.setTextColor(Color.parseColor("#d87556"));
				dismiss();

			}
		});
		
		vSort5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice.choiceSort(5, "只看有房");
				clearColor();
				vSort5.setTextColor(Color.parseColor("#d87556"));
				dismiss();

			}
		});
		vSort6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice.choiceSort(6, "只看求房");
				clearColor();
				vSort6.setTextColor(Color.parseColor("#d87556"));
				dismiss();

			}
		});
		vSort7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes -1 rather than 7, so callers cannot use the index as this entry's
				// position.
				choice.choiceSort(-1, "我发布的");
				clearColor();
				vSort7.setTextColor(Color.parseColor("#d87556"));
				dismiss();

			}
		});

	}

	/**
	 * Resets all eight options to the unselected grey; leaving one out would keep a previous
	 * highlight next to the new one.
	 */
	private void clearColor() {
		vSort0.setTextColor(Color.parseColor("#626262"));
		vSort1.setTextColor(Color.parseColor("#626262"));
		vSort2.setTextColor(Color.parseColor("#626262"));
		vSort3.setTextColor(Color.parseColor("#626262"));
		vSort4.setTextColor(Color.parseColor("#626262"));
		vSort5.setTextColor(Color.parseColor("#626262"));
		vSort6.setTextColor(Color.parseColor("#626262"));
		vSort7.setTextColor(Color.parseColor("#626262"));
	}

	/**
	 * A call while the popup is showing dismisses it instead of reopening, so a second tap on the
	 * anchor closes the list.
	 */
	public void show(View v) {
		if (!this.isShowing()) {
			this.showAsDropDown(v, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Receives the option index, 0 to 6 or -1, with its label, e.g. tapping vSort2 delivers index
	 * 2 and that option's label.
	 */
	public interface SortChoice {
		public void choiceSort(int index, String content);
	}
}

/*
 * Shows a read-only calendar, from today to fifty years ahead, with the dates passed in the "list"
 * extra marked as selected. initdata reads the extra and initCalendar turns each string into a
 * Date, dropping past and repeated ones. A toast tells the user when no dates remain.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseFragmentActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class HomeCalendarViewActivity extends BaseFragmentActivity {
	private CalendarPickerView calendarView;
	private ArrayList<String> info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.common_calendarview);
		super.onCreate(savedInstanceState);
		setCommonTitle("行程安排");
		findViewById();
		initdata();

	}

	public void findViewById() {
		calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
	}

	public void initdata() {
		Bundle bundle = new Bundle();
		info = mIntent.getStringArrayListExtra("list");
		initCalendar();
	}

	public enum REFRESH {
		REFRESH_INIT;
	}

	/** 初始化时间选择器 */
	public void initCalendar() {
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 50);

		Calendar today = Calendar.getInstance();

		ArrayList<Date> dates = new ArrayList<Date>();
		int size = info.size();
		if (size > 0) {
			for (int i = 0; i < info.size(); i++) {
				Date d = CommonUtil.transTimeToDate(info.get(i));
				// A date earlier than the current instant is skipped, and so is one equal to a
				// date already kept (Date.equals compares milliseconds). For example, [tomorrow,
				// tomorrow, yesterday] yields one selected date.
				if (d.before(new Date(System.currentTimeMillis()))
						|| dates.contains(d)) {
					continue;
				}
				dates.add(d);
			}
		}
		// The calendar is still built when the list is empty, with nothing selected.
		if (dates.size() == 0) {
			ToastUtil.showToast(mContext, "您暂时没有安排");
		}
		// 设置 CalendarPickerView
		calendarView
				.setDecorators(Collections
						.<CalendarCellDecorator> emptyList());
		// MULTIPLE mode lets several dates be highlighted at once, and displayOnly stops taps from
		// changing them.
		calendarView.init(today.getTime(), nextYear.getTime()).inMode(
				CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(dates).displayOnly();

	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

}

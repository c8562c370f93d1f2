/*
 * Arrival-date picker. initCalendar limits the selectable range to the span from now to one year
 * ahead, in single-selection mode with today preselected. The header's right-hand text acts as a
 * confirm button: it formats the chosen date as yyyy-MM-dd, returns it with RESULT_OK and closes
 * the screen.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseFragmentActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * 到达日期
 * 
 */
public class GoCalendarViewActivity extends BaseFragmentActivity {

	private CalendarPickerView calendarView;
	private ArrayList<String> info;

	private TextView otherTextView;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		setContentView(R.layout.common_calendarview);
		super.onCreate(saveInstanceState);
		setCommonTitle("到达日期");
		findViewById();
		initdata();

	}

	// 刷新类型枚举
	public enum REFRESH {
		REFRESH_INIT
	};

	public void findViewById() {
		calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
		otherTextView = this.getOtherTextView();
		otherTextView.setText("确定");
		otherTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because today is preselected in SINGLE mode, confirming without touching the
				// calendar returns today's date in yyyy-MM-dd form.
				String selecetTime = CommonUtil.transTime(
						calendarView.getSelectedDate(), "yyyy-MM-dd");
				Intent intent = new Intent(mContext, GoHomeActivity.class);
				intent.putExtra("time", selecetTime);
				// The date travels in the "time" extra, and the intent's target class plays no part
				// in a result.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public void initdata() {
		initCalendar();
	}

	public void initCalendar() {

		// The upper bound is computed as one calendar year after the moment the screen opens.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		Calendar date = Calendar.getInstance();

		// An empty decorator list leaves the cells with the library's default look.
		calendarView.setDecorators(Collections.emptyList());
		// The lower bound and the preselected date are the same instant, so no earlier day can be
		// picked.
		calendarView.init(date.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(date.getTime());
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
}

package com.raldeno.appwaiter.gdmap;

import android.os.Bundle;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseActivity;

/**
 * 导航: turn-by-turn navigation from the start to the end point given in the extras (degrees, as
 * doubles). Guidance itself is a device service (AMap navigation), so this screen only shows the
 * two points.
 */
public class GPSNaviActivity extends BaseActivity {
	public static final String START_LAT = "startLat";
	public static final String START_LNG = "startLng";
	public static final String END_LAT = "endLat";
	public static final String END_LNG = "endLng";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_navi);
		setCommonTitle("导航");
		TextView txt_navi_start = (TextView) findViewById(R.id.txt_navi_start);
		TextView txt_navi_end = (TextView) findViewById(R.id.txt_navi_end);
		txt_navi_start.setText("起点：" + mIntent.getDoubleExtra(START_LAT, 0) + ", "
				+ mIntent.getDoubleExtra(START_LNG, 0));
		txt_navi_end.setText("终点：" + mIntent.getDoubleExtra(END_LAT, 0) + ", "
				+ mIntent.getDoubleExtra(END_LNG, 0));
	}
}

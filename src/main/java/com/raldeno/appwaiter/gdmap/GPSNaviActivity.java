/*
 * Reads the two points from the intent and shows them at once, with a placeholder where the route
 * goes. It then starts an asynchronous driving-route search. The search's callback replaces the
 * placeholder with the first path's length and time, or with the failure code. Only the driving
 * callback acts; bus and walk results are ignored.
 */
package com.raldeno.appwaiter.gdmap;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseActivity;

/**
 * 导航: turn-by-turn navigation from the start to the end point given in the extras (degrees, as
 * doubles). Guidance itself is a device service (AMap navigation), so this screen shows the two
 * points and the driving route the route search finds between them (length and time).
 */
public class GPSNaviActivity extends BaseActivity {
	/**
	 * Intent extra keys for the coordinates; callers must put doubles under them, since onCreate
	 * reads them with getDoubleExtra.
	 */
	public static final String START_LAT = "startLat";
	public static final String START_LNG = "startLng";
	public static final String END_LAT = "endLat";
	public static final String END_LNG = "endLng";

	private TextView txt_navi_route;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_navi);
		setCommonTitle("导航");
		TextView txt_navi_start = (TextView) findViewById(R.id.txt_navi_start);
		TextView txt_navi_end = (TextView) findViewById(R.id.txt_navi_end);
		txt_navi_route = (TextView) findViewById(R.id.txt_navi_route);
		// A missing extra reads as 0, so an absent point becomes 0, 0 rather than an error.
		LatLonPoint start = new LatLonPoint(mIntent.getDoubleExtra(START_LAT, 0),
				mIntent.getDoubleExtra(START_LNG, 0));
		LatLonPoint end = new LatLonPoint(mIntent.getDoubleExtra(END_LAT, 0),
				mIntent.getDoubleExtra(END_LNG, 0));
		txt_navi_start.setText("起点：" + start.getLatitude() + ", " + start.getLongitude());
		txt_navi_end.setText("终点：" + end.getLatitude() + ", " + end.getLongitude());
		txt_navi_route.setText("正在计算路线…");
		calculateDriveRoute(start, end);
	}

	private void calculateDriveRoute(LatLonPoint start, LatLonPoint end) {
		// The search object lives only in this method. Its listener writes to txt_navi_route
		// later, which is why that view is a field while the start and end views stay locals.
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
			}

			@Override
			public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
				// 1000 is the route service's success code.
				if (i == 1000 && driveRouteResult != null && driveRouteResult.getPaths() != null
						&& driveRouteResult.getPaths().size() > 0) {
					DrivePath path = driveRouteResult.getPaths().get(0);
					// Metres are shown as kilometres to one decimal, and seconds are rounded up to
					// whole minutes: 12345 m and 61 s give 12.3公里 and 2分钟, while 60 s gives 1分钟.
					txt_navi_route.setText(String.format("全程：%.1f公里，约%d分钟",
							path.getDistance() / 1000f, (path.getDuration() + 59) / 60));
				} else {
					// Shows the service's code so failures can be told apart; a success code with
					// no paths also lands here and shows 1000.
					txt_navi_route.setText("路线计算失败：" + i);
				}
			}

			@Override
			public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
			}
		});
		// Strategy 0 with no waypoints, no areas to avoid and no road to avoid; the answer arrives
		// later through onDriveRouteSearched.
		routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(
				new RouteSearch.FromAndTo(start, end), 0, null, null, ""));
	}
}

package com.raldeno.appwaiter.main;

import android.app.Activity;

import com.raldeno.appwaiter.main.adapter.JourneyFuwuAdapter;
import com.raldeno.appwaiter.main.bean.Area;

import java.util.ArrayList;

/**
 * Service cities of JourneyFuwuCityActivity, ticked to start a journey. Same checkable area rows
 * as JourneyFuwuAdapter: the ticks live in Area.check, where the activity reads them.
 */
public class JourneyFuwuCityAdapter extends JourneyFuwuAdapter {

	public JourneyFuwuCityAdapter(Activity activity, ArrayList<Area> lisBean) {
		super(activity, lisBean);
	}
}

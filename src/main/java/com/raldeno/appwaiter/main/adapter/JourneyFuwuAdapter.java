package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;

import com.raldeno.appwaiter.main.bean.Area;

import java.util.ArrayList;

/**
 * Checkable list of areas: the ticks live in Area.check, where the screen reads them back (delete /
 * start a journey with the ticked ids).
 */
public class JourneyFuwuAdapter extends CheckListAdapter<Area> {

    public JourneyFuwuAdapter(Activity activity, ArrayList<Area> lisBean) {
        super(activity, lisBean);
    }

    @Override
    protected String getName(Area area) {
        return area.getAreaName();
    }

    @Override
    protected boolean isChecked(Area area) {
        return area.isCheck();
    }

    @Override
    protected void setChecked(Area area, boolean checked) {
        area.setCheck(checked);
    }
}

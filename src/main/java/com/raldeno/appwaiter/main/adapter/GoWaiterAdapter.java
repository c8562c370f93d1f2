package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;

import com.raldeno.appwaiter.main.bean.Waiter;

import java.util.ArrayList;

/**
 * Guide grid of the "select a guide" screen that follows a sent travel plan. The cells are the
 * same as HomeWaiterAdapter's (photo, name, city; a tap opens the guide's detail screen, where
 * the guide can be asked or followed).
 */
public class GoWaiterAdapter extends HomeWaiterAdapter {

    public GoWaiterAdapter(Activity activity, ArrayList<Waiter> lisBean) {
        super(activity, lisBean);
    }
}

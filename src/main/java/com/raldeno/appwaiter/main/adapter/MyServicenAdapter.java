package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;

import com.raldeno.appwaiter.main.bean.Language;

import java.util.ArrayList;

/**
 * Checkable list of service items (also Language beans, name in uname). Same rows as
 * MyYuyanAdapter: the ticks live in Language.check, where MyServiceActivity reads them.
 */
public class MyServicenAdapter extends MyYuyanAdapter {

    public MyServicenAdapter(Activity activity, ArrayList<Language> lisBean) {
        super(activity, lisBean);
    }
}

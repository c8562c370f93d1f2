package com.raldeno.appwaiter.base.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;

import java.util.HashMap;

/**
 * Base of the app's fragments: the hosting activity, a request task and a shared parameter map,
 * all ready before onCreateView.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mContext;
    public RaldenoAsyncTask raldenoAsyncTask;
    public HashMap<String, String> requestParams = new HashMap<String, String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        raldenoAsyncTask = new RaldenoAsyncTask(activity);
    }
}

package com.raldeno.appwaiter.base.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;

import java.util.HashMap;

/**
 * Base of the app's list adapters. An empty list is shown as VIEWTYPE_EMPTY placeholder rows
 * (getCount returns it, getView returns getEmptyView); real rows are tagged with
 * R.id.VIEWTYPE_NORMAL by the subclasses so a placeholder is never recycled as a data row.
 * Adapters that send requests use raldenoAsyncTask with requestParams.
 */
public abstract class RaldenoAdapter extends BaseAdapter {
    /** Number of placeholder rows shown for an empty list. */
    public static final int VIEWTYPE_EMPTY = 1;

    protected Context mContext;
    public RaldenoAsyncTask raldenoAsyncTask;
    public HashMap<String, String> requestParams = new HashMap<String, String>();

    private String emptyString = "暂无数据";

    public RaldenoAdapter(Context context) {
        this.mContext = context;
        this.raldenoAsyncTask = new RaldenoAsyncTask(context);
    }

    /** Text of the placeholder row; applies to the rows made by later getEmptyView calls. */
    public void setEmptyString(String emptyString) {
        this.emptyString = emptyString;
    }

    /** A new placeholder row showing the empty text. */
    public View getEmptyView(ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(mContext)
                .inflate(R.layout.common_empty_row, parent, false);
        view.setText(emptyString);
        return view;
    }
}

package com.raldeno.appwaiter.main.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list handed in by the subclass; subclasses only draw the rows.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {
    private List<T> list;

    public BasicAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

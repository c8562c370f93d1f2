/*
 * Fills a list with Travel rows, each showing the journey name and creation date from the shared
 * list passed to the constructor. The adapter counts, returns items and builds views from that one
 * list, so changes to the list show only after the adapter is refreshed. When the list is null or
 * empty, every row comes from getEmptyView of RaldenoAdapter instead of the item layout. Each row
 * reuses a recycled view through a ViewHolder stored under the R.id.VIEWTYPE_NORMAL tag, and a tap
 * only shows a toast.
 */
package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.main.bean.Travel;

import java.util.ArrayList;

/**
 * 历史巡回
 */
public class HomeWaiterWorkHisitoyAdapter extends RaldenoAdapter {

    private Activity activity;

    private ArrayList<Travel> list;
    private LayoutInflater inflater;

    public HomeWaiterWorkHisitoyAdapter(Activity activity, ArrayList<Travel> lisBean) {
        super(activity);
        this.activity = activity;
        this.list = lisBean;
        this.inflater = LayoutInflater.from(activity);
    }


    /**
     * A null list and an empty list count as the same case, and getCount, getView and the empty
     * row all depend on this one check.
     */
    @Override
    public boolean isEmpty() {
        return list == null || (list != null && list.isEmpty());
    }

    @Override
    public int getCount() {
        // With no items, or no list, the count is VIEWTYPE_EMPTY instead of 0, so the list still
        // asks getView for rows, and each one becomes the empty view.
        return isEmpty() ? VIEWTYPE_EMPTY : list.size();
    }

    @Override
    public Travel getItem(int position) {
        // Returns null only when the list is null; an out-of-range position still throws from
        // ArrayList.get.
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This check must come first, because the rows counted for the empty case have no Travel
        // item behind them.
        if (isEmpty()) {
            return getEmptyView(parent);
        }

        ViewHolder holder;
        // A recycled view is reused only if it carries a holder under this tag, so an empty-view
        // row handed back by the list is never cast to ViewHolder.
        if (convertView != null && convertView.getTag(R.id.VIEWTYPE_NORMAL) != null) {
            holder = (ViewHolder) convertView.getTag(R.id.VIEWTYPE_NORMAL);
        } else {
            convertView = inflater.inflate(R.layout.item_waiterorder_list, null);
            holder = new ViewHolder();
            holder.txt_name = ((TextView) convertView.findViewById(R.id.txt_name));
            holder.txt_time = ((TextView) convertView.findViewById(R.id.txt_time));

            convertView.setTag(R.id.VIEWTYPE_NORMAL, holder);
        }


        holder.txt_name.setText(getItem(position).getJourneyName());
        holder.txt_time.setText(getItem(position).getCreateDate());
        // A new listener replaces the old one each time a recycled view is bound, so a tap always
        // acts for the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(activity, "跳转至订单详情");
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView txt_name;
        TextView txt_time;
    }


}

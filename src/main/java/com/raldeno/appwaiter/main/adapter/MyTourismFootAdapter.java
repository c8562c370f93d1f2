/*
 * Shows a list of groups, each row a text header taken from listTimes above a nested list of
 * Travel entries taken from the same index of listItems. getView recycles row views through a
 * ViewHolder stored as the view tag and, on every call, builds a fresh MyTourismFootItemAdapter
 * for that row's group and sets it on the row's UnSlideListView.
 */
package com.raldeno.appwaiter.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.view.UnSlideListView;
import com.raldeno.appwaiter.main.bean.Travel;

import java.util.ArrayList;

public class MyTourismFootAdapter extends BasicAdapter {

    private Context mContext;
    private ArrayList<ArrayList<Travel>> listItems;
    private MyTourismFootItemAdapter myTourismFootItemAdapter;
    private ArrayList<String> listTimes;

    /**
     * items is stored as listItems and must hold ArrayList<Travel> elements; listTimes needs an
     * entry for every position getView is asked to draw, since both are read with the same index.
     */
    public MyTourismFootAdapter(Context context, ArrayList items, ArrayList<String> listTimes) {
        super(items);
        mContext = context;
        this.listItems = items;
        this.listTimes = listTimes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_tourism_foot_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The field is replaced on each call, so it holds only the adapter of the row bound last.
        myTourismFootItemAdapter = new MyTourismFootItemAdapter(mContext, listItems.get(position));
        viewHolder.textTourismFoot.setText(listTimes.get(position));
        viewHolder.listview.setAdapter(myTourismFootItemAdapter);
        myTourismFootItemAdapter.notifyDataSetChanged();

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.text_tourism_foot)
        TextView textTourismFoot;
        @Bind(R.id.listview)
        UnSlideListView listview;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

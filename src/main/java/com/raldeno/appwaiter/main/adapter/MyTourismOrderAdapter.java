/*
 * Lists Travel orders, one row each, with the start date, journey name and a status label. getView
 * reuses row views through a ViewHolder stored as the view tag, then fills the three text views
 * from the Travel at that position.
 */
package com.raldeno.appwaiter.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.main.bean.Travel;

import java.util.ArrayList;

public class MyTourismOrderAdapter extends BasicAdapter {

    private Context mContext;
    private ArrayList<Travel> list;

    public MyTourismOrderAdapter(Context context, ArrayList infos) {
        super(infos);
        mContext = context;
        list = infos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_tourism_order_item, null);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Travel travel = list.get(position);
        // Splitting on runs of spaces and keeping the first token shows only the part before the
        // first space, so "a  b" becomes "a"; a value with no space is shown whole, and one with a
        // leading space yields an empty first token.
        String[] strings = travel.getStartDate().split("[ ]+");
        viewHolder.textTime.setText(strings[0]);
        viewHolder.textDes.setText(travel.getJourneyName());
        // planStatus must be a numeric string or parseInt throws; codes 0 to 5 each map to a fixed
        // label, and any other code leaves textStatu as this recycled view last had it.
        switch (Integer.parseInt(travel.getPlanStatus())) {
            case 0:
                viewHolder.textStatu.setText("新建");
                break;
            case 1:
                viewHolder.textStatu.setText("咨询中");
                break;
            case 2:
                viewHolder.textStatu.setText("已定制");
                break;
            case 3:
                viewHolder.textStatu.setText("进行中");
                break;
            case 4:
                viewHolder.textStatu.setText("已完成");
                break;
            case 5:
                viewHolder.textStatu.setText("已评价");
                break;
            default:
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.text_time)
        TextView textTime;
        @Bind(R.id.text_des)
        TextView textDes;
        @Bind(R.id.text_statu)
        TextView textStatu;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

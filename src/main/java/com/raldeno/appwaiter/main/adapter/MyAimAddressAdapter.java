package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.main.OrderFragment_sddt;
import com.raldeno.appwaiter.main.bean.Area;

import java.util.ArrayList;

/**
 * The guide's service cities. Used by MyAimAddressActivity (manage cities; in delete mode every
 * Area has show set, so its check box appears and a tick is written to Area.check, which the
 * screen reads to delete) and by the city menu of OrderFragment_sddt (rows picked through the
 * list's OnItemClickListener; the picked position is kept in OrderFragment_sddt.dqps and drawn
 * in the title colour). An empty list has no rows.
 */
public class MyAimAddressAdapter extends BasicAdapter<Area> {
    private Activity activity;
    private LayoutInflater inflater;

    public MyAimAddressAdapter(Activity activity, ArrayList<Area> lisBean) {
        super(lisBean);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_check, null);
            vh = new ViewHolder();
            vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            vh.checkbox = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final Area area = getItem(position);
        vh.txt_name.setText(area.getAreaName());
        vh.txt_name.setTextColor(activity.getResources().getColor(
                position == OrderFragment_sddt.dqps ? R.color.common_title : R.color.black));
        // The row itself stays free for the list's OnItemClickListener; only the box takes taps.
        vh.checkbox.setVisibility(area.isShow() ? View.VISIBLE : View.GONE);
        vh.checkbox.setChecked(area.isCheck());
        vh.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                area.setCheck(((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView txt_name;
        CheckBox checkbox;
    }
}

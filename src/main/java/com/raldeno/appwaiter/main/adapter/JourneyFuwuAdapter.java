package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.main.bean.Area;

import java.util.ArrayList;

/**
 * Checkable list of areas: each row shows the area's name and a check box. Tapping a row flips
 * Area.check, which is where the screen reads the selection back (delete / start a journey with
 * the ticked ids). An empty list has no rows, so the screen's own empty view (vNo) shows.
 */
public class JourneyFuwuAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Area> list;
    private LayoutInflater inflater;

    public JourneyFuwuAdapter(Activity activity, ArrayList<Area> lisBean) {
        this.activity = activity;
        this.list = lisBean;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Area getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_check_area, null);
            vh = new ViewHolder();
            vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            vh.checkbox = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final Area area = getItem(position);
        vh.txt_name.setText(area.getAreaName());
        // The box only mirrors the item; the row takes the tap (the box is not clickable).
        vh.checkbox.setChecked(area.isCheck());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                area.setCheck(!area.isCheck());
                vh.checkbox.setChecked(area.isCheck());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView txt_name;
        CheckBox checkbox;
    }
}

/*
 * Lists the provinces as single-text rows and falls back to the base class's empty row when the
 * list is null or empty. A click on a row is what ends the picker: it packs that row's area into
 * the result and finishes the hosting activity, so the adapter must be given that activity.
 */
package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.main.bean.DefaultArea;

import java.util.ArrayList;

/**
 * Province list of HomeSelectProvinceActivity. Tapping a province ends the screen with RESULT_OK
 * and the DefaultArea under "defaultArea", which the home and discovery tabs read in
 * onActivityResult and make the app's default area.
 */
public class HomeSelectProvinceAdapter extends RaldenoAdapter {
    private LayoutInflater inflater;
    private ArrayList<DefaultArea> list;
    private Activity activity;

    public HomeSelectProvinceAdapter(Activity activity, ArrayList<DefaultArea> lisBean) {
        super(activity);
        this.activity = activity;
        this.list = lisBean;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    @Override
    public int getCount() {
        // Empty input does not give 0 rows: the count becomes the base class's VIEWTYPE_EMPTY
        // constant, and getView returns the empty view for it.
        return (list != null && list.size() > 0) ? list.size() : VIEWTYPE_EMPTY;
    }

    @Override
    public DefaultArea getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        ViewHolder vh;
        // The empty row carries no VIEWTYPE_NORMAL tag, so it is never reused as a province row.
        if (convertView != null && convertView.getTag(R.id.VIEWTYPE_NORMAL) != null) {
            vh = (ViewHolder) convertView.getTag(R.id.VIEWTYPE_NORMAL);
        } else {
            convertView = inflater.inflate(R.layout.item_province, null);
            vh = new ViewHolder();
            vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(R.id.VIEWTYPE_NORMAL, vh);
        }
        vh.txt_name.setText(getItem(position).getAreaName());
        // The listener is set on every bind because recycled rows move between positions, and it
        // reads the item when clicked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // DefaultArea is Serializable, which lets it travel in the result bundle.
                bundle.putSerializable("defaultArea", getItem(position));
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView txt_name;
    }
}

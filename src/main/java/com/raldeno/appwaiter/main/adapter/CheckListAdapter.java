package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrera.adviser.R;

import java.util.ArrayList;

/**
 * Checkable list: each row shows the item's name and a check box. Tapping a row flips the item's
 * tick, which is where the screen reads the selection back. An empty list has no rows, so the
 * screen's own empty view (vNo) shows.
 */
public abstract class CheckListAdapter<T> extends BasicAdapter<T> {
    private LayoutInflater inflater;

    public CheckListAdapter(Activity activity, ArrayList<T> lisBean) {
        super(lisBean);
        inflater = LayoutInflater.from(activity);
    }

    protected abstract String getName(T item);

    protected abstract boolean isChecked(T item);

    protected abstract void setChecked(T item, boolean checked);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_check, null);
            vh = new ViewHolder();
            vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            vh.checkbox = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final T item = getItem(position);
        vh.txt_name.setText(getName(item));
        // The box only mirrors the item; the row takes the tap (the box is not clickable).
        vh.checkbox.setChecked(isChecked(item));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(item, !isChecked(item));
                vh.checkbox.setChecked(isChecked(item));
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView txt_name;
        CheckBox checkbox;
    }
}

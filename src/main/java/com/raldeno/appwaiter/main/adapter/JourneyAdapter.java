/*
 * Lists Journey items, showing each one's logo, token and line name, and opens a web page for a
 * tapped line. Counting, item lookup and view building all read the one list given to the
 * constructor, and a null or empty list turns every row into the base class's empty view. Rows are
 * recycled through a ViewHolder kept under the R.id.VIEWTYPE_NORMAL tag. Images load through the
 * ImageUtility held by the TourismApplication instance, and a tap builds a CommonWebViewActivity
 * intent from the item's id and name.
 */
package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.CommonWebViewActivity;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * 旅程列表
 */
public class JourneyAdapter extends RaldenoAdapter {

    private Activity activity;

    private ArrayList<Journey> list;
    private LayoutInflater inflater;

    public JourneyAdapter(Activity activity, ArrayList<Journey> lisBean) {
        super(activity);
        this.activity = activity;
        this.list = lisBean;
        this.inflater = LayoutInflater.from(activity);
    }


    @Override
    public boolean isEmpty() {
        return list == null || (list != null && list.isEmpty());
    }

    @Override
    public int getCount() {
        // As in the other list adapters, the empty case returns VIEWTYPE_EMPTY rather than 0, so
        // the list still asks for rows that getView turns into the empty view.
        return isEmpty() ? VIEWTYPE_EMPTY : list.size();
    }

    @Override
    public Journey getItem(int position) {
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

        ViewHolder holder;
        // Reuse only a view tagged with a holder, since an empty-view row has no such tag.
        if (convertView != null && convertView.getTag(R.id.VIEWTYPE_NORMAL) != null) {
            holder = (ViewHolder) convertView.getTag(R.id.VIEWTYPE_NORMAL);
        } else {
            convertView = inflater.inflate(R.layout.main_listview_journey, null);
            holder = new ViewHolder();
            holder.img_logo = ((ImageView) convertView.findViewById(R.id.image_picture));
            holder.txt_name = ((TextView) convertView.findViewById(R.id.txt_name));
            holder.txt_token = ((TextView) convertView.findViewById(R.id.txt_token));

            convertView.setTag(R.id.VIEWTYPE_NORMAL, holder);
        }

        // The loader comes from the application instance on every bind, so every row shares one
        // ImageUtility.
        final ImageUtility imageUtility = TourismApplication.getInstance().getImageUtility();
        imageUtility.showImage(getItem(position).getLogo(), holder.img_logo);

        holder.txt_token.setText(getItem(position).getToken());
        holder.txt_name.setText(getItem(position).getLineName());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                // The page address is the method string of LINE_SELECLINE with "id=" and the
                // item's id added; for an item with id 7 it ends in "id=7".
                intent.putExtra("url", ServerUrlConstant.LINE_SELECLINE.getMethod() +"id="+getItem(position).getId());
                intent.putExtra("name", getItem(position).getLineName());
                // The intent is built with mContext from the base class, but is started through
                // the activity passed to the constructor.
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView img_logo;

        TextView txt_token;
        TextView txt_name;
    }


}

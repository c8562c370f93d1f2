/*
 * Draws a list of Travel entries in alternating columns, showing each entry's journey name and
 * echo date in the left block for even positions and in the right block for odd ones. Row views
 * are recycled through a ViewHolder kept as the view tag, and the constructor fetches the shared
 * ImageUtility from TourismApplication.
 */
package com.raldeno.appwaiter.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.main.bean.Travel;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class MyTourismFootItemAdapter extends BasicAdapter {

    private Context mContext;
    private final ImageUtility imageUtility;
    private ArrayList<Travel> list;
    private Travel travel;


    /**
     * infos is both handed to BasicAdapter and kept as list for getView, so it must hold Travel
     * elements.
     */
    public MyTourismFootItemAdapter(Context context, ArrayList infos) {
        super(infos);
        mContext = context;
        this.list = infos;
        imageUtility = TourismApplication.getInstance().getImageUtility();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_foot_item, null);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image is made visible on every bind, whichever side is used.
        viewHolder.imgFoot.setVisibility(View.VISIBLE);
        // Parity chooses the side: positions 0 and 2 show the left block and hide the right,
        // positions 1 and 3 the reverse. Both visibilities are set each time so a recycled view
        // that last showed the other side is switched over.
        if (position % 2 == 0) {
            viewHolder.layoutLeft.setVisibility(View.VISIBLE);
            viewHolder.layoutRight.setVisibility(View.GONE);

            viewHolder.textLeftFoot.setText(list.get(position).getJourneyName());
            viewHolder.textLeftTime.setText(list.get(position).getEchoDate());
        } else {
            viewHolder.layoutRight.setVisibility(View.VISIBLE);
            viewHolder.layoutLeft.setVisibility(View.GONE);

            viewHolder.textRightFoot.setText(list.get(position).getJourneyName());
            viewHolder.textRightTime.setText(list.get(position).getEchoDate());
        }

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.text_left_time)
        TextView textLeftTime;
        @Bind(R.id.text_left_foot)
        TextView textLeftFoot;
        @Bind(R.id.img_foot)
        ImageView imgFoot;
        @Bind(R.id.text_right_time)
        TextView textRightTime;
        @Bind(R.id.text_right_foot)
        TextView textRightFoot;
        @Bind(R.id.layout_right)
        LinearLayout layoutRight;
        @Bind(R.id.layout_left)
        LinearLayout layoutLeft;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}

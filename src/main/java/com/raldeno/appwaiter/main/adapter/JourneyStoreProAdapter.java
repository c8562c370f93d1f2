/*
 * Shows StorePro items in a grid with a square logo and a name, and handles a tapped item in one
 * of two ways. Counting, lookup and view building read the list given to the constructor, with the
 * base class's empty view shown when it is null or empty. Rows are recycled through a ViewHolder
 * under the R.id.VIEWTYPE_NORMAL tag, and the logo size is set once, when a row is first inflated.
 * A tap passes the whole item as a Serializable extra, either to a hotel booking screen or back to
 * the calling screen as a result.
 */
package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.main.JourneyDayitemActivity;
import com.raldeno.appwaiter.main.ReserveHotelActivity;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class JourneyStoreProAdapter extends RaldenoAdapter {

    private Activity activity;

    private ArrayList<StorePro> list;
    private LayoutInflater inflater;

    public JourneyStoreProAdapter(Activity activity, ArrayList<StorePro> lisBean) {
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
        // list.size() is read before any null check, so the list must not be null here even though
        // isEmpty allows null.
        return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
    }

    @Override
    public StorePro getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final because the click listener made below reads the item at that position when
     * tapped.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            return getEmptyView(parent);
        }

        ViewHolder holder;
        if (convertView != null && convertView.getTag(R.id.VIEWTYPE_NORMAL) != null) {
            holder = (ViewHolder) convertView.getTag(R.id.VIEWTYPE_NORMAL);
        } else {
            convertView = inflater.inflate(R.layout.main_gridview_storepro, null);
            holder = new ViewHolder();
            holder.img_logo = ((ImageView) convertView.findViewById(R.id.image_picture));

            holder.txt_name = ((TextView) convertView.findViewById(R.id.txt_name));

            //3为一行展示几条数据
            int size = CommonUtil.getItemWidth(activity, R.dimen.commonmargin_c, R.dimen.commonmargin_c, 3);
            // Giving the same size to height and width makes the logo square; recycled rows keep
            // these params, so this step is needed only when a row is first inflated.
            ViewGroup.LayoutParams layoutParams = holder.img_logo.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            convertView.setTag(R.id.VIEWTYPE_NORMAL, holder);
        }

        final ImageUtility imageUtility = TourismApplication.getInstance().getImageUtility();
        // Logos load through the ImageUtility shared by the application instance.
        imageUtility.showImage(getItem(position).getLogo(), holder.img_logo);

        holder.txt_name.setText(getItem(position).getCspName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Category 为 4 时进入酒店预订，否则将所选项目返回上一页
                if (getItem(position).getCategory().equals("4")) {
                    Intent intent = new Intent(mContext, ReserveHotelActivity.class);
                    Bundle bundle = new Bundle();
                    // The item goes in as a Serializable, so StorePro must stay Serializable for
                    // both branches to work.
                    bundle.putSerializable("storePro", getItem(position));
                    intent.putExtras(bundle);
                    // In this branch the current activity stays open beneath the booking screen.
                    activity.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, JourneyDayitemActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("storePro", getItem(position));
                    intent.putExtras(bundle);
                    // JourneyDayitemActivity is not started here; the intent only carries the item
                    // back to whatever screen started this activity for a result, and finish then
                    // returns to that screen.
                    activity.setResult(activity.RESULT_OK, intent);
                    activity.finish();

                }

            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img_logo;
        TextView txt_name;
    }


}

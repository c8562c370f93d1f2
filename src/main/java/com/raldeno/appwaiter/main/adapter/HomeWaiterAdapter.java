/*
 * Binds guides to grid cells with a square photo, the name and the city, and turns a tap into a
 * detail screen opened with the guide's id. With no guides, getCount falls back to the base
 * class's VIEWTYPE_EMPTY constant and every position renders the base class's empty view.
 * Otherwise cells are recycled through a holder stored under R.id.VIEWTYPE_NORMAL.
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
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.main.HomeWaiterInfoActivity;
import com.raldeno.appwaiter.main.bean.Waiter;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * Paged grid of guides (waiter list of a city, guides the user follows): photo, name and city.
 * The callers keep the list object and only clear/append to it, so the adapter reads it live.
 * An empty list shows the base class's empty row; tapping a guide opens its detail screen.
 */
public class HomeWaiterAdapter extends RaldenoAdapter {

    private LayoutInflater inflater;
    private ArrayList<Waiter> list;
    /**
     * The activity sizes the photo, starts the detail screen and builds the inflater.
     */
    private Activity activity;

    public HomeWaiterAdapter(Activity activity, ArrayList<Waiter> lisBean) {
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
        return (list != null && list.size() > 0) ? list.size() : VIEWTYPE_EMPTY;
    }

    @Override
    public Waiter getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This is tested before getItem, so an empty list is never indexed.
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        ViewHolder vh;
        // Only cells tagged under VIEWTYPE_NORMAL are reused; the empty row is inflated over.
        if (convertView == null || convertView.getTag(R.id.VIEWTYPE_NORMAL) == null) {
            convertView = inflater.inflate(R.layout.item_waiter_grid, null);
            vh = new ViewHolder();
            vh.img_logo = (ImageView) convertView.findViewById(R.id.image_picture);
            vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            vh.txt_city = (TextView) convertView.findViewById(R.id.txt_city);
            // The photo side comes from CommonUtil.getItemWidth with the two margin dimensions and
            // a count of 3; width and height get the same value, so the photo is square.
            int size = CommonUtil.getItemWidth(activity, R.dimen.commonmargin_d, R.dimen.commonmargin_d, 3);
            // The inflated layout's params are changed in place, and only on inflation, so
            // recycled cells keep the size they were given.
            ViewGroup.LayoutParams param = vh.img_logo.getLayoutParams();
            param.height = size;
            param.width = size;
            convertView.setTag(R.id.VIEWTYPE_NORMAL, vh);
        } else {
            vh = (ViewHolder) convertView.getTag(R.id.VIEWTYPE_NORMAL);
        }
        final Waiter waiter = getItem(position);
        ImageUtility imageUtility = TourismApplication.getInstance().getImageUtility();
        imageUtility.showImage(waiter.getIcon(), vh.img_logo);
        vh.txt_name.setText(waiter.getRealname());
        // A city that CommonUtil.isNull rejects shows as blank text.
        vh.txt_city.setText(CommonUtil.isNull(waiter.getCityName()) ? "" : waiter.getCityName());
        // A new listener on each bind captures this position's guide, so a recycled cell opens the
        // guide it now shows, not an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HomeWaiterInfoActivity.class);
                // Only the guide's id is passed, under the extra key "id".
                intent.putExtra("id", waiter.getId());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img_logo;
        TextView txt_name;
        TextView txt_city;
    }
}

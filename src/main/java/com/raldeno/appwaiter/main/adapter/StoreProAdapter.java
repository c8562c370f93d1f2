/*
 * Fills a grid with StorePro entries, each cell showing a logo loaded through ImageUtility and a
 * name, and by default opening StoreProWebActivity for that store when tapped. With no entries it
 * defers to RaldenoAdapter's empty view. Normal cells keep their ViewHolder under the
 * R.id.VIEWTYPE_NORMAL tag key, which also tells them apart from recycled empty views. The
 * viewClick flag, set through setViewClick, decides whether cells attach their own click listener.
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
import com.raldeno.appwaiter.StoreProWebActivity;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class StoreProAdapter extends RaldenoAdapter {
    private ArrayList<StorePro> list;
    private Activity activity;
    private LayoutInflater inflater;
    private boolean viewClick;

    public StoreProAdapter(Activity context, ArrayList<StorePro> lisBean) {
        super(context);
        activity = context;
        list = lisBean;
        inflater = LayoutInflater.from(context);
        viewClick=true;
    }

    @Override
    public boolean isEmpty() {
        // A null list counts as empty, so getCount and getView never dereference it in that state.
        return list == null || (list != null && list.isEmpty());
    }

    @Override
    public int getCount() {
        // When the list is empty or missing the count comes from VIEWTYPE_EMPTY instead of zero,
        // and getView returns getEmptyView for those positions.
        return isEmpty() ? VIEWTYPE_EMPTY : list.size();
    }

    @Override
    public StorePro getItem(int position) {
        // Returns null when list is null; otherwise position must be within list.
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        if (isEmpty()) {
            v = getEmptyView(parent);
        } else {
            ViewHolder vh;
            // A missing convertView, or one without a holder under this key such as a recycled
            // empty view, gets a fresh cell; otherwise the stored holder is reused.
            if (convertView == null || (convertView != null && convertView.getTag(R.id.VIEWTYPE_NORMAL) == null)) {
                v = inflater.inflate(R.layout.main_gridview_storepro, null);
                vh = new ViewHolder();
                vh.img_logo = (ImageView) v.findViewById(R.id.image_picture);
                vh.txt_name = (TextView) v.findViewById(R.id.txt_name);
                // The logo is made square at the size CommonUtil.getItemWidth gives for the
                // commonmargin_c margins and 3, only when the cell is first inflated.
                int size = CommonUtil.getItemWidth(activity, R.dimen.commonmargin_c, R.dimen.commonmargin_c, 3);
                ViewGroup.LayoutParams param = vh.img_logo.getLayoutParams();
                param.height = size;
                param.width = size;
                v.setTag(R.id.VIEWTYPE_NORMAL, vh);
            } else {
                v = convertView;
                vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_NORMAL);
            }
            ImageUtility imageUtility = TourismApplication.getInstance().getImageUtility();
            imageUtility.showImage(getItem(position).getLogo(), vh.img_logo);
            vh.txt_name.setText(getItem(position).getCspName());

            // While viewClick is false a row keeps no listener from an earlier bind and leaves the
            // tap to the grid's own item click. A change through setViewClick reaches only rows
            // bound afterwards, so call notifyDataSetChanged for it to apply to visible rows.
            if (!viewClick) {
                v.setOnClickListener(null);
                v.setClickable(false);
            } else
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, StoreProWebActivity.class);
                    // The page url is STORE_SELECTDATA's method string followed by id= and the
                    // store id; name, lat and lng go along as extras, with the coordinates unboxed
                    // from getLat and getLng.
                    intent.putExtra("url", ServerUrlConstant.STORE_SELECTDATA.getMethod() + "id=" + getItem(position).getId());
                    intent.putExtra("name", getItem(position).getCspName());
                    double lat = getItem(position).getLat().doubleValue();
                    double lng = getItem(position).getLng().doubleValue();
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    activity.startActivity(intent);
                }
            });
        }

        return v;
    }

    public boolean isViewClick() {
        return viewClick;
    }

    public void setViewClick(boolean viewClick) {
        this.viewClick = viewClick;
    }

    class ViewHolder {
        ImageView img_logo;
        TextView txt_name;
    }
}

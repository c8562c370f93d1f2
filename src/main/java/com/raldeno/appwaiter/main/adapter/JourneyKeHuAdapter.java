/*
 * Shows KeHu entries as rows with a round icon and a real name, taken from the list passed to the
 * constructor. An empty or null list makes getView return the base class's empty view, and
 * recycled rows keep their views in a ViewHolder under the R.id.VIEWTYPE_NORMAL tag. Rows have no
 * click handling; the adapter only displays data.
 */
package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.main.bean.rep.KeHu;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * 客户列表
 */
public class JourneyKeHuAdapter extends RaldenoAdapter {

    private Activity activity;

    private ArrayList<KeHu> list;
    private LayoutInflater inflater;

    public JourneyKeHuAdapter(Activity activity, ArrayList<KeHu> lisBean) {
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
        // Unlike isEmpty, this reads list.size() directly, so the list must not be null; a size of
        // 0 returns VIEWTYPE_EMPTY so the empty row is still asked for.
        return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
    }

    @Override
    public KeHu getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            return getEmptyView(parent);
        }

        ViewHolder holder;
        // Only views carrying a holder under this tag are reused; others are inflated fresh.
        if (convertView != null && convertView.getTag(R.id.VIEWTYPE_NORMAL) != null) {
            holder = (ViewHolder) convertView.getTag(R.id.VIEWTYPE_NORMAL);
        } else {
            convertView = inflater.inflate(R.layout.my_item_kehu_list, null);
            holder = new ViewHolder();
            holder.img_logo = ((CircleImageView) convertView.findViewById(R.id.img_logo));
            holder.txt_name = ((TextView) convertView.findViewById(R.id.txt_name));

            convertView.setTag(R.id.VIEWTYPE_NORMAL, holder);
        }

        // Icons load through the shared ImageUtility from the application instance.
        final ImageUtility imageUtility = TourismApplication.getInstance().getImageUtility();
        imageUtility.showImage(getItem(position).getIcon(), holder.img_logo);
        // Only a null real name falls back to "初程"; an empty string is shown as it is.
        holder.txt_name.setText(getItem(position).getRealname() == null ? "初程":getItem(position).getRealname());

        return convertView;
    }

    class ViewHolder {
        CircleImageView img_logo;
        TextView txt_name;
    }


}

/*
 * Feeds the category grid from a list of FindFragmentBean. A null list yields no cells, and each
 * cell is recycled through a holder kept in the view's plain tag.
 */
package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.main.bean.FindFragmentBean;

import java.util.ArrayList;

/**
 * Grid of local categories (food, spots, hotels ...): each cell shows the bean's picture and the
 * title of its FindEnum. Taps are handled by the grid's OnItemClickListener in the fragment, which
 * reads the bean back through getItemAtPosition.
 */
public class FindFragmentAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<FindFragmentBean> list;
    private LayoutInflater inflater;

    /**
     * The activity only supplies the inflater; the list is kept as passed, not copied.
     */
    public FindFragmentAdapter(Activity activity, ArrayList<FindFragmentBean> lisBean) {
        this.activity = activity;
        this.list = lisBean;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public FindFragmentBean getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // There is no empty row here as in the RaldenoAdapter lists, so any recycled view holds a
        // holder and can be reused directly.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_find_local, null);
            vh = new ViewHolder();
            vh.img_picture = (ImageView) convertView.findViewById(R.id.image_picture);
            vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        FindFragmentBean bean = getItem(position);
        // getPictureId is used as a drawable resource id, so the bean carries a local picture, not
        // an address to load.
        vh.img_picture.setImageResource(bean.getPictureId());
        // A bean without a FindEnum gets a blank label rather than failing on null.
        vh.txt_name.setText(bean.getFindEnum() != null ? bean.getFindEnum().getDescription() : "");
        return convertView;
    }

    class ViewHolder {
        ImageView img_picture;
        TextView txt_name;
    }
}

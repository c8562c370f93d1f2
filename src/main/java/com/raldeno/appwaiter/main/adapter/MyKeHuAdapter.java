/*
 * Lists customers with an avatar, a nickname and a selection checkbox, keeping each customer's
 * selection in the item's own flag so it survives row recycling. getView binds the row for the
 * item at position and sets the box from that flag while the listener is detached. It then
 * attaches a listener that writes changes back to the same list item. setShow switches every
 * checkbox between hidden and visible for the rows drawn after it is called.
 */
package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.main.bean.rep.KeHu;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class MyKeHuAdapter extends RaldenoAdapter {
    /** 上下文对象 */
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds whichever customer getView bound last; it is overwritten on each call and read only
     * within that call.
     */
    private KeHu keHu;
    private ArrayList<KeHu> list;
    /**
     * When true every row's checkbox is gone; it starts false, so boxes show until setShow(true)
     * is called.
     */
    private boolean hideCheckbox;

    public MyKeHuAdapter(Activity activity,ArrayList<KeHu> lisBean) {
        super(activity);
        this.activity = activity;
        this.list = lisBean;
        inflater = LayoutInflater.from(activity);
        hideCheckbox = false;
    }

    @Override
    public boolean isEmpty() {
        return list == null || (list != null && list.isEmpty());
    }

    @Override
    public int getCount() {
        // An empty or missing list gives VIEWTYPE_EMPTY rows, all drawn by getEmptyView.
        return isEmpty() ? VIEWTYPE_EMPTY : list.size();
    }

    @Override
    public KeHu getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes effect only as rows are bound again, so the caller has to refresh the list to update
     * rows already on screen.
     */
    public void setShow(boolean hideCheckbox){
        this.hideCheckbox = hideCheckbox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        if (isEmpty()) {
            v = getEmptyView(parent);
        } else {
            // A view without a holder under the VIEWTYPE_NORMAL key is inflated anew and given an
            // empty holder.
            if (v == null || v.getTag(R.id.VIEWTYPE_NORMAL) == null) {
                v = inflater.inflate(R.layout.my_item_kehu_list, null);
                
                vh = new ViewHolder();
                v.setTag(R.id.VIEWTYPE_NORMAL, vh);
            } else {
                vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_NORMAL);
            }
            keHu = list.get(position);

            // The holder's views are looked up again on every bind, not only when the row is
            // inflated.
            vh.img_logo = (CircleImageView) v.findViewById(R.id.img_logo);
            vh.txt_name = (TextView) v.findViewById(R.id.txt_name);
            vh.checkbox = (CheckBox) v.findViewById(com.easemob.easeui.R.id.checkbox);
            if (hideCheckbox){
                vh.checkbox.setVisibility(View.GONE);
            }else
                vh.checkbox.setVisibility(View.VISIBLE);

            TourismApplication.getInstance().getImageUtility()
                    .showImage(keHu.getIcon(),vh.img_logo);
            vh.txt_name.setText(getItem(position).getNick());
            // The box is set from the item, so a recycled row does not keep the previous
            // customer's tick. The previous customer's listener is taken off first, so setting the
            // box does not change that customer's flag.
            vh.checkbox.setOnCheckedChangeListener(null);
            if (keHu.getChecke()){
                vh.checkbox.setChecked(true);
            }else
                vh.checkbox.setChecked(false);

            vh.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the box flips the item's flag, and unchecking always clears it;
                    // with the flag false, a tick sets it to true.
                    if (isChecked){
                        if (list.get(position).getChecke())
                            list.get(position).setChecke(false);
                        else
                            list.get(position).setChecke(true);
                    }
                    else
                        list.get(position).setChecke(false);
                }
            });
        }
        return v;
    }

    class ViewHolder {
        CircleImageView img_logo;
        TextView txt_name;
        CheckBox checkbox;
    }
}

/*
 * Shows a grid of picture paths, each cell loading its image through the application's
 * ImageUtility, with a delete button on filled cells and a tap on the image passed to the
 * AdapterItemCallBack. Null or empty entries are blank cells without a delete button. Deleting
 * edits listBean in place, the same list given to the constructor, and calls notifyDataSetChanged
 * so the grid redraws from it.
 */
package com.raldeno.appwaiter.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class PictureShowIdAdapter extends BaseAdapter {
    private ArrayList<String> listBean;
    private LayoutInflater inflater;
    private Context context;
    private AdapterItemCallBack callBack;

    public PictureShowIdAdapter(Context context, ArrayList<String> listBean, AdapterItemCallBack callBack) {
        super();
        this.context = context;
        this.listBean = listBean;
        this.callBack = callBack;
        inflater = LayoutInflater.from(context);
    }


    public interface AdapterItemCallBack {
        public void ItemReplyClick(Object position);
    }

    @Override
    public int getCount() {
        return listBean != null ? listBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listBean != null ? listBean.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        if (v == null) {
            // On first inflate each cell's container is made square, using the size
            // CommonUtil.getItemWidth returns for the commonmargin_c margins and 3; recycled cells
            // keep that size.
            v = inflater.inflate(R.layout.item_mk_picture_show, null);
            vh = new ViewHolder();
            vh.relAll = (RelativeLayout) v.findViewById(R.id.relAll);
            vh.igPicture = (ImageView) v.findViewById(R.id.igPicture);
            vh.btnDelete = (Button) v.findViewById(R.id.btnDelete);
            int size = CommonUtil.getItemWidth(context, R.dimen.commonmargin_c, R.dimen.commonmargin_c, 3);
            ViewGroup.LayoutParams param = vh.relAll.getLayoutParams();
            param.height = size;
            param.width = size;

            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        String path = listBean.get(position);
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("/")) {
                path = "file://" + listBean.get(position);
            }

            TourismApplication.getInstance().getImageUtility()
                    .showImage(path, vh.igPicture);
            vh.btnDelete.setVisibility(View.VISIBLE);
        } else {
            vh.igPicture.setImageBitmap(null);
            vh.btnDelete.setVisibility(View.GONE);
        }
        vh.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A remote http entry clears the whole list down to one null slot; the next branch
                // then sees a count of 1 and sets that slot to null again, leaving [null].
                if (listBean.get(position).startsWith("http")) {
                    listBean.clear();
                    listBean.add(null);
                }
                // With more than one entry the tapped one is removed, and a single entry becomes
                // null so one slot remains. A null is then appended unless the last entry already
                // is null, so the list ends in an empty slot: deleting index 1 of [a, b, c] gives
                // [a, c, null].
                if(getCount()!=1){
                    listBean.remove(position);
                }else{
                    listBean.set(0,null);
                }

                if(listBean.get(listBean.size()-1)!=null){
                    listBean.add(null);
                }
                notifyDataSetChanged();
            }
        });
        vh.igPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boxed index of the tapped cell is passed, not its path.
                callBack.ItemReplyClick(position);
            }
        });
        return v;
    }

    class ViewHolder {
        ImageView igPicture;
        RelativeLayout relAll;
        Button btnDelete;
    }
}

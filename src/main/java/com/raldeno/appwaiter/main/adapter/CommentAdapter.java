/*
 * Binds the guide comments to list rows. While the list has entries there is one row per comment;
 * otherwise there is a single empty row whose text is set just before the base class builds it.
 * Rows are recycled through a holder stored under the R.id.VIEWTYPE_NORMAL tag key, and each bind
 * fills the picture, nick, score, date and text afresh.
 */
package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.main.bean.Comment;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * Comments on a guide's detail page: the author's picture and nick, the score, the date and the
 * text. The page hands the list over as the server sent it (it may be null or empty); then the
 * base class's empty row is shown.
 */
public class CommentAdapter extends RaldenoAdapter {
    private Activity activity;
    /**
     * The list is assigned, not copied, so entries the caller adds show up on the next refresh; it
     * may be null.
     */
    private ArrayList<Comment> list;
    private LayoutInflater inflater;

    public CommentAdapter(Activity activity, ArrayList<Comment> lisBean) {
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
        // With no comments the count falls back to the base class's VIEWTYPE_EMPTY constant rather
        // than 0, and getView answers those positions with the empty row.
        return (list != null && list.size() > 0) ? list.size() : VIEWTYPE_EMPTY;
    }

    @Override
    public Comment getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is checked before any getItem call, so an empty or null list is never indexed.
        if (isEmpty()) {
            setEmptyString("暂无评价");
            return getEmptyView(parent);
        }
        ViewHolder vh;
        // A recycled view without the holder tag is the empty row, so it is not reused and a fresh
        // comment row is inflated instead.
        if (convertView != null && convertView.getTag(R.id.VIEWTYPE_NORMAL) != null) {
            vh = (ViewHolder) convertView.getTag(R.id.VIEWTYPE_NORMAL);
        } else {
            convertView = inflater.inflate(R.layout.item_comment, null);
            vh = new ViewHolder();
            vh.img_logo = (CircleImageView) convertView.findViewById(R.id.img_logo);
            vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            vh.txt_score = (TextView) convertView.findViewById(R.id.txt_score);
            vh.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            vh.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            convertView.setTag(R.id.VIEWTYPE_NORMAL, vh);
        }
        Comment comment = getItem(position);
        ImageUtility imageUtility = TourismApplication.getInstance().getImageUtility();
        imageUtility.showImage(comment.getIcon(), vh.img_logo);
        vh.txt_name.setText(comment.getNick());
        // A score such as "4" shows as "4分"; a null or empty score leaves the field blank rather
        // than showing the unit alone.
        vh.txt_score.setText(TextUtils.isEmpty(comment.getScore()) ? "" : comment.getScore() + "分");
        // Only the date part of "yyyy-MM-dd HH:mm:ss" is shown.
        String date = comment.getCreateDate();
        // Splitting on runs of spaces keeps the text before the first space, and a value with no
        // space is shown whole; a null or empty date leaves the field blank.
        vh.txt_time.setText(TextUtils.isEmpty(date) ? "" : date.split("[ ]+")[0]);
        vh.txt_content.setText(comment.getContent());
        return convertView;
    }

    class ViewHolder {
        CircleImageView img_logo;
        TextView txt_name;
        TextView txt_score;
        TextView txt_time;
        TextView txt_content;
    }
}

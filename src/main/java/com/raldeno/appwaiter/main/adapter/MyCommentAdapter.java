/*
 * Shows user comments with an icon, a nickname, a row of five star images, a score, the date and
 * the text. The base BasicAdapter receives the same list the adapter reads. Each bind looks up the
 * row's views again, rebuilds the five stars from scratch and marks the first N stars filled for a
 * score N from 1 to 5. Empty fields fall back to fixed texts, and the comment being bound is kept
 * in one field shared by all rows.
 */
package com.raldeno.appwaiter.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.main.bean.Comment;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class MyCommentAdapter extends BasicAdapter {
    private Context mContext;
    private ArrayList<Comment> list;
    /**
     * Overwritten on each getView, so it always holds the comment last bound, not any one row's
     * comment.
     */
    private  Comment comment;
    /**
     * Fetched once in the constructor and used for every row's icon.
     */
    private final ImageUtility imageUtility;

    public MyCommentAdapter(Context context, ArrayList list) {
        super(list);
        this.mContext = context;
        this.list = list;
        imageUtility = TourismApplication.getInstance().getImageUtility();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView== null){
            viewHolder=new ViewHolder();
            convertView=View.inflate(mContext, R.layout.my_comment_item,null);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // The views are looked up again on every bind, not only when the row is inflated.
        viewHolder.imgLogo=(CircleImageView)convertView.findViewById(R.id.img_logo);
        viewHolder.textTitle=(TextView)convertView.findViewById(R.id.text_title);
        viewHolder.textScore=(TextView)convertView.findViewById(R.id.text_score);
        viewHolder.layoutScore=(LinearLayout)convertView.findViewById(R.id.layout_score);
        viewHolder.textTime=(TextView)convertView.findViewById(R.id.text_time);
        viewHolder.textDes=(TextView)convertView.findViewById(R.id.text_des);
        comment = list.get(position);
        imageUtility.showImage(comment.getIcon(), viewHolder.imgLogo);
        //动态产生图标
        viewHolder.layoutScore.removeAllViews();
        // A recycled row still holds the star views of its last bind; clearing the layout and the
        // list first keeps the count at five.
        viewHolder.listImage.clear();
        for (int i = 0; i < 5; i++) {
            ImageView img=ImageUtility.createImageView(mContext);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(8,0,0,0);
            img.setLayoutParams(params);
            img.setBackgroundResource(R.drawable.icon_star2);
            viewHolder.listImage.add(img);
        }
        for (int i = 0; i < 5; i++) {
            viewHolder.layoutScore.addView(viewHolder.listImage.get(i));
        }

        // Stars are filled only for a numeric score from 1 to 5; a score of "3" sets the first
        // three images to icon_star1 and leaves the last two as icon_star2, while "0" or "7"
        // leaves all five unfilled.
        if(!TextUtils.isEmpty(comment.getScore()) && Integer.parseInt(comment.getScore())>0&&Integer.parseInt(comment.getScore())<=5){
            for (int i = 0; i < Integer.parseInt(comment.getScore()); i++) {
                viewHolder.listImage.get(i).setBackgroundResource(R.drawable.icon_star1);
            }
        }
        String date=  comment.getCreateDate();
        // Keeps the part before the first run of spaces, so only the date part of a date and time
        // shows; an empty date gives "".
        String time=TextUtils.isEmpty(date)?"":date.split("[ ]+")[0];
        viewHolder.textTitle.setText(TextUtils.isEmpty(comment.getNick())?"初程":comment.getNick());
        viewHolder.textDes.setText(TextUtils.isEmpty(comment.getContent())?"用户未填写具体评价内容":comment.getContent());
        viewHolder.textTime.setText(TextUtils.isEmpty(comment.getCreateDate())?"":time);
        // An empty score shows "0.0分"; otherwise "分" is appended to the text, so "4" shows as
        // "4分".
        viewHolder.textScore.setText(TextUtils.isEmpty(comment.getScore())?"0.0分":comment.getScore()+"分");
        return convertView;
    }

    static class ViewHolder {
        CircleImageView imgLogo;
        TextView textTitle;
        TextView textDes;
        TextView textScore;
        LinearLayout layoutScore;
        /**
         * Each holder has its own list, so the star images of one row are never shared with
         * another.
         */
        ArrayList<ImageView> listImage=new ArrayList<>();
        TextView textTime;
    }
}

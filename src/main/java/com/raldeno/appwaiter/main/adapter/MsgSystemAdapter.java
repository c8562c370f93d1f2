/*
 * Lists system messages in swipeable rows that show title, content, flag and the date part of the
 * creation time. The base BasicAdapter gets the same list the adapter reads, so a row removed here
 * is removed from the list the base adapter was given. Rows hold their views in a ViewHolder
 * filled by Butter Knife, and every SwipeLayout that opens is tracked, so that opening one closes
 * the others first. Tapping delete removes the message and refreshes the list, and tapping the row
 * body opens MySysMessageActivity with that message.
 */
package com.raldeno.appwaiter.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.view.SwipeLayout;
import com.raldeno.appwaiter.main.MySysMessageActivity;
import com.raldeno.appwaiter.main.bean.Message;

import java.util.ArrayList;

public class MsgSystemAdapter extends BasicAdapter implements ListAdapter{
    private Context mContext;
    /**
     * Holds the swipe rows now open; onOpen adds to it, onClose removes from it and closeAll reads
     * it.
     */
    private ArrayList<SwipeLayout> mOpenItems = new ArrayList<>();
    private ArrayList<Message> list;

    /**
     * The raw ArrayList is given both to the base class and to this class's typed field, so both
     * work on the same list.
     */
    public MsgSystemAdapter(Context context,ArrayList list) {
        super(list);
        this.mContext=context;
        this.list=list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = View.inflate(mContext, R.layout.item_message_system,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
       final  Message message=list.get(position);
        holder.textContent.setText(message.getContent());
        holder.textTitle.setText(message.getTitle());

        // Both flag text views are set from getFlag, so they always show the same text.
        holder.text_flg.setText(message.getFlag());
        holder.text_status.setText(message.getFlag());

        String date = message.getCreateDate();
        // Splitting on runs of spaces keeps only what comes before the first space, so a value
        // with a date and a time shows just the date; a value with no space shows whole.
        String[] dateParts =  date.split("[ ]+");
        holder.textTime.setText(dateParts[0]);

        holder.layout.setOnDragStateChangeListener(new SwipeLayout.OnDragStateChangeListener() {
            @Override
            public void onStartOpen(SwipeLayout mSwipeLayout) {
                // Closing the rows already open before this one opens leaves at most one row open,
                // as long as each open row reported onOpen.
                closeAll();
            }
            @Override
            public void onStartClose(SwipeLayout mSwipeLayout) {

            }
            @Override
            public void onOpen(SwipeLayout mSwipeLayout) {
                mOpenItems.add(mSwipeLayout);
            }
            @Override
            public void onDragging() {

            }
            @Override
            public void onClose(SwipeLayout mSwipeLayout) {
                mOpenItems.remove(mSwipeLayout);
            }
        });

        holder.textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound; notifyDataSetChanged
                // rebinds the rows so their listeners get their new positions after the shift.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The message is read again at tap time, from the row's bound position.
             Message message=list.get(position);
             Intent intent=new Intent();
             intent.setClass(mContext,MySysMessageActivity.class);
             // Passing Message as an extra requires it to be Serializable or Parcelable.
             intent.putExtra("message",message);
             mContext.startActivity(intent);

            }
        });

        return convertView;
    }
    public void closeAll() {
        for (SwipeLayout mSwipeLayout :mOpenItems) {

            mSwipeLayout.close(true);
        }
    }

    static class ViewHolder {
        @Bind(R.id.text_title)
        TextView textTitle;
        @Bind(R.id.text_content)
        TextView textContent;
        @Bind(R.id.text_time)
        TextView textTime;
        @Bind(R.id.text_delete)
        TextView textDelete;
        @Bind(com.easemob.easeui.R.id.sl)
        SwipeLayout layout;
        @Bind(R.id.layout)

        LinearLayout linearLayout;
        @Bind(R.id.text_flg)
        TextView text_flg;
        @Bind(R.id.text_status)
        TextView text_status;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

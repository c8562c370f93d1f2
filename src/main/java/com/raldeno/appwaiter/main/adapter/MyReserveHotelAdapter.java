/*
 * Shows room types for a hotel booking, each with a count that the minus and plus buttons move
 * between zero and the room's available number, and keeps a running total price in money. Each tap
 * writes the new count back to the HotelPro item and shows the total, formatted by CommonUtil, in
 * the TextView passed to setView. The count field is disabled, so only the buttons change it. Rows
 * are inflated once and their views bound through ButterKnife in the ViewHolder, which is kept as
 * the row's tag.
 */
package com.raldeno.appwaiter.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.main.bean.HotelPro;

import java.util.ArrayList;

/**
 * 订酒店适配器
 */
public class MyReserveHotelAdapter extends BasicAdapter<HotelPro> {
    private Context mContext;
    private ArrayList<HotelPro> list;
    private TextView txtMoney;
    /**
     * Running total, starting at zero; each accepted tap adds or subtracts one room's price, and a
     * tap stopped at a bound leaves it unchanged.
     */
    private Double money;

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public MyReserveHotelAdapter(Context mContext, ArrayList<HotelPro> list) {
        super(list);
        this.mContext = mContext;
        this.list = list;
        money = new Double("0");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A one-element array lets the click listeners change the count. A new array is made on
        // every bind, starting at the count its item holds, so a row drawn again goes on from it.
        final int[] count = {list.get(position).getCount()};
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_reserve_hotel_item, null);
            holder = new ViewHolder(convertView);
            holder.edCount.setEnabled(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.edCount.setText(String.valueOf(count[0]));
        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With count 2, room price 300 and total 600, a tap makes count 1 and total 300;
                // at count 0 the decrement gives -1, which is set back to 0 and the total stays as
                // it is.
                count[0]--;
                if(count[0]<0){
                    count[0] = 0;
                    holder.edCount.setText(String.valueOf(0));
                    money = money - 0d;
                }else {
                    holder.edCount.setText(String.valueOf(count[0]));
                    money = money - list.get(position).getRoomCash();
                }
                // txtMoney comes from setView, which must be called before any button is tapped.
                txtMoney.setText(CommonUtil.formatMoney(money));
                list.get(position).setCount(count[0]);
            }
        });
        holder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count[0]++;
                // The upper bound is the item's room number: with 3 rooms and count 3, the tap
                // gives 4, which is set back to 3 with the total unchanged.
                if(count[0]>list.get(position).getRoomNum()){
                   count[0] = list.get(position).getRoomNum();
                    holder.edCount.setText(String.valueOf(list.get(position).getRoomNum()));
                    money = money + 0d;
                }else {
                    holder.edCount.setText(String.valueOf(count[0]));
                    money = money + list.get(position).getRoomCash();
                }
                txtMoney.setText(CommonUtil.formatMoney(money));
                list.get(position).setCount(count[0]);
            }
        });
        holder.textHotelStyle.setText(list.get(position).getRoomType());
        // The remaining-rooms label is hidden, though its text is still filled in below.
        holder.textHotelSurplus.setVisibility(View.GONE);
        holder.textHotelSurplus.setText( new StringBuffer("剩余:  ").append(String.valueOf(list.get(position).getRoomNum())).append("间"));
        holder.textHotelPrice.setText(new StringBuffer("单间:  ¥").append(String.valueOf(list.get(position).getRoomCash())));
        return convertView;
    }
    /**
     * Gives the adapter the TextView where each tap writes the formatted total.
     */
    public void setView(TextView txtMoney) {
        this.txtMoney = txtMoney;
    }

    static class ViewHolder {
        @Bind(R.id.text_hotel_style)
        TextView textHotelStyle;
        @Bind(R.id.text_hotel_surplus)
        TextView textHotelSurplus;
        @Bind(R.id.text_hotel_price)
        TextView textHotelPrice;
        @Bind(R.id.btnMinus)
        Button btnMinus;
        @Bind(R.id.edCount)
        EditText edCount;
        @Bind(R.id.btnPlus)
        Button btnPlus;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Binds and unbinds the view fields of MyReserveHotelAdapter.ViewHolder for ButterKnife, which
 * calls bind from the holder's constructor. Each field is found by its id in the row and cast to
 * the field's type, and the description string names the field in the error ButterKnife raises
 * when a required view is missing. unbind sets all six fields back to null so the holder no longer
 * refers to the row's views.
 */
package com.raldeno.appwaiter.main.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrera.adviser.R;

public class MyReserveHotelAdapter$ViewHolder$$ViewBinder<T extends MyReserveHotelAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_hotel_style, "field 'textHotelStyle'");
    target.textHotelStyle = finder.castView(view, R.id.text_hotel_style, "field 'textHotelStyle'");
    view = finder.findRequiredView(source, R.id.text_hotel_surplus, "field 'textHotelSurplus'");
    target.textHotelSurplus = finder.castView(view, R.id.text_hotel_surplus, "field 'textHotelSurplus'");
    view = finder.findRequiredView(source, R.id.text_hotel_price, "field 'textHotelPrice'");
    target.textHotelPrice = finder.castView(view, R.id.text_hotel_price, "field 'textHotelPrice'");
    view = finder.findRequiredView(source, R.id.btnMinus, "field 'btnMinus'");
    target.btnMinus = finder.castView(view, R.id.btnMinus, "field 'btnMinus'");
    view = finder.findRequiredView(source, R.id.edCount, "field 'edCount'");
    target.edCount = finder.castView(view, R.id.edCount, "field 'edCount'");
    view = finder.findRequiredView(source, R.id.btnPlus, "field 'btnPlus'");
    target.btnPlus = finder.castView(view, R.id.btnPlus, "field 'btnPlus'");
  }

  @Override public void unbind(T target) {
    target.textHotelStyle = null;
    target.textHotelSurplus = null;
    target.textHotelPrice = null;
    target.btnMinus = null;
    target.edCount = null;
    target.btnPlus = null;
  }
}

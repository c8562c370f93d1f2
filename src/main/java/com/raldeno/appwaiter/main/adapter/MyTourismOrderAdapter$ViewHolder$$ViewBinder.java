/*
 * Connects a MyTourismOrderAdapter.ViewHolder to its layout: bind finds the text_time, text_des
 * and text_statu views in source, casts each to TextView and assigns it, and unbind sets the three
 * fields back to null. Each view is required, so a missing id fails at bind time with the field
 * named.
 */
package com.raldeno.appwaiter.main.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrera.adviser.R;

public class MyTourismOrderAdapter$ViewHolder$$ViewBinder<T extends com.raldeno.appwaiter.main.adapter.MyTourismOrderAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_time, "field 'textTime'");
    target.textTime = finder.castView(view, R.id.text_time, "field 'textTime'");
    view = finder.findRequiredView(source, R.id.text_des, "field 'textDes'");
    target.textDes = finder.castView(view, R.id.text_des, "field 'textDes'");
    view = finder.findRequiredView(source, R.id.text_statu, "field 'textStatu'");
    target.textStatu = finder.castView(view, R.id.text_statu, "field 'textStatu'");
  }

  @Override public void unbind(T target) {
    target.textTime = null;
    target.textDes = null;
    target.textStatu = null;
  }
}

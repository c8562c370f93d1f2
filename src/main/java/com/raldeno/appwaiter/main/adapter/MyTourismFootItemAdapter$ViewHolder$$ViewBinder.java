/*
 * Connects a MyTourismFootItemAdapter.ViewHolder to its layout: bind finds seven views by id in
 * source, casts each to the type of the matching field and assigns it, and unbind nulls the same
 * seven fields. Each lookup is required, so a layout missing any of these ids fails at bind time
 * with a message naming the field.
 */
package com.raldeno.appwaiter.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrera.adviser.R;

public class MyTourismFootItemAdapter$ViewHolder$$ViewBinder<T extends com.raldeno.appwaiter.main.adapter.MyTourismFootItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_left_time, "field 'textLeftTime'");
    target.textLeftTime = finder.castView(view, R.id.text_left_time, "field 'textLeftTime'");
    view = finder.findRequiredView(source, R.id.text_left_foot, "field 'textLeftFoot'");
    target.textLeftFoot = finder.castView(view, R.id.text_left_foot, "field 'textLeftFoot'");
    view = finder.findRequiredView(source, R.id.img_foot, "field 'imgFoot'");
    target.imgFoot = finder.castView(view, R.id.img_foot, "field 'imgFoot'");
    view = finder.findRequiredView(source, R.id.text_right_time, "field 'textRightTime'");
    target.textRightTime = finder.castView(view, R.id.text_right_time, "field 'textRightTime'");
    view = finder.findRequiredView(source, R.id.text_right_foot, "field 'textRightFoot'");
    target.textRightFoot = finder.castView(view, R.id.text_right_foot, "field 'textRightFoot'");
    // The two LinearLayout containers are bound after the text and image views; the adapter
    // switches between them by toggling their visibility.
    view = finder.findRequiredView(source, R.id.layout_right, "field 'layoutRight'");
    target.layoutRight = finder.castView(view, R.id.layout_right, "field 'layoutRight'");
    view = finder.findRequiredView(source, R.id.layout_left, "field 'layoutLeft'");
    target.layoutLeft = finder.castView(view, R.id.layout_left, "field 'layoutLeft'");
  }

  /**
   * Clearing every field lets the holder stop referencing the bound views once unbound.
   */
  @Override public void unbind(T target) {
    target.textLeftTime = null;
    target.textLeftFoot = null;
    target.imgFoot = null;
    target.textRightTime = null;
    target.textRightFoot = null;
    target.layoutRight = null;
    target.layoutLeft = null;
  }
}

/*
 * Connects a MyTourismFootAdapter.ViewHolder to its layout: bind looks up the text_tourism_foot
 * and listview views in source, casts each to its field's type and stores it, and unbind sets both
 * fields back to null.
 */
package com.raldeno.appwaiter.main.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.view.UnSlideListView;

public class MyTourismFootAdapter$ViewHolder$$ViewBinder<T extends com.raldeno.appwaiter.main.adapter.MyTourismFootAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this field description when the id is absent, so the layout must
    // contain both views.
    view = finder.findRequiredView(source, R.id.text_tourism_foot, "field 'textTourismFoot'");
    target.textTourismFoot = finder.castView(view, R.id.text_tourism_foot, "field 'textTourismFoot'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.textTourismFoot = null;
    target.listview = null;
  }
}

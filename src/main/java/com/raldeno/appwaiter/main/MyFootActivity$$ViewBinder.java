/*
 * Links MyFootActivity's pullRLvi field to the layout view with id pullRLvi when ButterKnife binds
 * the activity, and nulls it on unbind. findRequiredView fails the bind if the layout lacks that
 * view.
 */
package com.raldeno.appwaiter.main;

import android.view.View;

import butterknife.ButterKnife;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyFootActivity$$ViewBinder<T extends MyFootActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pullRLvi, "field 'pullRLvi'");
    target.pullRLvi = finder.castView(view, R.id.pullRLvi, "field 'pullRLvi'");
  }

  @Override
  public void unbind(T target) {
    target.pullRLvi = null;
  }
}

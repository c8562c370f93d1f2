/*
 * Looks up six views of a MyTourismOrderActivity by resource id and stores each in the matching
 * field, then clears those fields on unbind. bind must run before the activity reads any of these
 * fields, and after unbind each of them is null.
 */
package com.raldeno.appwaiter.main;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的旅游订单
 *
 */

public class MyTourismOrderActivity$$ViewBinder<T extends MyTourismOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, which reports a missing id using the quoted field
   * description, and castView then converts it to the type the field is declared with.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_comm_head_left, "field 'btnCommHeadLeft'");
    target.btnCommHeadLeft = finder.castView(view, R.id.btn_comm_head_left, "field 'btnCommHeadLeft'");
    view = finder.findRequiredView(source, R.id.txt_comm_head_title, "field 'txtCommHeadTitle'");
    target.txtCommHeadTitle = finder.castView(view, R.id.txt_comm_head_title, "field 'txtCommHeadTitle'");
    view = finder.findRequiredView(source, R.id.btn_comm_head_right, "field 'btnCommHeadRight'");
    target.btnCommHeadRight = finder.castView(view, R.id.btn_comm_head_right, "field 'btnCommHeadRight'");
    view = finder.findRequiredView(source, R.id.txt_comm_head_rght, "field 'txtCommHeadRght'");
    target.txtCommHeadRght = finder.castView(view, R.id.txt_comm_head_rght, "field 'txtCommHeadRght'");
    view = finder.findRequiredView(source, R.id.relTitle, "field 'relTitle'");
    target.relTitle = finder.castView(view, R.id.relTitle, "field 'relTitle'");
    view = finder.findRequiredView(source, R.id.pullRLvi, "field 'pullRLvi'");
    target.pullRLvi = finder.castView(view, R.id.pullRLvi, "field 'pullRLvi'");
  }

  /**
   * Nulls exactly the six fields that bind filled, so the target no longer holds references to its
   * views.
   */
  @Override public void unbind(T target) {
    target.btnCommHeadLeft = null;
    target.txtCommHeadTitle = null;
    target.btnCommHeadRight = null;
    target.txtCommHeadRght = null;
    target.relTitle = null;
    target.pullRLvi = null;
  }
}

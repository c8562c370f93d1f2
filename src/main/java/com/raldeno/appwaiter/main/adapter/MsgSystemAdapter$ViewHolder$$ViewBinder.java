/*
 * Butter Knife ViewBinder that fills the fields of MsgSystemAdapter.ViewHolder from one row view
 * and clears them again. bind must run before the holder's fields are read, and unbind sets each
 * field back to null. Each field is looked up by its resource id and cast to the field's type, the
 * SwipeLayout id coming from the easeui library's R class.
 */
package com.raldeno.appwaiter.main.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.alrera.adviser.R;

// Generated code from Butter Knife. Do not modify!
public class MsgSystemAdapter$ViewHolder$$ViewBinder<T extends com.raldeno.appwaiter.main.adapter.MsgSystemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails for any of the eight ids that are missing in the row layout, and the
   * text given names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.text_title, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.text_content, "field 'textContent'");
    target.textContent = finder.castView(view, R.id.text_content, "field 'textContent'");
    view = finder.findRequiredView(source, R.id.text_time, "field 'textTime'");
    target.textTime = finder.castView(view, R.id.text_time, "field 'textTime'");
    view = finder.findRequiredView(source, R.id.text_delete, "field 'textDelete'");
    target.textDelete = finder.castView(view, R.id.text_delete, "field 'textDelete'");
    // This id comes from com.easemob.easeui.R rather than the app's R, so the row layout must
    // contain that library's view id.
    view = finder.findRequiredView(source, com.easemob.easeui.R.id.sl, "field 'layout'");
    target.layout = finder.castView(view, com.easemob.easeui.R.id.sl, "field 'layout'");
    view = finder.findRequiredView(source, R.id.layout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.layout, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.text_flg, "field 'text_flg'");
    target.text_flg = finder.castView(view, R.id.text_flg, "field 'text_flg'");
    view = finder.findRequiredView(source, R.id.text_status, "field 'text_status'");
    target.text_status = finder.castView(view, R.id.text_status, "field 'text_status'");
  }

  /**
   * Sets all eight bound fields to null so the holder no longer holds the row's views.
   */
  @Override public void unbind(T target) {
    target.textTitle = null;
    target.textContent = null;
    target.textTime = null;
    target.textDelete = null;
    target.layout = null;
    target.linearLayout = null;
    target.text_flg = null;
    target.text_status = null;
  }
}

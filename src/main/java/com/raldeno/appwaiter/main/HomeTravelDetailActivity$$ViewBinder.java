/*
 * Wires HomeTravelDetailActivity's four bottom radio buttons for Butter Knife. bind looks up each
 * one in the source view, stores it in the matching activity field and attaches a click listener
 * that forwards to the activity's handler method. unbind clears those same four fields.
 */
package com.raldeno.appwaiter.main;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alrera.adviser.R;

public class HomeTravelDetailActivity$$ViewBinder<T extends HomeTravelDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting this description text when the id is absent, so
    // all four ids must exist in the layout the activity has set.
    view = finder.findRequiredView(source, R.id.rdoBtn_tab_homepage, "field 'rdoBtnTabHomepage' and method 'phone'");
    target.rdoBtnTabHomepage = finder.castView(view, R.id.rdoBtn_tab_homepage, "field 'rdoBtnTabHomepage'");
    // Butter Knife's debouncing listener ignores clicks that come before the next frame after an
    // accepted one, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.phone(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rdoBtn_ask, "field 'rdoBtnAsk' and method 'rdoBtnAsk'");
    target.rdoBtnAsk = finder.castView(view, R.id.rdoBtn_ask, "field 'rdoBtnAsk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.rdoBtnAsk(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rdoBtn_dasang, "field 'rdoBtnDasang' and method 'rdoBtnDasang'");
    target.rdoBtnDasang = finder.castView(view, R.id.rdoBtn_dasang, "field 'rdoBtnDasang'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.rdoBtnDasang(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rdoBtn_fukuan, "field 'rdoBtnFukuan' and method 'rdoBtnFukuan'");
    target.rdoBtnFukuan = finder.castView(view, R.id.rdoBtn_fukuan, "field 'rdoBtnFukuan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.rdoBtnFukuan(p0);
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.rdoBtnTabHomepage = null;
    target.rdoBtnAsk = null;
    target.rdoBtnDasang = null;
    target.rdoBtnFukuan = null;
  }
}

/*
 * Wires the MessageAlert screen's views into the target's fields. bind looks up each view by id in
 * the source, casts it to the field's type and stores it on the target. It also gives the two row
 * containers debounced click listeners that forward to the target's matching toggle methods.
 * unbind clears the same seven fields, so bind must run before any of them is read.
 */
package com.raldeno.appwaiter.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alrera.adviser.R;

public class MessageAlert$$ViewBinder<T extends com.raldeno.appwaiter.main.MessageAlert> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only names the field in the error ButterKnife raises when a required
    // id is absent from the source.
    view = finder.findRequiredView(source, R.id.iv_switch_open_sound, "field 'ivSwitchOpenSound'");
    target.ivSwitchOpenSound = finder.castView(view, R.id.iv_switch_open_sound, "field 'ivSwitchOpenSound'");
    view = finder.findRequiredView(source, R.id.iv_switch_close_sound, "field 'ivSwitchCloseSound'");
    target.ivSwitchCloseSound = finder.castView(view, R.id.iv_switch_close_sound, "field 'ivSwitchCloseSound'");
    // One lookup serves both the field and the click handler, hence the combined description.
    view = finder.findRequiredView(source, R.id.rl_switch_sound, "field 'rlSwitchSound' and method 'rlSwitchSound'");
    target.rlSwitchSound = finder.castView(view, R.id.rl_switch_sound, "field 'rlSwitchSound'");
    // The listener goes on the looked-up view; DebouncingOnClickListener drops clicks that follow
    // too closely after an accepted one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view is passed through unchanged, though rlSwitchSound does not read it.
          target.rlSwitchSound(p0);
        }
      });
    // textview2 is bound as a field only, with no click handler.
    view = finder.findRequiredView(source, R.id.textview2, "field 'textview2'");
    target.textview2 = finder.castView(view, R.id.textview2, "field 'textview2'");
    view = finder.findRequiredView(source, R.id.iv_switch_open_vibrate, "field 'ivSwitchOpenVibrate'");
    target.ivSwitchOpenVibrate = finder.castView(view, R.id.iv_switch_open_vibrate, "field 'ivSwitchOpenVibrate'");
    view = finder.findRequiredView(source, R.id.iv_switch_close_vibrate, "field 'ivSwitchCloseVibrate'");
    target.ivSwitchCloseVibrate = finder.castView(view, R.id.iv_switch_close_vibrate, "field 'ivSwitchCloseVibrate'");
    view = finder.findRequiredView(source, R.id.rl_switch_vibrate, "field 'rlSwitchVibrate' and method 'rlSwitchVibrate'");
    target.rlSwitchVibrate = finder.castView(view, R.id.rl_switch_vibrate, "field 'rlSwitchVibrate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.rlSwitchVibrate(p0);
        }
      });
  }

  /**
   * Only the field references are cleared here; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.ivSwitchOpenSound = null;
    target.ivSwitchCloseSound = null;
    target.rlSwitchSound = null;
    target.textview2 = null;
    target.ivSwitchOpenVibrate = null;
    target.ivSwitchCloseVibrate = null;
    target.rlSwitchVibrate = null;
  }
}

/*
 * Connects a ReserveHotelActivity's view fields and click handlers to its inflated layout. bind
 * looks up each of the ten views by resource id through the Finder and casts it into the matching
 * field. For four of them (arrival date, leave date, address, latest arrival) it also attaches a
 * listener that forwards the click to the same-named method on the target. unbind clears the same
 * ten fields so the activity no longer holds its views. bind must run after the layout is set,
 * since every lookup is a required one.
 */
package com.raldeno.appwaiter.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alrera.adviser.R;

public class ReserveHotelActivity$$ViewBinder<T extends com.raldeno.appwaiter.main.ReserveHotelActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted descriptions are only used in the Finder's error message when a required view is
   * missing from source, so a layout lacking any of these ids fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_arrive_date, "field 'txtArriveDate' and method 'txtArriveDate'");
    target.txtArriveDate = finder.castView(view, R.id.txt_arrive_date, "field 'txtArriveDate'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap does not open the calendar twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.txtArriveDate(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_money, "field 'txtMoney'");
    target.txtMoney = finder.castView(view, R.id.txt_money, "field 'txtMoney'");
    view = finder.findRequiredView(source, R.id.txt_leave_date, "field 'txtLeaveDate' and method 'txtLeaveDate'");
    target.txtLeaveDate = finder.castView(view, R.id.txt_leave_date, "field 'txtLeaveDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.txtLeaveDate(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ptrlv_collection_shops, "field 'ptrlvCollectionShops'");
    target.ptrlvCollectionShops = finder.castView(view, R.id.ptrlv_collection_shops, "field 'ptrlvCollectionShops'");
    view = finder.findRequiredView(source, R.id.txt_address, "field 'txtAddress' and method 'txtAddress'");
    target.txtAddress = finder.castView(view, R.id.txt_address, "field 'txtAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.txtAddress(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edt_travle_names, "field 'edtTravleNames'");
    target.edtTravleNames = finder.castView(view, R.id.edt_travle_names, "field 'edtTravleNames'");
    view = finder.findRequiredView(source, R.id.edt_phone, "field 'edtPhone'");
    target.edtPhone = finder.castView(view, R.id.edt_phone, "field 'edtPhone'");
    view = finder.findRequiredView(source, R.id.txt_arrive_late, "field 'txtArriveLate' and method 'txtArriveLate'");
    target.txtArriveLate = finder.castView(view, R.id.txt_arrive_late, "field 'txtArriveLate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.txtArriveLate(p0);
      }
    });
    // The commit button and the phone label get no listener here; the activity attaches those
    // itself.
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view = finder.findRequiredView(source, R.id.txt_phone, "field 'txt_phone'");
    target.txt_phone = finder.castView(view, R.id.txt_phone, "field 'txt_phone'");
  }

  @Override public void unbind(T target) {
    target.txtArriveDate = null;
    target.txtMoney = null;
    target.txtLeaveDate = null;
    target.ptrlvCollectionShops = null;
    target.txtAddress = null;
    target.edtTravleNames = null;
    target.edtPhone = null;
    target.txtArriveLate = null;
    target.btnCommit = null;
    target.txt_phone = null;
  }
}

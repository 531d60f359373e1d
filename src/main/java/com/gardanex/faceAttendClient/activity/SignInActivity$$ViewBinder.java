/*
 * Wires the sign-in list screen's views into the activity's fields and routes clicks on the date
 * text and the filter confirm button to one shared click handler. bind looks up each id in the
 * source, which throws if the view is absent, and casts it to the field's type. It attaches a
 * debouncing listener where a method is bound. unbind nulls the same six fields.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gardanex.faceAttendClient.R;

public class SignInActivity$$ViewBinder<T extends SignInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date_bar, "field 'dateBar'");
    target.dateBar = finder.castView(view, R.id.date_bar, "field 'dateBar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.branch_recycler_view, "field 'branchRecyclerView'");
    target.branchRecyclerView = finder.castView(view, R.id.branch_recycler_view, "field 'branchRecyclerView'");
    // The description names both the field and the method, and appears in the error if the view is
    // missing.
    view = finder.findRequiredView(source, R.id.time, "field 'time' and method 'onViewClicked'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    // The debouncing listener drops clicks that arrive before the previous one is handled, so a
    // fast double tap on the date runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_filter_ok, "field 'btnFilterOk' and method 'onViewClicked'");
    target.btnFilterOk = finder.castView(view, R.id.btn_filter_ok, "field 'btnFilterOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.dateBar = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.branchRecyclerView = null;
    target.time = null;
    target.btnFilterOk = null;
  }
}

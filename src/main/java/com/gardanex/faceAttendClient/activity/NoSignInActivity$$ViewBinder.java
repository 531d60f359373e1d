/*
 * Connects a NoSignInActivity to its layout. bind looks up each required view by id in the source,
 * casts it into the matching target field, and gives the time text and the OK button a debouncing
 * listener that forwards taps to the target's onViewClicked. unbind sets the same six fields back
 * to null.
 */
package com.gardanex.faceAttendClient.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gardanex.faceAttendClient.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NoSignInActivity$$ViewBinder<T extends NoSignInActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source layout, and the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.date_bar, "field 'dateBar'");
    target.dateBar = finder.castView(view, R.id.date_bar, "field 'dateBar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.branch_recycler_view, "field 'branchRecyclerView'");
    target.branchRecyclerView = finder.castView(view, R.id.branch_recycler_view, "field 'branchRecyclerView'");
    view = finder.findRequiredView(source, R.id.time, "field 'time' and method 'onViewClicked'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_filter_ok, "field 'btnFilterOk' and method 'onViewClicked'");
    target.btnFilterOk = finder.castView(view, R.id.btn_filter_ok, "field 'btnFilterOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After unbinding, the activity no longer holds references to these views.
    target.dateBar = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.branchRecyclerView = null;
    target.time = null;
    target.btnFilterOk = null;
  }
}

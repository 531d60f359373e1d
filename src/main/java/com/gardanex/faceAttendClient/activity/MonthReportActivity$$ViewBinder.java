/*
 * Connects the month report screen's views to its fields and routes three click targets to one
 * handler. bind looks up each view by id in source and casts it into the matching field. For
 * beginTime, endTime and btnFilterOk it also installs a debounced listener that calls
 * target.onViewClicked, and unbind clears the same eight fields.
 */
package com.gardanex.faceAttendClient.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gardanex.faceAttendClient.R;

public class MonthReportActivity$$ViewBinder<T extends com.gardanex.faceAttendClient.activity.MonthReportActivity> implements ButterKnife.ViewBinder<T> {
  @SuppressWarnings("unused")
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.begin_date, "field 'beginDate'");
    target.beginDate = finder.castView(view, R.id.begin_date, "field 'beginDate'");
    view = finder.findRequiredView(source, R.id.end_date, "field 'endDate'");
    target.endDate = finder.castView(view, R.id.end_date, "field 'endDate'");
    view = finder.findRequiredView(source, R.id.branch, "field 'branch'");
    target.branch = finder.castView(view, R.id.branch, "field 'branch'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.branch_recycler_view, "field 'branchRecyclerView'");
    target.branchRecyclerView = finder.castView(view, R.id.branch_recycler_view, "field 'branchRecyclerView'");
    view = finder.findRequiredView(source, R.id.begin_time, "field 'beginTime' and method 'onViewClicked'");
    target.beginTime = finder.castView(view, R.id.begin_time, "field 'beginTime'");
    // All three listeners forward to the same onViewClicked, which tells them apart by view id.
    // Debouncing drops clicks that arrive in quick succession, so a double tap does not open two
    // pickers or send two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.end_time, "field 'endTime' and method 'onViewClicked'");
    target.endTime = finder.castView(view, R.id.end_time, "field 'endTime'");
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

  /**
   * Only the fields are cleared here; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.beginDate = null;
    target.endDate = null;
    target.branch = null;
    target.recyclerView = null;
    target.branchRecyclerView = null;
    target.beginTime = null;
    target.endTime = null;
    target.btnFilterOk = null;
  }
}

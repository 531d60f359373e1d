/*
 * Connects the VisitorApplyActivity layout to that activity's fields and click handler. bind()
 * looks up each required view by id, casts it to the field's type and stores it on the target.
 * Seven of the thirteen views also get a click listener that forwards to the target's single
 * onViewClicked(View), which tells them apart by id. unbind() clears the same thirteen fields so
 * the activity stops holding its views.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gardanex.faceAttendClient.R;

/**
 * T is bounded to VisitorApplyActivity, so the fields assigned here must keep the names and types
 * declared on that activity.
 */
public class VisitorApplyActivity$$ViewBinder<T extends VisitorApplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener below is attached to the view found just
    // before it.
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted text names the
    // field in that error message. castView checks the view against the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_visitTime, "field 'tvVisitTime'");
    target.tvVisitTime = finder.castView(view, R.id.tv_visitTime, "field 'tvVisitTime'");
    view = finder.findRequiredView(source, R.id.visitTime, "field 'visitTime' and method 'onViewClicked'");
    target.visitTime = finder.castView(view, R.id.visitTime, "field 'visitTime'");
    // The DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to
    // onViewClicked. Both the label and its icon forward to the same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.select_time, "field 'selectTime' and method 'onViewClicked'");
    target.selectTime = finder.castView(view, R.id.select_time, "field 'selectTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_visitorName, "field 'tvVisitorName'");
    target.tvVisitorName = finder.castView(view, R.id.tv_visitorName, "field 'tvVisitorName'");
    view = finder.findRequiredView(source, R.id.visitorName, "field 'visitorName'");
    target.visitorName = finder.castView(view, R.id.visitorName, "field 'visitorName'");
    view = finder.findRequiredView(source, R.id.tv_IDcard, "field 'tvIDcard'");
    target.tvIDcard = finder.castView(view, R.id.tv_IDcard, "field 'tvIDcard'");
    view = finder.findRequiredView(source, R.id.IDcard, "field 'IDcard'");
    target.IDcard = finder.castView(view, R.id.IDcard, "field 'IDcard'");
    view = finder.findRequiredView(source, R.id.tv_access, "field 'tvAccess'");
    target.tvAccess = finder.castView(view, R.id.tv_access, "field 'tvAccess'");
    view = finder.findRequiredView(source, R.id.access, "field 'access' and method 'onViewClicked'");
    target.access = finder.castView(view, R.id.access, "field 'access'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.select_access, "field 'selectAccess' and method 'onViewClicked'");
    target.selectAccess = finder.castView(view, R.id.select_access, "field 'selectAccess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onViewClicked'");
    target.commit = finder.castView(view, R.id.commit, "field 'commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.approver, "field 'approver' and method 'onViewClicked'");
    target.approver = finder.castView(view, R.id.approver, "field 'approver'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.select_approver, "field 'selectApprover' and method 'onViewClicked'");
    target.selectApprover = finder.castView(view, R.id.select_approver, "field 'selectApprover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls exactly the thirteen fields that bind() set. The click listeners stay attached to their
   * views.
   */
  @Override
  public void unbind(T target) {
    target.tvVisitTime = null;
    target.visitTime = null;
    target.selectTime = null;
    target.tvVisitorName = null;
    target.visitorName = null;
    target.tvIDcard = null;
    target.IDcard = null;
    target.tvAccess = null;
    target.access = null;
    target.selectAccess = null;
    target.commit = null;
    target.approver = null;
    target.selectApprover = null;
  }
}

/*
 * Wires the views of the visitor-details layout into a VisitorDetailsActivity. bind looks up each
 * id in the source through the ButterKnife finder, casts it to the field's type and stores it. It
 * also attaches a debounced click listener to the QR-code button that calls the activity's
 * onViewClicked. unbind clears the same thirteen fields, so the activity stops referencing its
 * views.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gardanex.faceAttendClient.R;

public class VisitorDetailsActivity$$ViewBinder<T extends com.gardanex.faceAttendClient.activity.VisitorDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the quoted string names the field
    // in that error, and castView reuses it if the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.branch, "field 'branch'");
    target.branch = finder.castView(view, R.id.branch, "field 'branch'");
    view = finder.findRequiredView(source, R.id.position, "field 'position'");
    target.position = finder.castView(view, R.id.position, "field 'position'");
    view = finder.findRequiredView(source, R.id.visitorName, "field 'visitorName'");
    target.visitorName = finder.castView(view, R.id.visitorName, "field 'visitorName'");
    view = finder.findRequiredView(source, R.id.visitTime, "field 'visitTime'");
    target.visitTime = finder.castView(view, R.id.visitTime, "field 'visitTime'");
    view = finder.findRequiredView(source, R.id.visitorDoc, "field 'visitorDoc'");
    target.visitorDoc = finder.castView(view, R.id.visitorDoc, "field 'visitorDoc'");
    view = finder.findRequiredView(source, R.id.access, "field 'access'");
    target.access = finder.castView(view, R.id.access, "field 'access'");
    // The description names both the field and onViewClicked because this single view backs the
    // field and also carries the click handler.
    view = finder.findRequiredView(source, R.id.btn_qrcode, "field 'btnQrcode' and method 'onViewClicked'");
    target.btnQrcode = finder.castView(view, R.id.btn_qrcode, "field 'btnQrcode'");
    // DebouncingOnClickListener ignores a click that arrives right after another one, so a quick
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          // target is final so the anonymous listener can capture it; the clicked view is passed
          // through because onViewClicked switches on its id.
          target.onViewClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.approval_process_container, "field 'approvalProcessContainer'");
    target.approvalProcessContainer = finder.castView(view, R.id.approval_process_container, "field 'approvalProcessContainer'");
    view = finder.findRequiredView(source, R.id.node_end, "field 'nodeEnd'");
    target.nodeEnd = finder.castView(view, R.id.node_end, "field 'nodeEnd'");
    view = finder.findRequiredView(source, R.id.layout_node, "field 'layoutNode'");
    target.layoutNode = finder.castView(view, R.id.layout_node, "field 'layoutNode'");
    view = finder.findRequiredView(source, R.id.node_progressBar, "field 'nodeProgressBar'");
    target.nodeProgressBar = finder.castView(view, R.id.node_progressBar, "field 'nodeProgressBar'");
  }

  /**
   * Nulls every field that bind assigned, so a later access through these fields finds null rather
   * than a detached view.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.username = null;
    target.branch = null;
    target.position = null;
    target.visitorName = null;
    target.visitTime = null;
    target.visitorDoc = null;
    target.access = null;
    target.btnQrcode = null;
    target.approvalProcessContainer = null;
    target.nodeEnd = null;
    target.layoutNode = null;
    target.nodeProgressBar = null;
  }
}

/*
 * Binds the rv_approver view to NextApproverListActivity.mApproverView when ButterKnife binds the
 * activity, and clears the field on unbind.
 */
package com.gardanex.faceAttendClient.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.gardanex.faceAttendClient.R;

public class NextApproverListActivity$$ViewBinder<T extends NextApproverListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks rv_approver.
    view = finder.findRequiredView(source, R.id.rv_approver, "field 'mApproverView'");
    target.mApproverView = finder.castView(view, R.id.rv_approver, "field 'mApproverView'");
  }

  @Override public void unbind(T target) {
    target.mApproverView = null;
  }
}

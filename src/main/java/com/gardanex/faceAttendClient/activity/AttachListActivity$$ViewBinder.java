/*
 * Binds the RecyclerView with id rv_approver to AttachListActivity.mAttachView. The lookup is
 * required, so bind fails when the layout lacks that view, and unbind clears the field again.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.gardanex.faceAttendClient.R;

public class AttachListActivity$$ViewBinder<T extends com.gardanex.faceAttendClient.activity.AttachListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_approver, "field 'mAttachView'");
    target.mAttachView = finder.castView(view, R.id.rv_approver, "field 'mAttachView'");
  }

  @Override public void unbind(T target) {
    target.mAttachView = null;
  }
}

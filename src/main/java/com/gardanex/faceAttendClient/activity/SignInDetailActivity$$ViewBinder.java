/*
 * Assigns the six views of the sign-in detail screen to the activity's fields. bind looks up each
 * id in the source, throwing if the view is absent, and casts it to the field type. unbind clears
 * the same six fields. No click handlers are attached here, so these views only display data.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.gardanex.faceAttendClient.R;

public class SignInDetailActivity$$ViewBinder<T extends SignInDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date_bar, "field 'dateBar'");
    target.dateBar = finder.castView(view, R.id.date_bar, "field 'dateBar'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.branch, "field 'branch'");
    target.branch = finder.castView(view, R.id.branch, "field 'branch'");
    // The detail screen adds one punch row per card entry into this container.
    view = finder.findRequiredView(source, R.id.kadian_container, "field 'kadianContainer'");
    target.kadianContainer = finder.castView(view, R.id.kadian_container, "field 'kadianContainer'");
    view = finder.findRequiredView(source, R.id.comment_info, "field 'commentInfo'");
    target.commentInfo = finder.castView(view, R.id.comment_info, "field 'commentInfo'");
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'll_Comment'");
    target.ll_Comment = finder.castView(view, R.id.ll_comment, "field 'll_Comment'");
  }

  @Override public void unbind(T target) {
    target.dateBar = null;
    target.name = null;
    target.branch = null;
    target.kadianContainer = null;
    target.commentInfo = null;
    target.ll_Comment = null;
  }
}

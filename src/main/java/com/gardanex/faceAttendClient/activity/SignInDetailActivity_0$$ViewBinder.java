/*
 * Binds SignInDetailActivity_0's view fields to views found in the given source through
 * ButterKnife's Finder, and sends taps on the back icon to the activity's onViewClicked. bind
 * looks up each id as a required view and casts it to the field's type. unbind clears the same
 * eight fields, so the activity stops holding references to its views.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gardanex.faceAttendClient.R;

public class SignInDetailActivity_0$$ViewBinder<T extends SignInDetailActivity_0> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error quoting the field description if the id is not
   * in the layout, so every bound id must exist in the activity's content view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.date_bar, "field 'dateBar'");
    target.dateBar = finder.castView(view, R.id.date_bar, "field 'dateBar'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.branch, "field 'branch'");
    target.branch = finder.castView(view, R.id.branch, "field 'branch'");
    view = finder.findRequiredView(source, R.id.kadian_container, "field 'kadianContainer'");
    target.kadianContainer = finder.castView(view, R.id.kadian_container, "field 'kadianContainer'");
    view = finder.findRequiredView(source, R.id.comment_info, "field 'commentInfo'");
    target.commentInfo = finder.castView(view, R.id.comment_info, "field 'commentInfo'");
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'll_Comment'");
    target.ll_Comment = finder.castView(view, R.id.ll_comment, "field 'll_Comment'");
    view = finder.findRequiredView(source, R.id.iv_back_icon, "field 'ivBackIcon' and method 'onViewClicked'");
    target.ivBackIcon = finder.castView(view, R.id.iv_back_icon, "field 'ivBackIcon'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself, so
    // a quick double tap on back reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Must mirror bind: every field assigned there is set back to null here.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.dateBar = null;
    target.name = null;
    target.branch = null;
    target.kadianContainer = null;
    target.commentInfo = null;
    target.ll_Comment = null;
    target.ivBackIcon = null;
  }
}

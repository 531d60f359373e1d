/*
 * Binds QRCodeActivity's ivQRcode to the view with id iv_QRcode in bind, where a missing view
 * makes findRequiredView throw, and sets the field back to null in unbind.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.gardanex.faceAttendClient.R;

public class QRCodeActivity$$ViewBinder<T extends QRCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_QRcode, "field 'ivQRcode'");
    target.ivQRcode = finder.castView(view, R.id.iv_QRcode, "field 'ivQRcode'");
  }

  @Override public void unbind(T target) {
    target.ivQRcode = null;
  }
}

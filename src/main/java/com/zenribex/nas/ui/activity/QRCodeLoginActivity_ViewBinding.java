package com.zenribex.nas.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.victor.loading.rotate.RotateLoading;
import com.zenribex.nas.R;

/**
 * Binds QRCodeLoginActivity's views by id. Each required lookup throws if the inflated layout
 * lacks that id or the view is not of the stated type.
 */
public class QRCodeLoginActivity_ViewBinding<T extends QRCodeLoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QRCodeLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'rlContainer'", FrameLayout.class);
    target.rotateLoading = Utils.findRequiredViewAsType(source, R.id.rotate_loading, "field 'rotateLoading'", RotateLoading.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlContainer = null;
    target.rotateLoading = null;

    this.target = null;
  }
}

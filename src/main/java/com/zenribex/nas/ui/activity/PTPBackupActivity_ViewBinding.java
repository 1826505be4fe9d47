package com.zenribex.nas.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;
import com.zenribex.nas.R;

/**
 * Binds PTPBackupActivity's views by id. Each required lookup throws if the inflated layout lacks
 * that id or the view is not of the stated type.
 */
public class PTPBackupActivity_ViewBinding<T extends PTPBackupActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PTPBackupActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}

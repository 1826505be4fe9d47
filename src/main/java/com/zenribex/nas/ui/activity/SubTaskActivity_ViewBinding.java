package com.zenribex.nas.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.BaseTitleBar;

/**
 * Binds SubTaskActivity's views by id. Each required lookup throws if the inflated layout lacks
 * that id or the view is not of the stated type.
 */
public class SubTaskActivity_ViewBinding<T extends SubTaskActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SubTaskActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}

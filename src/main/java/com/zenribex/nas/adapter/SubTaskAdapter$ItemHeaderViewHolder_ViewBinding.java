package com.zenribex.nas.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

/**
 * Binds SubTaskAdapter.ItemHeaderViewHolder's views by id. Each required lookup throws if the
 * inflated layout lacks that id or the view is not of the stated type.
 */
public class SubTaskAdapter$ItemHeaderViewHolder_ViewBinding<T extends SubTaskAdapter.ItemHeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SubTaskAdapter$ItemHeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_sticky_header, "field 'tvHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHeader = null;

    this.target = null;
  }
}

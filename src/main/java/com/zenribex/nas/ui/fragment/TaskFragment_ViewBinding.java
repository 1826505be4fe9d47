/*
 * Fills TaskFragment's list, empty-state container, empty-state text and empty-state image fields
 * from the inflated layout, and unbind clears those four fields again so the fragment keeps no
 * view references afterwards.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

/**
 * Binds TaskFragment's views by id. Each required lookup throws if the inflated layout lacks that
 * id or the view is not of the stated type.
 */
public class TaskFragment_ViewBinding<T extends TaskFragment> implements Unbinder {
  /**
   * Holds the fragment only between construction and unbind; null means cleared, and a second
   * unbind then throws IllegalStateException.
   */
  protected T target;

  @UiThread
  public TaskFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A failed lookup stops the constructor, leaving every later field unset.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.layout_empty = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'layout_empty'", LinearLayout.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.layout_empty = null;
    target.emptyTextView = null;
    target.emptyImageView = null;

    // Clearing this reference is what makes the repeat-unbind check above fire on a second call.
    this.target = null;
  }
}

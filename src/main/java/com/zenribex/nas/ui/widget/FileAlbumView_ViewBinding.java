/*
 * Wires a FileAlbumView to its layout. The constructor fills the target's recycler, empty-state
 * and refresh fields from the inflated source view, and unbind clears those fields along with the
 * target reference. The two calls pair one to one: unbind comes after the constructor, and only
 * once.
 */
package com.zenribex.nas.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;
import com.zenribex.nas.R;

/**
 * Binds FileAlbumView's views by id. Each required lookup throws if the inflated layout lacks that
 * id or the view is not of the stated type.
 */
public class FileAlbumView_ViewBinding<T extends FileAlbumView> implements Unbinder {
  protected T target;

  @UiThread
  public FileAlbumView_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here, so the clearing below runs at most
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mRefreshLayout = null;

    this.target = null;
  }
}

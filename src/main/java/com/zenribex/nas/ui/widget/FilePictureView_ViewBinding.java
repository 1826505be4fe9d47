/*
 * Holds the three view fields of a FilePictureView: it fills them from a source view when built
 * and sets them back to null in unbind.
 */
package com.zenribex.nas.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FilePictureView_ViewBinding<T extends FilePictureView> implements Unbinder {
  protected T target;

  @UiThread
  public FilePictureView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source or the view has another
    // type, so a layout change fails at bind time.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", CustomSwipeRefreshLayout.class);
    target.picView = Utils.findRequiredViewAsType(source, R.id.picView, "field 'picView'", StickyListHeadersListView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.picView = null;
    target.mEmptyLayout = null;

    this.target = null;
  }
}

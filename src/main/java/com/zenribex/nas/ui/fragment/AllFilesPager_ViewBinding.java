/*
 * Binds AllFilesPager's view fields to the views of fragment_all_file by id and nulls them again
 * on unbind.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.FileExploreView;
import com.zenribex.nas.ui.widget.FolderSelector;

public class AllFilesPager_ViewBinding<T extends AllFilesPager> implements Unbinder {
  protected T target;

  @UiThread
  public AllFilesPager_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a view missing from the layout or of another type throws here
    // instead of leaving a null field for initData.
    target.layout_file = Utils.findRequiredViewAsType(source, R.id.layout_file, "field 'layout_file'", RelativeLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", FileExploreView.class);
    target.sp = Utils.findRequiredView(source, R.id.sp, "field 'sp'");
    target.mFolderSelector = Utils.findRequiredViewAsType(source, R.id.et_navigate, "field 'mFolderSelector'", FolderSelector.class);
    target.tvConnectStatus = Utils.findRequiredViewAsType(source, R.id.tv_connect_status, "field 'tvConnectStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null, so each binding can only be cleared
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_file = null;
    target.mLoadingView = null;
    target.dirView = null;
    target.sp = null;
    target.mFolderSelector = null;
    target.tvConnectStatus = null;

    this.target = null;
  }
}

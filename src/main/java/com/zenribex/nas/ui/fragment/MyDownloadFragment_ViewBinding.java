/*
 * Connects the download fragment's five views to its fields and sends clicks on the delete button
 * to onPressDelete(). The constructor fills the fields and attaches the listener. unbind() clears
 * both and then the target, and a second call throws.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.BaseTitleBar;
import com.zenribex.nas.ui.widget.FileExploreView;
import com.zenribex.nas.ui.widget.FolderSelector;

public class MyDownloadFragment_ViewBinding<T extends MyDownloadFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the delete button so unbind() can detach its listener.
   */
  private View view2131362546;

  @UiThread
  public MyDownloadFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", FileExploreView.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.titleBottom = Utils.findRequiredViewAsType(source, R.id.titleBottom, "field 'titleBottom'", RelativeLayout.class);
    target.mPathView = Utils.findRequiredViewAsType(source, R.id.et_navigate, "field 'mPathView'", FolderSelector.class);
    // The delete button is looked up only to attach a listener, so no fragment field holds it.
    view = Utils.findRequiredView(source, R.id.task_delete, "method 'onPressDelete'");
    view2131362546 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dirView = null;
    target.layout_loading = null;
    target.titleBar = null;
    target.titleBottom = null;
    target.mPathView = null;

    // Removing the listener drops the button's reference to the fragment, which the anonymous
    // listener holds through target.
    view2131362546.setOnClickListener(null);
    view2131362546 = null;

    this.target = null;
  }
}

/*
 * Connects the nickname fragment's title bar and edit view to its fields and attaches no
 * listeners. unbind() nulls both fields and then the target, so a second call throws.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.BaseTitleBar;
import com.zenribex.nas.ui.widget.EditTextButtonView;

public class NickNameFragment_ViewBinding<T extends NickNameFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NickNameFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.edit_view = Utils.findRequiredViewAsType(source, R.id.edit_view, "field 'edit_view'", EditTextButtonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a repeated unbind(), because target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.edit_view = null;

    this.target = null;
  }
}

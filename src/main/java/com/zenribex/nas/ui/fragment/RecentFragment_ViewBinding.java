/*
 * Binds RecentFragment's two view fields by id from a root view and clears them again on unbind,
 * which throws if it is called a second time.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

public class RecentFragment_ViewBinding<T extends RecentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecentFragment_ViewBinding(T target, View source) {
    this.target = target;

    // layout_offline is looked up without a type check because the field is a plain View. The
    // lookup still throws if the id is absent.
    target.layout_offline = Utils.findRequiredView(source, R.id.layout_offline, "field 'layout_offline'");
    target.tx_content = Utils.findRequiredViewAsType(source, R.id.tx_content, "field 'tx_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_offline = null;
    target.tx_content = null;

    this.target = null;
  }
}

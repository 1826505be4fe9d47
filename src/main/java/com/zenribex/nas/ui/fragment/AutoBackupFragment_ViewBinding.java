/*
 * Binds AutoBackupFragment's title bar and three toggle rows to the views of fragment_autobackup
 * by id and clears them on unbind.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.BaseTitleBar;
import com.zenribex.nas.ui.widget.ToggleLayout;

public class AutoBackupFragment_ViewBinding<T extends AutoBackupFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AutoBackupFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups throw if a view is missing from the layout or has another type, so initData
    // never sees a null field.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.toggle_media = Utils.findRequiredViewAsType(source, R.id.toggle_media, "field 'toggle_media'", ToggleLayout.class);
    target.toggle_contacts = Utils.findRequiredViewAsType(source, R.id.toggle_contacts, "field 'toggle_contacts'", ToggleLayout.class);
    target.toggle_select_album = Utils.findRequiredViewAsType(source, R.id.toggle_select_album, "field 'toggle_select_album'", ToggleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so calling unbind twice throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.toggle_media = null;
    target.toggle_contacts = null;
    target.toggle_select_album = null;

    this.target = null;
  }
}

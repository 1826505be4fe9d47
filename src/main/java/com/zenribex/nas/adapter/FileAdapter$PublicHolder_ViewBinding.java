/*
 * Binds PublicHolder's three view fields by id from its row view when the holder is built. Each
 * lookup goes through findRequiredViewAsType, which fails if the id is missing or has the wrong
 * type. unbind nulls those fields and drops the target.
 */
package com.zenribex.nas.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

public class FileAdapter$PublicHolder_ViewBinding<T extends FileAdapter.PublicHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FileAdapter$PublicHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.layout_item = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layout_item'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mFileName = null;
    target.layout_item = null;

    this.target = null;
  }
}

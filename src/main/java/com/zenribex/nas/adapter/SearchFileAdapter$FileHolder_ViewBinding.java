/*
 * Connects a search-result file row holder to the seven views of its row layout, then clears those
 * links again. The constructor finds each view by id and assigns it to the holder's field, and
 * `unbind` sets each field back to null. The constructor has to run before `unbind`, and `unbind`
 * works only once.
 */
package com.zenribex.nas.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

/**
 * Keeps the bound holder until `unbind` clears it, so a null `target` means the bindings are
 * already gone.
 */
public class SearchFileAdapter$FileHolder_ViewBinding<T extends SearchFileAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchFileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // `findRequiredViewAsType` throws if the row layout has no view with this id or the view is
    // not an `ImageView`, so layout and holder must agree.
    target.mPlaying = Utils.findRequiredViewAsType(source, R.id.iv_playing, "field 'mPlaying'", ImageView.class);
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileTag = Utils.findRequiredViewAsType(source, R.id.tv_file_tag, "field 'mFileTag'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to `unbind` fails here because the first call left `target` null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPlaying = null;
    target.mFileIcon = null;
    target.mFileName = null;
    target.mFileTag = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mGoImage = null;

    // Dropping the reference last lets the null check above detect a repeated call.
    this.target = null;
  }
}

/*
 * The constructor fills all nine view fields of a FileAdapter.FileHolder from its row view. unbind
 * sets each of them back to null and drops the holder. unbind may run only once after the
 * constructor: a second call throws.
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
 * Binds FileAdapter.FileHolder's views by id. Each required lookup throws if the inflated layout
 * lacks that id or the view is not of the stated type.
 */
public class FileAdapter$FileHolder_ViewBinding<T extends FileAdapter.FileHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and that null is how a second
   * unbind is caught.
   */
  protected T target;

  @UiThread
  public FileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is used only in the exception message when the lookup fails.
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    // cb_file is bound as an ImageView, so the layout's view with that id must be an ImageView or
    // one of its subclasses.
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
    target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'mVideoIcon'", ImageView.class);
    target.mPublicIcon = Utils.findRequiredViewAsType(source, R.id.iv_public, "field 'mPublicIcon'", ImageView.class);
    target.mPlaying = Utils.findRequiredViewAsType(source, R.id.iv_playing, "field 'mPlaying'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field keeps the holder from holding references to views of a layout it no
    // longer uses.
    target.mFileIcon = null;
    target.mFileName = null;
    target.mFileDate = null;
    target.mFileSize = null;
    target.mSelectedButton = null;
    target.mGoImage = null;
    target.mVideoIcon = null;
    target.mPublicIcon = null;
    target.mPlaying = null;

    this.target = null;
  }
}

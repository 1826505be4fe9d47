/*
 * The constructor fills the four album row views of a FileAlbumAdapter.ViewHolder. unbind clears
 * them and drops the holder. A second unbind throws.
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
 * Binds FileAlbumAdapter.ViewHolder's views by id. Each required lookup throws if the inflated
 * layout lacks that id or the view is not of the stated type.
 */
public class FileAlbumAdapter$ViewHolder_ViewBinding<T extends FileAlbumAdapter.ViewHolder> implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind; that null is how a repeated unbind is
   * caught.
   */
  protected T target;

  @UiThread
  public FileAlbumAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted description appears only in the exception message when the id is missing or has
    // the wrong type.
    target.tv_album_name = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tv_album_name'", TextView.class);
    target.tv_album_count = Utils.findRequiredViewAsType(source, R.id.tv_album_count, "field 'tv_album_count'", TextView.class);
    target.tv_album_date = Utils.findRequiredViewAsType(source, R.id.tv_album_date, "field 'tv_album_date'", TextView.class);
    target.iv_album = Utils.findRequiredViewAsType(source, R.id.iv_album, "field 'iv_album'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_album_name = null;
    target.tv_album_count = null;
    target.tv_album_date = null;
    target.iv_album = null;

    // Dropping the holder makes any later unbind fail the check above.
    this.target = null;
  }
}

/*
 * Copies five views from the fragment's inflated layout into the fragment's fields when
 * constructed, and unbind nulls those same fields, so the fragment holds its views only between
 * the two calls.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds QRSecondLoginFragment's views by id. Each required lookup throws if the inflated layout
 * lacks that id or the view is not of the stated type.
 */
public class QRSecondLoginFragment_ViewBinding<T extends QRSecondLoginFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here means the bindings are already
   * cleared, so a second unbind throws.
   */
  protected T target;

  @UiThread
  public QRSecondLoginFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The lookups run in this order, so the first missing or mistyped view throws and every field
    // after it stays unset.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'avatarView'", CircleImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickName'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.btnChangeAccount = Utils.findRequiredViewAsType(source, R.id.tv_change_account, "field 'btnChangeAccount'", TextView.class);
    target.btnLANScan = Utils.findRequiredViewAsType(source, R.id.btn_LAN_scan, "field 'btnLANScan'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.tvNickName = null;
    target.btnLogin = null;
    target.btnChangeAccount = null;
    target.btnLANScan = null;

    this.target = null;
  }
}

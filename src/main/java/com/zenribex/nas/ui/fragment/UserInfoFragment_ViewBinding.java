/*
 * Wires UserInfoFragment to its layout. It assigns four views to the fragment's fields and
 * attaches click listeners on four other views that call the fragment's @OnClick methods. unbind
 * undoes all of this exactly once. The constructor must run after the layout is inflated, and
 * unbind before the views are released.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.BaseTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoFragment_ViewBinding<T extends UserInfoFragment> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept only so unbind can detach its listener.
   */
  private View view2131624239;

  private View view2131624240;

  private View view2131624241;

  private View view2131624242;

  @UiThread
  public UserInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the string names the field in that error.
    target.img_user = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'img_user'", CircleImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.tx_account = Utils.findRequiredViewAsType(source, R.id.tx_account, "field 'tx_account'", TextView.class);
    target.tx_nickname = Utils.findRequiredViewAsType(source, R.id.tx_nickname, "field 'tx_nickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_img, "method 'onSelectPhoto'");
    view2131624239 = view;
    // DebouncingOnClickListener drops rapid repeated taps, so a handler such as onClickLogout is
    // not started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_nickname, "method 'onSelectNickName'");
    view2131624240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectNickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_account, "method 'onSelectAccount'");
    view2131624241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClickLogout'");
    view2131624242 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because target was cleared to null at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_user = null;
    target.titleBar = null;
    target.tx_account = null;
    target.tx_nickname = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    view2131624239.setOnClickListener(null);
    view2131624239 = null;
    view2131624240.setOnClickListener(null);
    view2131624240 = null;
    view2131624241.setOnClickListener(null);
    view2131624241 = null;
    view2131624242.setOnClickListener(null);
    view2131624242 = null;

    this.target = null;
  }
}

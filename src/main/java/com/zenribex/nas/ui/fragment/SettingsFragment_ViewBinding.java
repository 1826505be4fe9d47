/*
 * Binds SettingsFragment's title bar, the two version texts, the update frame and the update icon
 * from a root view. Debounced clicks on the icon are routed to appUpdate. unbind nulls those
 * fields, detaches the icon's listener, and throws if the binding was already cleared.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.BaseTitleBar;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
  protected T target;

  /**
   * This reference is kept so unbind can still detach the listener after the fragment's own field
   * has been nulled.
   */
  private View ivSettingAppUpdateView;

  @UiThread
  public SettingsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.tv_setting_app_ver = Utils.findRequiredViewAsType(source, R.id.tv_setting_app_ver, "field 'tv_setting_app_ver'", TextView.class);
    target.tv_setting_fw_ver = Utils.findRequiredViewAsType(source, R.id.tv_setting_fw_ver, "field 'tv_setting_fw_ver'", TextView.class);
    target.fl_app_update = Utils.findRequiredViewAsType(source, R.id.fl_app_update, "field 'fl_app_update'", FrameLayout.class);
    // A single lookup serves both the field and the click handler. castView then checks the type
    // and throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_setting_app_update, "field 'iv_setting_app_update' and method 'appUpdate'");
    target.iv_setting_app_update = Utils.castView(view, R.id.iv_setting_app_update, "field 'iv_setting_app_update'", ImageView.class);
    ivSettingAppUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tv_setting_app_ver = null;
    target.tv_setting_fw_ver = null;
    target.fl_app_update = null;
    target.iv_setting_app_update = null;

    ivSettingAppUpdateView.setOnClickListener(null);
    ivSettingAppUpdateView = null;

    // target is cleared last, which makes any later call to unbind throw.
    this.target = null;
  }
}

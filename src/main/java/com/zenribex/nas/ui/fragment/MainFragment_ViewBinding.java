/*
 * Finds MainFragment's five bound views in the given root, casts them to their field types and
 * assigns them. It wires the music, setting and logout views to onViewClicked. unbind reverses
 * this: it nulls those fields, removes the three click listeners and drops the target.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

/**
 * Binds MainFragment's views and routes the three clickable ones to onViewClicked. unbind may run
 * only once.
 */
public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * target's fields are nulled.
   */
  private View view2131361909;

  private View view2131362475;

  private View view2131362474;

  @UiThread
  public MainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, and it appears in the error raised when
    // the layout lacks the view.
    view = Utils.findRequiredView(source, R.id.btn_music, "field 'btn_music' and method 'onViewClicked'");
    target.btn_music = Utils.castView(view, R.id.btn_music, "field 'btn_music'", ImageButton.class);
    view2131361909 = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap opens
    // settings or a dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlyt_mian_menu = Utils.findRequiredViewAsType(source, R.id.rlyt_mian_menu, "field 'rlyt_mian_menu'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rtly_mian_setting, "field 'rtly_mian_setting' and method 'onViewClicked'");
    target.rtly_mian_setting = Utils.castView(view, R.id.rtly_mian_setting, "field 'rtly_mian_setting'", LinearLayout.class);
    view2131362475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rtly_mian_logout, "field 'llMainlogout' and method 'onViewClicked'");
    target.llMainlogout = Utils.castView(view, R.id.rtly_mian_logout, "field 'llMainlogout'", LinearLayout.class);
    view2131362474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_main_bottom_menu = Utils.findRequiredViewAsType(source, R.id.tv_main_bottom_menu, "field 'tv_main_bottom_menu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is null after the first call, a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_music = null;
    target.rlyt_mian_menu = null;
    target.rtly_mian_setting = null;
    target.llMainlogout = null;
    target.tv_main_bottom_menu = null;

    // Removing the listeners stops the views from calling into a fragment whose fields are already
    // null.
    view2131361909.setOnClickListener(null);
    view2131361909 = null;
    view2131362475.setOnClickListener(null);
    view2131362475 = null;
    view2131362474.setOnClickListener(null);
    view2131362474 = null;

    this.target = null;
  }
}

/*
 * Connects a QRLoginFragment's view fields to views found by id in a root view. It routes clicks
 * on the refresh button and on the LAN scan view to the fragment's single onClick method. The
 * constructor does every lookup and attaches both listeners. unbind undoes this by nulling the
 * fragment's fields and detaching both listeners, and it can run only once.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.victor.loading.rotate.RotateLoading;

public class QRLoginFragment_ViewBinding<T extends QRLoginFragment> implements Unbinder {
  protected T target;

  /**
   * This reference is kept only so unbind can clear the button's click listener.
   */
  private View btnRefreshQRView;

  /**
   * The LAN scan view is bound only for its click and has no field on the fragment, so unbind
   * detaches it through this reference alone.
   */
  private View tvLANScanView;

  @UiThread
  public QRLoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has the wrong type.
    // A layout that lacks any of these views therefore fails here instead of leaving a null field
    // to fail later.
    target.ivQRCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQRCode'", ImageView.class);
    target.rlQRInvalid = Utils.findRequiredViewAsType(source, R.id.rl_qr_invalid, "field 'rlQRInvalid'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_refresh_qr, "field 'btnRefreshQR' and method 'onClick'");
    target.btnRefreshQR = Utils.castView(view, R.id.btn_refresh_qr, "field 'btnRefreshQR'", Button.class);
    btnRefreshQRView = view;
    // Debouncing drops a click that arrives too soon after one already handled, so rapid taps
    // reach onClick once. Both views call the same target method, which has to tell them apart by
    // the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvInvaildTip = Utils.findRequiredViewAsType(source, R.id.tv_qr_tip, "field 'tvInvaildTip'", TextView.class);
    target.tvBottomTip = Utils.findRequiredViewAsType(source, R.id.tv_qr_tip2, "field 'tvBottomTip'", TextView.class);
    target.ivShadowBack = Utils.findRequiredViewAsType(source, R.id.iv_shadow, "field 'ivShadowBack'", ImageView.class);
    target.rotateLoading = Utils.findRequiredViewAsType(source, R.id.rotate_loading, "field 'rotateLoading'", RotateLoading.class);
    target.ivLogoContent = Utils.findRequiredViewAsType(source, R.id.iv_logo_content, "field 'ivLogoContent'", ImageView.class);
    target.ivScanLogo = Utils.findRequiredViewAsType(source, R.id.iv_scan_logo, "field 'ivScanLogo'", ImageView.class);
    target.llQRContent = Utils.findRequiredViewAsType(source, R.id.ll_qr_content, "field 'llQRContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_LAN_scan, "method 'onClick'");
    tvLANScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivQRCode = null;
    target.rlQRInvalid = null;
    target.btnRefreshQR = null;
    target.tvInvaildTip = null;
    target.tvBottomTip = null;
    target.ivShadowBack = null;
    target.rotateLoading = null;
    target.ivLogoContent = null;
    target.ivScanLogo = null;
    target.llQRContent = null;

    btnRefreshQRView.setOnClickListener(null);
    btnRefreshQRView = null;
    tvLANScanView.setOnClickListener(null);
    tvLANScanView = null;

    this.target = null;
  }
}

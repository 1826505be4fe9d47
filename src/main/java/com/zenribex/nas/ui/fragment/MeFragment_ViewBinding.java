/*
 * Connects MeFragment to its inflated layout. The constructor looks up each view by id in source
 * and stores the user image and three text views in the fragment's fields. It also attaches click
 * listeners that forward to the fragment's handlers. unbind reverses this: it clears those fields,
 * removes every listener and drops the target. It may run only once per binding.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the bound fragment in target until unbind; a null target marks the binding as already
 * released.
 */
public class MeFragment_ViewBinding<T extends MeFragment> implements Unbinder {
  protected T target;

  /**
   * Each view field keeps a view that received a click listener, only so unbind can detach that
   * listener later; the text views get no listener and so need no field.
   */
  private View viewImgUser;

  private View viewLayoutBackup;

  private View viewLayoutLike;

  private View viewLayoutSafe;

  private View viewLayoutCloud;

  private View viewLayoutDownload;

  private View viewLayoutRecycle;

  private View viewLayoutAdvance;

  private View viewLayoutSettings;

  @UiThread
  public MeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception Utils.findRequiredView raises when the id is
    // not found in source, so a layout without img_user fails here at bind time rather than later
    // through a null field.
    view = Utils.findRequiredView(source, R.id.img_user, "field 'img_user' and method 'onClickInfo'");
    // castView checks that the found view is a CircleImageView before it is stored in the
    // fragment's img_user field.
    target.img_user = Utils.castView(view, R.id.img_user, "field 'img_user'", CircleImageView.class);
    viewImgUser = view;
    // The debouncing listener filters rapid repeated clicks before doClick forwards to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInfo();
      }
    });
    target.tx_phone = Utils.findRequiredViewAsType(source, R.id.tx_phone, "field 'tx_phone'", TextView.class);
    target.tx_storage = Utils.findRequiredViewAsType(source, R.id.tx_storage, "field 'tx_storage'", TextView.class);
    target.device_storage_info = Utils.findRequiredViewAsType(source, R.id.device_storage_info, "field 'device_storage_info'", TextView.class);
    // The eight layout rows are bound only for clicks, so the local view is reused and each row is
    // saved to its own field before its listener is attached.
    view = Utils.findRequiredView(source, R.id.layout_backup, "method 'onClickBackup'");
    viewLayoutBackup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackup();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_like, "method 'onClickLike'");
    viewLayoutLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLike();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_safe, "method 'onClickSafe'");
    viewLayoutSafe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSafe();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cloud, "method 'onClickCloud'");
    viewLayoutCloud = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloud();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_download, "method 'onClickDownload'");
    viewLayoutDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_recycle, "method 'onClickRecycle'");
    viewLayoutRecycle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecycle();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_advance, "method 'onClickAdvance'");
    viewLayoutAdvance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdvance();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_settings, "method 'onClickSettings'");
    viewLayoutSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSettings();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fragment fields are cleared first so the fragment stops referring to views of the destroyed
    // layout.
    target.img_user = null;
    target.tx_phone = null;
    target.tx_storage = null;
    target.device_storage_info = null;

    // Each listener is removed because its anonymous class holds the target; the view reference is
    // dropped right after.
    viewImgUser.setOnClickListener(null);
    viewImgUser = null;
    viewLayoutBackup.setOnClickListener(null);
    viewLayoutBackup = null;
    viewLayoutLike.setOnClickListener(null);
    viewLayoutLike = null;
    viewLayoutSafe.setOnClickListener(null);
    viewLayoutSafe = null;
    viewLayoutCloud.setOnClickListener(null);
    viewLayoutCloud = null;
    viewLayoutDownload.setOnClickListener(null);
    viewLayoutDownload = null;
    viewLayoutRecycle.setOnClickListener(null);
    viewLayoutRecycle = null;
    viewLayoutAdvance.setOnClickListener(null);
    viewLayoutAdvance = null;
    viewLayoutSettings.setOnClickListener(null);
    viewLayoutSettings = null;

    // Cleared last, so the check above rejects any later call.
    this.target = null;
  }
}

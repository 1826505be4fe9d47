/*
 * Binds DeviceSearchFragment's recycler, status view and refresh button to its fields, and
 * forwards taps on the button to onBtnClick. The constructor expects the inflated layout; unbind
 * detaches the listener and nulls each field and the target, after which this binding cannot be
 * used again.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.zenribex.nas.R;

/**
 * Binds DeviceSearchFragment's views by id and routes its clicks. Each required lookup throws if
 * the inflated layout lacks that id or the view is not of the stated type.
 */
public class DeviceSearchFragment_ViewBinding<T extends DeviceSearchFragment> implements Unbinder {
  protected T target;

  private View viewBtnRefresh;

  @UiThread
  public DeviceSearchFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.statusview, "field 'statusView'", MultipleStatusView.class);
    // The refresh button is looked up once and then used twice: cast into the btn_refresh field
    // and given the click listener.
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btn_refresh' and method 'onBtnClick'");
    target.btn_refresh = Utils.castView(view, R.id.btn_refresh, "field 'btn_refresh'", Button.class);
    viewBtnRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Reached through the debouncing listener, so a burst of quick taps calls onBtnClick only
        // once.
        target.onBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against calling unbind twice; the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.statusView = null;
    target.btn_refresh = null;

    viewBtnRefresh.setOnClickListener(null);
    viewBtnRefresh = null;

    this.target = null;
  }
}

/*
 * Fills TaskListFragment's tab strip, pager and title bar fields from the inflated layout, and
 * unbind nulls the same three fields so the fragment drops its view references.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.BaseTitleBar;

/**
 * Binds TaskListFragment's views by id. Each required lookup throws if the inflated layout lacks
 * that id or the view is not of the stated type.
 */
public class TaskListFragment_ViewBinding<T extends TaskListFragment> implements Unbinder {
  /**
   * Null once unbind has run, which is what makes a second unbind throw.
   */
  protected T target;

  @UiThread
  public TaskListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in this order, so a missing id stops binding and leaves the remaining fields
    // unset.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;
    target.titleBar = null;

    this.target = null;
  }
}

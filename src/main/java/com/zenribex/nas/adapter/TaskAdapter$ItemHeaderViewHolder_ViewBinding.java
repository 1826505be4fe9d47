/*
 * Connects a section header row to an ItemHeaderViewHolder. Three text views are assigned to its
 * fields, and the clear and state views also get debouncing click listeners that call onPressClear
 * and onPressState on the holder. The two clickable views are kept in fields so that unbind can
 * detach their listeners before it clears every reference. A second unbind throws.
 */
package com.zenribex.nas.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

public class TaskAdapter$ItemHeaderViewHolder_ViewBinding<T extends TaskAdapter.ItemHeaderViewHolder> implements Unbinder {
  protected T target;

  private View view2131362625;

  private View view2131362654;

  @UiThread
  public TaskAdapter$ItemHeaderViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_sticky_header, "field 'tvHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_clear, "field 'tvClear' and method 'onPressClear'");
    target.tvClear = Utils.castView(view, R.id.tv_header_clear, "field 'tvClear'", TextView.class);
    // Kept only so that unbind can remove this view's listener later.
    view2131362625 = view;
    // A DebouncingOnClickListener ignores a click that comes too soon after another one, so a
    // quick double tap reaches onPressClear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sticky_state, "field 'tvState' and method 'onPressState'");
    target.tvState = Utils.castView(view, R.id.tv_sticky_state, "field 'tvState'", TextView.class);
    view2131362654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressState();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Once target is null the bindings are gone, so a repeated call fails here before touching any
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHeader = null;
    target.tvClear = null;
    target.tvState = null;

    // The listeners are detached before the references are dropped, so the views stop calling into
    // a released holder.
    view2131362625.setOnClickListener(null);
    view2131362625 = null;
    view2131362654.setOnClickListener(null);
    view2131362654 = null;

    this.target = null;
  }
}

/*
 * Fills the view fields of a BaseTitleBar that ButterKnife.bind uses: the constructor looks up
 * each id inside source and assigns the view to the matching field of target, and unbind sets
 * those fields back to null. The constructor is marked for the UI thread, and unbind succeeds only
 * once per instance.
 */
package com.zenribex.nas.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

public class BaseTitleBar_ViewBinding<T extends BaseTitleBar> implements Unbinder {
  protected T target;

  @UiThread
  public BaseTitleBar_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view has a different
    // type, naming the quoted field in the message, so a layout that drops one of these ids fails
    // at bind time instead of later.
    target.left_buttons = Utils.findRequiredViewAsType(source, R.id.left_buttons, "field 'left_buttons'", RelativeLayout.class);
    target.right_buttons = Utils.findRequiredViewAsType(source, R.id.right_buttons, "field 'right_buttons'", RelativeLayout.class);
    target.fw_title_back = Utils.findRequiredViewAsType(source, R.id.fw_title_back, "field 'fw_title_back'", ImageView.class);
    // fw_task_layout is declared as a plain View, so only its presence is checked, not its type.
    target.fw_task_layout = Utils.findRequiredView(source, R.id.fw_task_layout, "field 'fw_task_layout'");
    target.fw_select_all = Utils.findRequiredViewAsType(source, R.id.fw_edit_btn_select_all, "field 'fw_select_all'", TextView.class);
    target.fw_title_text = Utils.findRequiredViewAsType(source, R.id.fw_title_text, "field 'fw_title_text'", TextView.class);
    target.fw_sub_title_text = Utils.findRequiredViewAsType(source, R.id.fw_title_sub_text, "field 'fw_sub_title_text'", TextView.class);
    target.fw_btn_plus = Utils.findRequiredViewAsType(source, R.id.fw_btn_plus, "field 'fw_btn_plus'", ImageView.class);
    target.fw_btn_edit = Utils.findRequiredViewAsType(source, R.id.fw_btn_edit, "field 'fw_btn_edit'", ImageView.class);
    target.fw_cancel = Utils.findRequiredViewAsType(source, R.id.fw_edit_btn_cancel, "field 'fw_cancel'", ImageView.class);
    target.task_bar_state = Utils.findRequiredViewAsType(source, R.id.task_bar_state, "field 'task_bar_state'", ImageView.class);
    target.task_bar_count = Utils.findRequiredViewAsType(source, R.id.task_bar_count, "field 'task_bar_count'", TextView.class);
    target.task_bar_failed = Utils.findRequiredViewAsType(source, R.id.task_bar_failed, "field 'task_bar_failed'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target also serves as the bound flag: after the first unbind it is null, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.left_buttons = null;
    target.right_buttons = null;
    target.fw_title_back = null;
    target.fw_task_layout = null;
    target.fw_select_all = null;
    target.fw_title_text = null;
    target.fw_sub_title_text = null;
    target.fw_btn_plus = null;
    target.fw_btn_edit = null;
    target.fw_cancel = null;
    target.task_bar_state = null;
    target.task_bar_count = null;
    target.task_bar_failed = null;

    this.target = null;
  }
}

/*
 * Connects the views of one task row to the fields of an ItemChildViewHolder, and later releases
 * them. The constructor looks up six views by id in the inflated row and assigns them to the
 * holder. unbind sets those same fields and the target to null, so each binding can be released
 * only once.
 */
package com.zenribex.nas.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.ButtonCircleProgressBar;

public class TaskAdapter$ItemChildViewHolder_ViewBinding<T extends TaskAdapter.ItemChildViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TaskAdapter$ItemChildViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view is not of the
    // given class. The quoted text names the field in that error.
    target.mTaskIcon = Utils.findRequiredViewAsType(source, R.id.iv_task_icon, "field 'mTaskIcon'", ImageView.class);
    target.mOperateButton = Utils.findRequiredViewAsType(source, R.id.iv_operate, "field 'mOperateButton'", ButtonCircleProgressBar.class);
    target.layout_operate = Utils.findRequiredViewAsType(source, R.id.layout_operate, "field 'layout_operate'", RelativeLayout.class);
    target.mTaskName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTaskName'", TextView.class);
    target.mTaskStatus = Utils.findRequiredViewAsType(source, R.id.tv_task_status, "field 'mTaskStatus'", TextView.class);
    target.mTaskSpeed = Utils.findRequiredViewAsType(source, R.id.tv_task_speed, "field 'mTaskSpeed'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so the same binding must not be
    // released twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTaskIcon = null;
    target.mOperateButton = null;
    target.layout_operate = null;
    target.mTaskName = null;
    target.mTaskStatus = null;
    target.mTaskSpeed = null;

    this.target = null;
  }
}

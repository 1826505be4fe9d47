/*
 * Binds the five child views of a sub-task row to the matching fields of an ItemChildViewHolder.
 * The constructor looks each view up by id in the inflated row. unbind() later nulls those fields
 * and drops the holder, so views are not held after release.
 */
package com.zenribex.nas.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

public class SubTaskAdapter$ItemChildViewHolder_ViewBinding<T extends SubTaskAdapter.ItemChildViewHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public SubTaskAdapter$ItemChildViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // If the layout lacks this id or holds a different view type, the lookup fails with an
        // error that names the field.
        target.mTaskIcon = Utils.findRequiredViewAsType(source, R.id.iv_task_icon, "field 'mTaskIcon'", ImageView.class);
        target.mTaskName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTaskName'", TextView.class);
        target.mTaskStatus = Utils.findRequiredViewAsType(source, R.id.tv_task_status, "field 'mTaskStatus'", TextView.class);
        target.mTaskSpeed = Utils.findRequiredViewAsType(source, R.id.tv_task_speed, "field 'mTaskSpeed'", TextView.class);
        target.mTaskSize = Utils.findRequiredViewAsType(source, R.id.tv_task_size, "field 'mTaskSize'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind() call finds target already null and throws instead of silently doing
        // nothing.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTaskIcon = null;
        target.mTaskName = null;
        target.mTaskStatus = null;
        target.mTaskSpeed = null;
        target.mTaskSize = null;

        this.target = null;
    }
}

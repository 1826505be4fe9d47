/*
 * Binds the four views of a PTPBackupAdapter row to its ViewHolder fields: the constructor looks
 * each one up by id in the source view and checks its type, and unbind clears them again. unbind
 * may run only once per binding, because a second call finds target already null and throws.
 */
package com.zenribex.nas.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

public class PTPBackupAdapter$ViewHolder_ViewBinding<T extends PTPBackupAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public PTPBackupAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name in its message if the id is missing or the
        // view has another type.
        target.progressbar_progress = Utils.findRequiredViewAsType(source, R.id.progressbar_progress, "field 'progressbar_progress'", ProgressBar.class);
        target.tx_info = Utils.findRequiredViewAsType(source, R.id.tx_info, "field 'tx_info'", TextView.class);
        target.tx_left = Utils.findRequiredViewAsType(source, R.id.tx_left, "field 'tx_left'", TextView.class);
        target.tx_speed = Utils.findRequiredViewAsType(source, R.id.tx_speed, "field 'tx_speed'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the holder's references to the row's views.
        target.progressbar_progress = null;
        target.tx_info = null;
        target.tx_left = null;
        target.tx_speed = null;

        this.target = null;
    }
}

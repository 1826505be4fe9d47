/*
 * Binds the fragment's format progress bar and progress text from the root view when constructed,
 * and clears both fields on unbind; the binding holds its target only between those two calls.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

public class DiskGuideThreeFragment_ViewBinding<T extends DiskGuideThreeFragment> implements Unbinder {
    protected T target;

    @UiThread
    public DiskGuideThreeFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Required lookups fail with an exception naming the field if the id is missing or the
        // view has another type.
        target.format_progress = Utils.findRequiredViewAsType(source, R.id.format_progress, "field 'format_progress'", ProgressBar.class);
        target.tx_progress = Utils.findRequiredViewAsType(source, R.id.tx_progress, "field 'tx_progress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Target is null after the first unbind, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.format_progress = null;
        target.tx_progress = null;

        this.target = null;
    }
}

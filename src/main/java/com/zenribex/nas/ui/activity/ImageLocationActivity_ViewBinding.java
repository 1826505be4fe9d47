/*
 * Links the activity's title and picture-list fields to views found under a source view, and sets
 * those fields back to null on unbind.
 */
package com.zenribex.nas.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ImageLocationActivity_ViewBinding<T extends ImageLocationActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ImageLocationActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Both lookups are required: if either view id is missing, or its view has another type,
        // construction fails instead of leaving a null field.
        target.tvImageName = Utils.findRequiredViewAsType(source, R.id.tvImageName, "field 'tvImageName'", TextView.class);
        target.picView = Utils.findRequiredViewAsType(source, R.id.picView, "field 'picView'", StickyListHeadersListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works once; the target is cleared at the end, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvImageName = null;
        target.picView = null;

        this.target = null;
    }
}

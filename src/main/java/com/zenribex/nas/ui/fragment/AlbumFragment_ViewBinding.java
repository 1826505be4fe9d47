/*
 * Binds AlbumFragment's views using ButterKnife: the constructor looks up three views by id in
 * source and assigns them to the target's fields, failing if a required view is missing or has the
 * wrong type. unbind clears those fields and the target reference.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.FilePictureView;

public class AlbumFragment_ViewBinding<T extends AlbumFragment> implements Unbinder {
    protected T target;

    @UiThread
    public AlbumFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.pictureView = Utils.findRequiredViewAsType(source, R.id.pictureView, "field 'pictureView'", FilePictureView.class);
        target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
        target.layout_offline = Utils.findRequiredView(source, R.id.layout_offline, "field 'layout_offline'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Because the first unbind clears target, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pictureView = null;
        target.layout_loading = null;
        target.layout_offline = null;

        this.target = null;
    }
}

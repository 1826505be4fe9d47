/*
 * Connects BackupFileFragment's annotated fields and click handlers to the views of its layout.
 * The constructor looks up each required view in source and stores it in the fragment's field. It
 * gives the title_album, title_exit and upload_to_dir views listeners that call onSelectAll,
 * onExitPress and startUpload. It keeps those three views so unbind can detach their listeners and
 * null every field; unbind may run only once per binding.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BackupFileFragment_ViewBinding<T extends BackupFileFragment>
        implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null, which is how a second unbind call is detected.
     */
    protected T target;

    /**
     * Clicked views kept only so unbind can remove their listeners.
     */
    private View view2131362570;

    private View view2131362575;

    private View view2131362719;

    @UiThread
    public BackupFileFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException naming the field if the layout lacks
        // that id, so a missing view is reported at binding time rather than as a later null.
        target.title_back = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'title_back'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.title_album, "field 'title_all' and method 'onSelectAll'");
        target.title_all = Utils.castView(view, R.id.title_album, "field 'title_all'", TextView.class);
        view2131362570 = view;
        // DebouncingOnClickListener ignores taps that arrive in immediate succession, so a quick
        // double tap runs onSelectAll once instead of selecting and then cancelling.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectAll();
            }
        });
        target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_exit, "field 'title_exit' and method 'onExitPress'");
        target.title_exit = Utils.castView(view, R.id.title_exit, "field 'title_exit'", TextView.class);
        view2131362575 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExitPress();
            }
        });
        target.picView = Utils.findRequiredViewAsType(source, R.id.picView, "field 'picView'", StickyListHeadersListView.class);
        target.titleBottom = Utils.findRequiredViewAsType(source, R.id.titleBottom, "field 'titleBottom'", RelativeLayout.class);
        target.upload_path = Utils.findRequiredViewAsType(source, R.id.upload_path, "field 'upload_path'", RelativeLayout.class);
        target.upload_tag = Utils.findRequiredViewAsType(source, R.id.upload_tag, "field 'upload_tag'", RelativeLayout.class);
        target.text_tag_count = Utils.findRequiredViewAsType(source, R.id.text_tag_count, "field 'text_tag_count'", TextView.class);
        target.upload_to_dir_text = Utils.findRequiredViewAsType(source, R.id.upload_to_dir_text, "field 'upload_to_dir_text'", TextView.class);
        target.text_num = Utils.findRequiredViewAsType(source, R.id.upload_select_num, "field 'text_num'", TextView.class);
        // upload_to_dir has no field in the fragment; it is looked up only to attach the
        // startUpload listener.
        view = Utils.findRequiredView(source, R.id.upload_to_dir, "method 'startUpload'");
        view2131362719 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startUpload();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws because target was cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title_back = null;
        target.title_all = null;
        target.title_text = null;
        target.title_exit = null;
        target.picView = null;
        target.titleBottom = null;
        target.upload_path = null;
        target.upload_tag = null;
        target.text_tag_count = null;
        target.upload_to_dir_text = null;
        target.text_num = null;

        // Removing the listeners stops later clicks from reaching a fragment whose view fields are
        // already null.
        view2131362570.setOnClickListener(null);
        view2131362570 = null;
        view2131362575.setOnClickListener(null);
        view2131362575 = null;
        view2131362719.setOnClickListener(null);
        view2131362719 = null;

        this.target = null;
    }
}

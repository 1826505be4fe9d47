/*
 * Connects BackupMediaSettingFragment's annotated fields and click handlers to its layout. The
 * constructor finds each required view in source and assigns it to the fragment's field. It gives
 * the picture row, video row and confirm row listeners that call onSelectPicture, onSelectVideo
 * and onConfirm. Those three views are kept so unbind can remove the listeners before clearing the
 * fields; after unbind the binding holds no fragment, and a further call throws.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.BaseTitleBar;

public class BackupMediaSettingFragment_ViewBinding<T extends BackupMediaSettingFragment>
        implements Unbinder {
    /**
     * Fragment receiving the views; nulled at the end of unbind.
     */
    protected T target;

    /**
     * Views with listeners, kept only so unbind can detach them.
     */
    private View view2131362223;

    private View view2131362225;

    private View view2131362222;

    @UiThread
    public BackupMediaSettingFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // A required view missing from the layout makes the lookup throw IllegalStateException
        // with this description, so the fragment never starts with a null field.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
        target.albumView = Utils.findRequiredViewAsType(source, R.id.albumView, "field 'albumView'", RecyclerView.class);
        target.titleBottom = Utils.findRequiredViewAsType(source, R.id.titleBottom, "field 'titleBottom'", RelativeLayout.class);
        View view = Utils.findRequiredView(source, R.id.layout_backup_picture, "field 'layout_backup_picture' and method 'onSelectPicture'");
        target.layout_backup_picture = Utils.castView(view, R.id.layout_backup_picture, "field 'layout_backup_picture'", LinearLayout.class);
        view2131362223 = view;
        // The debouncing listener ignores repeat taps in quick succession, so a quick double tap
        // toggles picture backup once instead of flipping it back.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectPicture();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_backup_video, "field 'layout_backup_video' and method 'onSelectVideo'");
        target.layout_backup_video = Utils.castView(view, R.id.layout_backup_video, "field 'layout_backup_video'", LinearLayout.class);
        view2131362225 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectVideo();
            }
        });
        target.iv_picture_backup_choose = Utils.findRequiredViewAsType(source, R.id.iv_picture_backup_choose, "field 'iv_picture_backup_choose'", ImageView.class);
        target.iv_video_backup_choose = Utils.findRequiredViewAsType(source, R.id.iv_video_backup_choose, "field 'iv_video_backup_choose'", ImageView.class);
        target.text_num = Utils.findRequiredViewAsType(source, R.id.backup_select_num, "field 'text_num'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_backup_confirm, "field 'layout_backup_confirm' and method 'onConfirm'");
        target.layout_backup_confirm = Utils.castView(view, R.id.layout_backup_confirm, "field 'layout_backup_confirm'", LinearLayout.class);
        view2131362222 = view;
        // Debouncing also keeps a double tap on confirm from calling onConfirm, and so addTask,
        // twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind after target was cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.albumView = null;
        target.titleBottom = null;
        target.layout_backup_picture = null;
        target.layout_backup_video = null;
        target.iv_picture_backup_choose = null;
        target.iv_video_backup_choose = null;
        target.text_num = null;
        target.layout_backup_confirm = null;

        // Listeners are removed first so no click can reach the fragment after its fields are
        // nulled.
        view2131362223.setOnClickListener(null);
        view2131362223 = null;
        view2131362225.setOnClickListener(null);
        view2131362225 = null;
        view2131362222.setOnClickListener(null);
        view2131362222 = null;

        this.target = null;
    }
}

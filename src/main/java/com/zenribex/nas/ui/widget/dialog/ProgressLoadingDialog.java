/*
 * Shows a loading message in the shared dialog frame, non-cancelable, and holds a screen-bright
 * wake lock from show until dismiss, in the same way as ProgressDialog. The one-argument
 * constructor uses the loading layout with category 1, while the category constructor picks one of
 * the progress layouts.
 */
package com.zenribex.nas.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.widget.TextView;

import com.zenribex.nas.R;

/**
 * 进度加载对话框
 */
public class ProgressLoadingDialog extends UDiskBaseDialog {

    private PowerManager.WakeLock mWakeLock;

    public ProgressLoadingDialog(Context context) {
        super(context);

        initView(1,R.layout.dialog_progress_loading);
        setCancelable(false);
        bindListener(context);
    }

    /**
     * 带类别的弹出对话框
     */
    public ProgressLoadingDialog(Context context, int dialogCategoryPattern) {
        super(context);

        // Category 0 gets the layout without buttons; any other value gets the regular progress
        // layout, not the loading one.
        if(dialogCategoryPattern==0){
            initView(dialogCategoryPattern,R.layout.dialog_progress_no_btn);
        }else {
            initView(dialogCategoryPattern,R.layout.dialog_progress);
        }
        setCancelable(false);
        bindListener(context);
    }

    private void bindListener(final Context context) {
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // use wakelock
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "wakelock");
                mWakeLock.acquire();
            }
        });
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check keeps a dismiss without a show, or a repeated dismiss, from
                // releasing an absent lock.
                if (mWakeLock != null) {
                    mWakeLock.release();
                    mWakeLock = null;
                }
            }
        });

    }


    /**
     * Every layout this dialog may inflate needs a dialog_msg view; otherwise findViewById returns
     * null and setText throws.
     */
    public void setMessage(CharSequence text) {

        TextView textView = (TextView) (this.getCustomView().findViewById(R.id.dialog_msg));
        textView.setText(text);
    }

    public String getMessage() {
        TextView textView = (TextView) (this.getCustomView().findViewById(R.id.dialog_msg));
        return textView.getText().toString();
    }
}

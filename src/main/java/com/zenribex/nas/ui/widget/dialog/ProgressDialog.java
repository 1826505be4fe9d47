/*
 * Shows a progress bar with a percent label and a message in the shared dialog frame, and keeps
 * the screen bright while it is visible. Both constructors pick a layout, make the dialog
 * non-cancelable and register show and dismiss listeners that acquire and release the single lock
 * held in mWakeLock. A later call to setOnShowListener or setOnDismissListener would replace these
 * listeners and end that handling.
 */
package com.zenribex.nas.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenribex.nas.R;

import java.text.DecimalFormat;

public class ProgressDialog extends UDiskBaseDialog {

    private PowerManager.WakeLock mWakeLock;

    public ProgressDialog(Context context) {
        super(context);

        initView(1,R.layout.dialog_progress);
        setCancelable(false);
        bindListener(context);
    }

    /**
     * 带类别的弹出对话框
     */
    public ProgressDialog(Context context, int dialogCategoryPattern) {
        super(context);

        // Category 0 selects the layout without buttons; any other value uses the regular progress
        // layout.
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
                // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and
                // ON_AFTER_RELEASE keeps it on briefly after release.
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "wakelock");
                mWakeLock.acquire();
            }
        });
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check and reset let a dismiss without a prior show, or a second
                // dismiss, pass without releasing twice.
                if (mWakeLock != null) {
                    mWakeLock.release();
                    mWakeLock = null;
                }
            }
        });

    }

    public void setProgress(int progress) {
        ProgressBar progressBar = (ProgressBar) (this.getCustomView().findViewById(R.id.dialog_progress));
        progressBar.setProgress(progress);

        TextView progressNumView = (TextView) (this.findViewById(R.id.dialog_progress_num));
        progressNumView.setText(progress + "%");
    }

    public void setProgress(double progress) {
        ProgressBar progressBar = (ProgressBar) (this.getCustomView().findViewById(R.id.dialog_progress));
        progressBar.setProgress((int) progress);

        TextView progressNumView = (TextView) (this.findViewById(R.id.dialog_progress_num));
        // The pattern keeps one decimal and drops a leading zero: 45.678 becomes "45.7" while the
        // bar gets 45 from the int cast, and 0.5 becomes ".5", which the next line turns into
        // "0.5".
        String value = new DecimalFormat("#.0").format(progress);
        if(value.startsWith(".")) value = "0" + value;
        progressNumView.setText(value + "%");
    }

    public void setMessage(CharSequence text) {

        TextView textView = (TextView) (this.getCustomView().findViewById(R.id.dialog_msg));
        textView.setText(text);
    }

    public String getMessage() {
        TextView textView = (TextView) (this.getCustomView().findViewById(R.id.dialog_msg));
        return textView.getText().toString();
    }
}

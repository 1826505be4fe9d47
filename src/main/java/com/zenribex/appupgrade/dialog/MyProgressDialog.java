/*
 * Shows a dialog that cannot be cancelled, built on UDiskBaseDialog with the dialog_progress_temp
 * layout, and lets the caller push a percentage and a message into its views.
 */
package com.zenribex.appupgrade.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenribex.appupgrade.R;

public class MyProgressDialog extends UDiskBaseDialog{
    public MyProgressDialog(Context context) {
        super(context);
        // Button pattern 1 (the left button) is passed to initView here; the other constructor
        // passes the caller's pattern instead.
        initView(1, R.layout.dialog_progress_temp);
        // Without this, pressing back or touching outside the dialog could cancel it while
        // progress is still running.
        setCancelable(false);
    }

    public MyProgressDialog(Context context, int pattern) {
        super(context);
        initView(pattern, R.layout.dialog_progress_temp);
        setCancelable(false);
    }

    /**
     * Looks the views up on each call. The bar is found through getCustomView but the percent text
     * through the dialog's own findViewById. For example, 42 sets the bar to 42 and shows "42%".
     */
    public void setProgress(int progress){
        View mView = getCustomView();
        ProgressBar progressBar = (ProgressBar)mView.findViewById(R.id.dialog_progress);
        progressBar.setProgress(progress);
        TextView progressNum = (TextView)findViewById(R.id.dialog_progress_num);
        progressNum.setText(progress + "%");
    }

    public void setMessage(CharSequence text){
        View mView = getCustomView();
        TextView mProgressMsg = (TextView)mView.findViewById(R.id.dialog_msg);
        mProgressMsg.setText(text);
    }
}

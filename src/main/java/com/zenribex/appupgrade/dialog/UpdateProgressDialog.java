package com.zenribex.appupgrade.dialog;

import android.content.Context;
import android.view.View;

import com.zenribex.appupgrade.R;

/**
 * Shown while a foreground upgrade check runs: a spinner and "Checking for updates…", no buttons.
 */
public class UpdateProgressDialog extends UDiskBaseDialog {

    public UpdateProgressDialog(Context context) {
        super(context);
        initView(0, R.layout.appupgrade_dialog_checking);
        getTitleLinearLayout().setVisibility(View.GONE);
    }
}

package com.zenribex.appupgrade.dialog;

import android.content.Context;
import android.widget.TextView;

import com.zenribex.appupgrade.R;

/**
 * A titled message with one (pattern 1) or two (pattern 2) buttons.
 */
public class UDiskTextViewDialog extends UDiskBaseDialog {

    public UDiskTextViewDialog(Context context, int pattern) {
        super(context);
        initView(pattern, R.layout.appupgrade_dialog_text);
    }

    public void setContent(String content) {
        ((TextView) getCustomView()).setText(content);
    }
}

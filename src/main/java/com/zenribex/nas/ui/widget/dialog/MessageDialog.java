/*
 * Shows one or two lines of text in the shared dialog frame: either constructor inflates the
 * message layout, and the two setters fill it later; the dialog is cancelable.
 */
package com.zenribex.nas.ui.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import com.zenribex.nas.R;

public class MessageDialog extends UDiskBaseDialog {

    public MessageDialog(Context context) {
        super(context);
        // Without a category, the value 2 is passed to the base dialog.
        super.initView(2, R.layout.dialog_message);

        this.setCancelable(true);
    }

    public MessageDialog(Context context, int dialogCategoryPattern) {
        super(context);
        super.initView(dialogCategoryPattern, R.layout.dialog_message);

        this.setCancelable(true);
    }

    public void setMessage(CharSequence text) {
        TextView msgView = (TextView) (this.getCustomView().findViewById(R.id.dialog_msg));
        msgView.setText(text);
    }

    public void setSecondMessage(CharSequence text) {
        TextView msgView = (TextView) (this.getCustomView().findViewById(R.id.dialog_second_msg));
        msgView.setText(text);
    }
}

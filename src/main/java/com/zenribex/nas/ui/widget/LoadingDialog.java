package com.zenribex.nas.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal "busy" dialog: a spinner with one line of text. Back does not close it; the
 * caller dismisses it when the work ends.
 */
public class LoadingDialog extends Dialog {

    private final TextView mMessageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        content.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setPadding(padding, 0, 0, 0);
        content.addView(mMessageView);

        setContentView(content);
        getWindow().setBackgroundDrawable(new GradientDrawable());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns this dialog, so creation and text can be chained.
     */
    public LoadingDialog setMessage(String message) {
        mMessageView.setText(message);
        return this;
    }
}

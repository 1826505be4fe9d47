/*
 * Builds its whole content in code rather than from a layout. A vertical, centred panel with a
 * dark rounded background holds the spinner and the text view, and the overridden setTitle fills
 * that text view.
 */
package com.zenribex.nas.ui.widget.dialog;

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
 * A modal dialog with a large circular spinner and a title under it, shown while a task runs.
 * setTitle writes the text under the spinner, not a window title.
 */
public class CircularProgressDialog extends Dialog {

    private final TextView mTitleView;

    public CircularProgressDialog(Context context) {
        super(context);
        // This must come before setContentView, since window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // The padding is 24 dp in pixels, truncated to an int; at density 1.5 that is 36 px, and
        // the text then sits 18 px below the spinner.
        int padding = (int) (24 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        content.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleLarge));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(0, padding / 2, 0, 0);
        content.addView(mTitleView);

        setContentView(content);
        getWindow().setBackgroundDrawable(new GradientDrawable());
    }

    @Override
    public void setTitle(CharSequence title) {
        // Dialog's own setTitle is not called, so only the text view under the spinner changes.
        mTitleView.setText(title);
    }
}

/*
 * Builds a dialog from one base layout holding a title bar, a content slot and a button row. A
 * subclass must call initView before any other method here, because every view lookup depends on
 * that layout. Buttons report to a DialogInterface.OnClickListener as BUTTON_NEGATIVE (left) or
 * BUTTON_POSITIVE (right).
 */
package com.zenribex.appupgrade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenribex.appupgrade.R;

/**
 * The upgrade module's dialog frame: a title bar, the subclass's content (initView) and, by
 * pattern, no buttons (0), the left button (1) or the left and right buttons (2). A button click
 * calls its listener and then, unless setClickButtonDismiss(false), closes the dialog.
 */
public class UDiskBaseDialog extends Dialog {
    /**
     * Stays null until initView inflates the subclass layout.
     */
    private View customView;
    private boolean clickButtonDismiss = true;

    public UDiskBaseDialog(Context context) {
        super(context);
        // This must run before the setContentView in initView, because Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void initView(int pattern, int layoutRes) {
        setContentView(R.layout.appupgrade_dialog_base);
        ViewGroup content = (ViewGroup) findViewById(R.id.appupgrade_dialog_content);
        // Inflating with attachToRoot false and then calling addView gives the inflated root the
        // content slot's layout params.
        customView = LayoutInflater.from(getContext()).inflate(layoutRes, content, false);
        content.addView(customView);
        // Pattern 0 hides the whole row, and pattern 1 shows the row but hides the right button.
        // The left button's own visibility is never changed here.
        findViewById(R.id.appupgrade_dialog_buttons).setVisibility(pattern > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.appupgrade_dialog_right).setVisibility(pattern > 1 ? View.VISIBLE : View.GONE);
    }

    public View getCustomView() {
        return customView;
    }

    public View getTitleLinearLayout() {
        return findViewById(R.id.appupgrade_dialog_title_layout);
    }

    public void setTitleContent(String title) {
        ((TextView) findViewById(R.id.appupgrade_dialog_title)).setText(title);
    }

    public void setClickButtonDismiss(boolean dismiss) {
        clickButtonDismiss = dismiss;
    }

    public void setLeftBtn(String text, DialogInterface.OnClickListener listener) {
        setButton(R.id.appupgrade_dialog_left, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setRightBtn(String text, DialogInterface.OnClickListener listener) {
        setButton(R.id.appupgrade_dialog_right, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    private void setButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still lets the button close the dialog.
                if (listener != null) {
                    listener.onClick(UDiskBaseDialog.this, which);
                }
                // The flag is read at click time, so calling setClickButtonDismiss after
                // setLeftBtn or setRightBtn still takes effect.
                if (clickButtonDismiss) {
                    dismiss();
                }
            }
        });
    }
}

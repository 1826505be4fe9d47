package com.zenribex.nas.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the app's dialogs: a title, the subclass's own content layout and a row of buttons.
 * The pattern passed to initView is the number of buttons: 0 none, 1 the left button only, 2 the
 * left and the right button. A button stays hidden until its text is set, and a click on it calls
 * its listener and then closes the dialog.
 */
public class UDiskBaseDialog extends Dialog {

    private TextView mTitleView;
    private View mCustomView;
    private Button mLeftButton;
    private Button mRightButton;

    public UDiskBaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Builds the dialog around R.layout's layoutRes, with as many buttons as pattern says.
     */
    protected void initView(int pattern, int layoutRes) {
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        mTitleView = new TextView(context);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setTextSize(18);
        mTitleView.setPadding(0, 0, 0, padding);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView);

        mCustomView = LayoutInflater.from(context).inflate(layoutRes, root, false);
        root.addView(mCustomView);

        if (pattern > 0) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setPadding(0, padding, 0, 0);
            mLeftButton = addButton(buttons);
            if (pattern > 1) {
                mRightButton = addButton(buttons);
            }
            root.addView(buttons);
        }
        setContentView(root);
    }

    private Button addButton(LinearLayout bar) {
        Button button = new Button(getContext());
        button.setVisibility(View.GONE);
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public View getCustomView() {
        return mCustomView;
    }

    public void setTitleContent(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
    }

    public void setLeftBtn(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(mLeftButton, DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public void setRightBtn(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(mRightButton, DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    /**
     * A pattern without this button leaves the call without effect.
     */
    private void setButton(Button button, final int which, CharSequence text, final DialogInterface.OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(UDiskBaseDialog.this, which);
                }
                dismiss();
            }
        });
    }

    /**
     * On a TV the D-pad needs a starting point: the right (confirming) button gets the focus, or
     * the left one when it is alone.
     */
    @Override
    public void show() {
        super.show();
        if (mRightButton != null && mRightButton.getVisibility() == View.VISIBLE) {
            mRightButton.requestFocus();
        } else if (mLeftButton != null && mLeftButton.getVisibility() == View.VISIBLE) {
            mLeftButton.requestFocus();
        }
    }
}

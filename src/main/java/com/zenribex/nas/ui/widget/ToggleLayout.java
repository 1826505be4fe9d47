package com.zenribex.nas.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenribex.nas.R;

/**
 * A settings row: an optional icon, a title and, on the right, either a switch (setToToogle) or
 * an arrow (setToTextandImage). The whole row is focusable and clickable. In switch mode a click
 * asks the OnToggleClickListener for the opposite state; with auto toggle on, the row flips the
 * switch itself first, otherwise the listener decides through setToogleState.
 */
public class ToggleLayout extends LinearLayout {

    public interface OnToggleClickListener {
        void onClick(boolean toggleOn);
    }

    private final ImageView mTitleIV;
    private final TextView mTitleView;
    private final Switch mToggle;
    private final ImageView mArrow;
    private boolean mToggleMode;
    private boolean mAutoToggle = true;
    private OnToggleClickListener mToggleListener;

    public ToggleLayout(Context context) {
        this(context, null);
    }

    public ToggleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setClickable(true);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        mTitleIV = new ImageView(context);
        mTitleIV.setVisibility(GONE);
        mTitleIV.setPadding(0, 0, padding, 0);
        addView(mTitleIV);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // The switch only shows the state: the row takes focus and clicks.
        mToggle = new Switch(context);
        mToggle.setClickable(false);
        mToggle.setFocusable(false);
        mToggle.setVisibility(GONE);
        addView(mToggle);

        mArrow = new ImageView(context);
        mArrow.setImageResource(R.drawable.file_next);
        mArrow.setVisibility(GONE);
        addView(mArrow);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public ImageView getTitleIV() {
        return mTitleIV;
    }

    public void setToToogle() {
        mToggleMode = true;
        mToggle.setVisibility(VISIBLE);
        mArrow.setVisibility(GONE);
    }

    public void setToTextandImage() {
        mToggleMode = false;
        mToggle.setVisibility(GONE);
        mArrow.setVisibility(VISIBLE);
    }

    public void setEnableAutoToogleState(boolean enable) {
        mAutoToggle = enable;
    }

    /**
     * Shows the switch on or off; with notify the toggle listener hears of it too.
     */
    public void setToogleState(boolean on, boolean notify) {
        mToggle.setChecked(on);
        if (notify && mToggleListener != null) {
            mToggleListener.onClick(on);
        }
    }

    public void setOnToggleClickListener(OnToggleClickListener listener) {
        mToggleListener = listener;
    }

    @Override
    public boolean performClick() {
        if (mToggleMode) {
            boolean wanted = !mToggle.isChecked();
            if (mAutoToggle) {
                mToggle.setChecked(wanted);
            }
            if (mToggleListener != null) {
                mToggleListener.onClick(wanted);
            }
        }
        return super.performClick();
    }
}

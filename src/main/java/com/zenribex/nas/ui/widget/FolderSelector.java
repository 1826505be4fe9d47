package com.zenribex.nas.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The folder breadcrumb: "root > a > b". Each crumb can be focused and clicked; the listener gets
 * the crumb's index in the segments given to setFoder, and -1 for the root crumb.
 */
public class FolderSelector extends HorizontalScrollView {

    public interface ItemOnClickListener {
        void onClick(int position);
    }

    private final LinearLayout mCrumbs;
    private ItemOnClickListener mItemListener;

    public FolderSelector(Context context) {
        this(context, null);
    }

    public FolderSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mCrumbs = new LinearLayout(context);
        mCrumbs.setOrientation(LinearLayout.HORIZONTAL);
        mCrumbs.setGravity(Gravity.CENTER_VERTICAL);
        addView(mCrumbs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows rootName followed by every segment; the last crumb is the current folder.
     */
    public void setFoder(String rootName, String[] segments) {
        mCrumbs.removeAllViews();
        addCrumb(rootName, -1);
        if (segments != null) {
            for (int i = 0; i < segments.length; i++) {
                TextView separator = new TextView(getContext());
                separator.setText(" > ");
                separator.setTextColor(Color.GRAY);
                mCrumbs.addView(separator);
                addCrumb(segments[i], i);
            }
        }
        // Keeps the current folder in sight when the path is wider than the bar.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }

    private void addCrumb(String name, final int position) {
        TextView crumb = new TextView(getContext());
        crumb.setText(name);
        crumb.setFocusable(true);
        crumb.setClickable(true);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        crumb.setPadding(padding, padding, padding, padding);
        crumb.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((TextView) v).setTextColor(hasFocus ? Color.parseColor("#3B97F5") : Color.WHITE);
            }
        });
        crumb.setTextColor(Color.WHITE);
        crumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    mItemListener.onClick(position);
                }
            }
        });
        mCrumbs.addView(crumb);
    }

    public void setOnClickListener(ItemOnClickListener listener) {
        mItemListener = listener;
    }
}

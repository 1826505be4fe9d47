/*
 * onMeasure and onLayout apply one wrapping rule to the visible children, with a gap of mSpacing
 * between children and between lines. onMeasure adds up the line heights to size the view, and
 * onLayout places children at their measured sizes, giving an empty box to those on lines past
 * SHOW_LINE_NUM.
 */
package com.zenribex.nas.ui.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when a child does not fit. At most
 * SHOW_LINE_NUM lines are shown; children past them are not laid out. The value is shared by every
 * instance (the file dialogs set it to infinity to show all tags).
 */
public class TagListViewFlowLayout extends ViewGroup {

    /**
     * A double so that Double.POSITIVE_INFINITY removes the limit: lines + 1 is never greater than
     * it.
     */
    public static double SHOW_LINE_NUM = 2;

    private final int mSpacing;

    public TagListViewFlowLayout(Context context) {
        this(context, null);
    }

    public TagListViewFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six density-independent pixels, truncated: density 1.5 gives 9.
        mSpacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0, lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // lineWidth carries a trailing gap. With available 100 and gap 6, widths 40, 40, 40
            // give lineWidth 46, then 92, and 92 + 40 > 100 wraps the third, leaving usedWidth 86.
            // The lineWidth > 0 test lets a too-wide child fill a line alone.
            if (!unbounded && lineWidth > 0 && lineWidth + w > available) {
                // Children after the first one past the limit are left unmeasured.
                if (lines + 1 > SHOW_LINE_NUM) {
                    break;
                }
                height += lineHeight + mSpacing;
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth - mSpacing);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        usedWidth += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This is the same test as in onMeasure, because x starts at the left padding and
            // available is the right edge less the right padding.
            if (x > getPaddingLeft() && x + w > available) {
                lines++;
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            if (lines > SHOW_LINE_NUM) {
                // Lines only grow, so every later child gets this empty box too.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}

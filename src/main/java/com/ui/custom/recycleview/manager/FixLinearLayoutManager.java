/*
 * Keeps D-pad focus inside a linear RecyclerView when the built-in focus search finds no target.
 * Only when the base manager offers a fallback view does the override instead return the view one
 * adapter position away in the pressed direction. calcOffsetToNextView turns a direction into a
 * step of -1, +1 or 0 by orientation. getNextViewPos adds that step unless hitBorder reports it
 * would leave the range 0 to getItemCount()-1, in which case the focused position itself is kept.
 */
package com.ui.custom.recycleview.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FixLinearLayoutManager extends LinearLayoutManager {
    public FixLinearLayoutManager(Context context) {
        super(context);
    }

    public FixLinearLayoutManager(Context context, int orientation,
                                  boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FixLinearLayoutManager(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection,
                                    RecyclerView.Recycler recycler, RecyclerView.State state) {
        final View nextFocus = super.onFocusSearchFailed(focused,
                focusDirection, recycler, state);
        View view;
        System.out.println("onFocusSearchFailed null");
        // A null fallback from the base class is passed through, so focus is allowed to leave the
        // list.
        if (nextFocus == null) {
            view = null;
        } else {
            // Example: a vertical list of 10 items focused at position 9 with FOCUS_DOWN gives
            // step +1 and target 10, which is a border, so next is 9 and the focused view itself
            // is returned, holding focus on the last item.
            int position = getPosition(focused);
            int next = getNextViewPos(position, focusDirection);
            // Null if the target position is not currently laid out.
            view = findViewByPosition(next);
        }
        return view;
    }

    /**
     * Position one step from `from` toward focusDirection. It stays at `from` when hitBorder reports a border
     * or the offset is 0.
     */
    protected int getNextViewPos(int from, int focusDirection) {
        // A step of 0 (unhandled direction or orientation) never counts as a border, so it also
        // yields from.
        final int diff = calcOffsetToNextView(focusDirection);
        if (hitBorder(from, diff)) {
            return from;
        }
        return from + diff;
    }

    protected int calcOffsetToNextView(int focusDirection) {
        // Both axes map to a step so that either arrow pair moves through the list: up/left step
        // back, down/right step forward.
        final int orientation = getOrientation();
        if (orientation == LinearLayoutManager.VERTICAL) { // vert
            final int direction = 1;
            switch (focusDirection) {
                case View.FOCUS_UP:
                    return -direction;
                case View.FOCUS_DOWN:
                    return +direction;
                case View.FOCUS_LEFT:
                    return -1;
                case View.FOCUS_RIGHT:
                    return 1;
                default:
                    break;
            }
        } else if (orientation == LinearLayoutManager.HORIZONTAL) { // horz
            final int direction = 1;
            switch (focusDirection) {
                case View.FOCUS_LEFT:
                    return -direction;
                case View.FOCUS_RIGHT:
                    return direction;
                case View.FOCUS_UP:
                    return -1;
                case View.FOCUS_DOWN:
                    return 1;
                default:
                    break;
            }
        }
        // Reached for directions such as FOCUS_FORWARD or FOCUS_BACKWARD and for any unknown
        // orientation.
        return 0;
    }

    /**
     * A one-step move hits a border when it leaves the list, before the first item or past the
     * last.
     */
    private boolean hitBorder(int from, int diff) {
        final int to = from + diff;
        boolean hit = false;
        // calcOffsetToNextView only yields -1, 0 or +1, so this branch covers every non-zero step.
        if (Math.abs(diff) == 1) {
            if (to < 0 || to >= getItemCount()) {
                hit = true;
            }
        } else {
            if (to < 0 && to >= 1) {
                hit = true;
            }
        }
        return hit;
    }
}

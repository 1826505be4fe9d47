/*
 * A popup that shows one line of seek-time text from an inflated layout and ignores touch and
 * focus. The constructor inflates and configures it. `setTimeText` changes the text. The measured
 * width and height let a caller work out where to place it before calling `showAtLocation`.
 */
package com.zenribex.vlcplayer.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenribex.vlcplayer.R;

public class PopupSeekTimeWindow extends PopupWindow {
    private final static String      TAG         = PopupSeekTimeWindow.class.getSimpleName();

    private View                     mContentView = null;

    private LayoutInflater           mInflater    = null;

    private Drawable                 mBGDrawable  = null;

    private TextView                 mTVTime      = null;

    public PopupSeekTimeWindow(Context context) {
        super(context);
        if (context != null) {
            // The inflater is fetched only when a context is given; `initView` relies on it to
            // build the content view.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        initView();
    }

    @Override
    public  void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    private void initView() {
        if (mInflater != null) {
            mContentView = mInflater.inflate(R.layout.vod_popup_seek_time_window, null);
            mTVTime = (TextView) mContentView.findViewById(R.id.vod_popup_seek_time_text);
        }

        // `mBGDrawable` is never assigned in this class, so the empty `BitmapDrawable` branch is
        // the one taken.
        if (mBGDrawable == null) {
            setBackgroundDrawable(new BitmapDrawable());
        } else {
            setBackgroundDrawable(mBGDrawable);
        }

        // Not touchable or focusable, so touches pass to the window underneath and the popup does
        // not take focus from it.
        setTouchable(false);
        setOutsideTouchable(false);
        setFocusable(false);

        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Measured up front so `getViewWidth` and `getViewHeight` return a size before the popup
        // is first shown.
        mContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mContentView);
    }


    public void setTimeText(String time) {
        if (mTVTime != null) {
            mTVTime.setText(time);
        }
    }

    /**
     * Returns 0 when no content view was inflated; otherwise returns the width from the measure in
     * `initView`.
     */
    public int getViewWidth() {
        int result = 0;
        if (mContentView != null) {
            result = mContentView.getMeasuredWidth();
        }

        return result;
    }

    public int getViewHeight() {
        int result = 0;
        if (mContentView != null) {
            result = mContentView.getMeasuredHeight();
        }

        return result;
    }

}

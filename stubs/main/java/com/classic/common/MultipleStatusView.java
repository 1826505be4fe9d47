// Stand-in for MultipleStatusView's com.classic.common.MultipleStatusView (not served by any
// registry): a layout that shows either its own children (the content) or one of the loading,
// empty and error views. Those views come from the app's layouts named loading_view, empty_view
// and error_view, and from a plain progress bar or text when the app has no such layout.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultipleStatusView extends RelativeLayout {

    private final List<View> mContentViews = new ArrayList<>();
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            mContentViews.add(getChildAt(i));
        }
    }

    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = addStatusView("loading_view", null);
        }
        show(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = addStatusView("empty_view", "Nothing here");
        }
        show(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = addStatusView("error_view", "Something went wrong");
        }
        show(mErrorView);
    }

    public void showContent() {
        show(null);
    }

    /** Shows status (the content when null) and hides the rest. */
    private void show(View status) {
        for (View v : mContentViews) {
            v.setVisibility(status == null ? VISIBLE : GONE);
        }
        for (View v : new View[]{mLoadingView, mEmptyView, mErrorView}) {
            if (v != null) {
                v.setVisibility(v == status ? VISIBLE : GONE);
            }
        }
    }

    private View addStatusView(String layoutName, String text) {
        Context context = getContext();
        int layoutId = getResources().getIdentifier(layoutName, "layout", context.getPackageName());
        if (layoutId != 0) {
            View view = LayoutInflater.from(context).inflate(layoutId, this, false);
            addView(view);
            return view;
        }
        View view;
        if (text == null) {
            view = new ProgressBar(context);
        } else {
            TextView textView = new TextView(context);
            textView.setText(text);
            view = textView;
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
        return view;
    }
}

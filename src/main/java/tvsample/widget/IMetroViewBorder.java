/*
 * Callbacks through which a Metro-style border hears of attach, detach, scroll, layout, touch-mode
 * and focus changes, each with the root view.
 */
package tvsample.widget;

import android.view.View;

/**
 * Metro风格展示的边界功能接口
 */
public interface IMetroViewBorder {
	void OnDetach(View root, View view);
	void onAttach(View root, View view);
	void onScrollChanged(View root, View view);
	void onLayout(View root, View view);
	void onTouchModeChanged(View root, View view, boolean isInTouchMode);
	void onFocusChanged(View root, View oldView, View newView);
}

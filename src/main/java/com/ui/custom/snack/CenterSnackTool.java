/*
 * Shows a short Snackbar whose message text is horizontally centred, attached to any view on the
 * screen.
 */
package com.ui.custom.snack;

import android.os.Build;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CenterSnackTool {

    /**
     * 居中展示
     *
     * @param text  展示内容
     * @param mView 需要显示的activity上面的任意一个view组件
     */
    public static void makeSnackbarShow(String text, View mView) {

        // Without an anchor view Snackbar.make has nothing to attach to, so the call is skipped
        // silently.
        if (mView == null)
            return;

        Snackbar snackbar = Snackbar.make(mView, text, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        // The message TextView is looked up by the design library's own id inside the Snackbar
        // layout.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // From API 17 text alignment is also set, because gravity alone may not centre the text
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        else
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

}

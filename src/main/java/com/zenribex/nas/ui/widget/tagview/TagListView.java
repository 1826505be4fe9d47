package com.zenribex.nas.ui.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tag area of the file detail and tag dialogs: TagView children in a wrapping flow.
 */
public class TagListView extends TagListViewFlowLayout {

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

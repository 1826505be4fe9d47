/*
 * A centred text label of fixed 50dp width that shows one tag; marking it checked switches it to
 * white text on the selected background. All three constructors run the same init after the
 * superclass constructor, so width, gravity and empty text are set before any caller changes them.
 */
package com.zenribex.nas.ui.widget.tagview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zenribex.nas.R;

import me.yokeyword.fragmentation.kit.Kits;

public class TagView extends AppCompatTextView {

    private boolean mCheckEnable = false;
    private boolean mChecked = false;

    public TagView(Context context) {
        super(context);
        init(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not passed on, so the default style 0 is always used.
        super(context, attrs, 0);
        init(context);
    }

    /**
     * Fixed 50dp width, the text centred; it starts empty.
     */
    private void init(Context context) {
        // setWidth takes pixels, so the 50dp value is first converted with the screen density.
        setWidth(Kits.Dimens.dpToPxInt(context, 50.0F));
        setGravity(Gravity.CENTER);
        setText("");
    }

    public void setCheckEnable(boolean checkEnable) {
        this.mCheckEnable = checkEnable;
        if (!this.mCheckEnable) ;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
        if (this.mChecked) {
            setTextColor(Color.parseColor("#FFFFFF"));
            setBackgroundResource(R.drawable.symptom_bg_selected);
        }
    }
}

package com.zenribex.nas.ui.widget.tagview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenribex.nas.R;

import me.yokeyword.fragmentation.kit.Kits;

public class TagView extends AppCompatTextView {

    private boolean mCheckEnable = false;
    private boolean mChecked = false;

    public TagView(Context paramContext) {
        super(paramContext);
        init(paramContext);
    }

    public TagView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init(paramContext);
    }

    public TagView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        // paramInt is not passed on, so the default style 0 is always used.
        super(paramContext, paramAttributeSet, 0);
        init(paramContext);
    }

    /**
     * Fixed 50dp width. Gravity 17 is Gravity.CENTER, so the text sits centred, and it starts
     * empty.
     */
    private void init(Context paramContext) {
        setWidth(Kits.Dimens.dpToPxInt(paramContext, 50.0F));
        setGravity(17);
        setText("");
    }

    public void setCheckEnable(boolean paramBoolean) {
        this.mCheckEnable = paramBoolean;
        if (!this.mCheckEnable) ;
    }

    public void setChecked(boolean b) {
        this.mChecked = b;
        // Only true restyles the view. False stores the flag but keeps the current colour and
        // background.
        if (this.mChecked) {
            setTextColor(Color.parseColor("#FFFFFF"));
            setBackgroundResource(R.drawable.symptom_bg_selected);
        }
    }
}

package me.yokeyword.fragmentation.kit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Binds a holder's @BindView fields to the views of its item through the committed
 * *_ViewBinding classes.
 */
public class KnifeKit {

    public static Unbinder bind(Object target, View source) {
        return ButterKnife.bind(target, source);
    }
}

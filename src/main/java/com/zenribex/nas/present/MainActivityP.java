/*
 * Presenter for MainActivity that only keeps the Context passed to its constructor and adds no
 * methods to SPresent.
 */
package com.zenribex.nas.present;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.zenribex.nas.ui.activity.MainActivity;

import me.yokeyword.fragmentation.mvp.SPresent;

public class MainActivityP extends SPresent<MainActivity> {

    private BroadcastReceiver mReceiver;

    private Context context;
    public MainActivityP(Context context) {
       this.context = context;
    }

}

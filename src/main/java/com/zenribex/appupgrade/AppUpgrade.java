package com.zenribex.appupgrade;

import android.content.Context;

import com.zenribex.appupgrade.core.Builder;

/**
 * Entry of the app-upgrade check: AppUpgrade.with(context).project(name).upgrade().
 */
public class AppUpgrade {

    public static Builder with(Context context) {
        return new Builder(context);
    }
}

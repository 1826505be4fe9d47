/*
 * Collects upgrade options through chained setters, each returning the same instance, then
 * validates them and hands them to a new Controller, whose constructor starts the check at once.
 * getUpgradeInfo passes a listener that receives the parsed server reply, while upgrade lets the
 * Controller drive dialogs, download and install itself.
 */
package com.zenribex.appupgrade.core;

import android.content.Context;
import android.text.TextUtils;

import com.zenribex.appupgrade.listener.AppUpgradeListener;
import com.zenribex.appupgrade.listener.UpgradeInfoListener;

public class Builder {


    String project;
    Context context;
    boolean isRunBackground = false;
    boolean isOnlyWifi = false;
    boolean isIgnoreForceUpgrade = false;
    AppUpgradeListener upgradeListener;

    public Builder(Context context) {
        this.context = context;
    }

    public Builder project(String project) {
        this.project = project;
        return this;
    }

    /**
     * Sets the project and the background flag in one call; a later runBackgroud call on the same
     * builder overrides the flag.
     */
    public Builder project(String project, boolean isRunBackground) {
        this.project = project;
        this.isRunBackground = isRunBackground;
        return this;
    }

    public Builder runBackgroud(boolean runBackgroud) {
        isRunBackground = runBackgroud;
        return this;
    }

    public Builder ignoreForceUpgrade(boolean ignoreForceUpgrade) {
        isIgnoreForceUpgrade = ignoreForceUpgrade;
        return this;
    }

    public Builder onlyWifi(boolean onlyWifi) {
        isOnlyWifi = onlyWifi;
        return this;
    }

    public Builder upgradeListener(AppUpgradeListener upgradeListener) {
        this.upgradeListener = upgradeListener;
        return this;
    }

    /**
     * check runs before construction so that bad input throws here, before the Controller
     * constructor starts any network work or shows a dialog.
     */
    public Controller getUpgradeInfo(UpgradeInfoListener listener) {
        check();
        return new Controller(this, listener);
    }

    public Controller upgrade() {
        check();
        return new Controller(this);
    }

    /**
     * A null or empty project throws IllegalArgumentException and a null context throws
     * IllegalStateException; project is tested first, so when both are missing the project error
     * is the one reported.
     */
    private void check() {
        if (TextUtils.isEmpty(project)) {
            throw new IllegalArgumentException("the param 'project' is missing, please call project()");
        }

        if(context==null){
            throw new IllegalStateException("context is null");
        }
    }
}

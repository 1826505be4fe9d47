package com.zenribex.appupgrade.listener;

/**
 * Told how an accepted upgrade ended: the new APK downloaded and handed to the installer, or not.
 */
public interface AppUpgradeListener {
    void onUpgradeSuccess();

    void onUpgradeFailed(String msg);
}

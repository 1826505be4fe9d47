package com.zenribex.appupgrade.listener;

import com.zenribex.appupgrade.model.UpgradeInfo;

/**
 * Receives the server's answer instead of the upgrade dialogs; null when there was no answer.
 */
public interface UpgradeInfoListener {
    void onGetUpgradeInfo(UpgradeInfo info);
}

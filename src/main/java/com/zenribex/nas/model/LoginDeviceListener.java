/*
 * Callbacks reporting a device login's success, failure, not-ready status and progress.
 */
package com.zenribex.nas.model;

import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;

public interface LoginDeviceListener {
    void onLoginDeviceSuccess(boolean canExitDevice);

    void onLoginDeviceFailed();

    void onDeviceNotReady(DMDeviceStatusInfo deviceStatusInfo);

    void onLoginProgressChange(int progress);
}

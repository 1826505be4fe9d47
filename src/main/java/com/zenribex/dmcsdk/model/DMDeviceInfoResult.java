/*
 * Pairs a native error code with the device identity and stores both without checks.
 */
package com.zenribex.dmcsdk.model;

/**
 * Error code plus the device's identity.
 */
public class DMDeviceInfoResult {
    int errorCode;
    /**
     * Kept as passed, so it can be null.
     */
    DMDeviceInfo deviceInfo;

    public DMDeviceInfoResult(int errorCode, DMDeviceInfo deviceInfo) {
        this.errorCode = errorCode;
        this.deviceInfo = deviceInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}

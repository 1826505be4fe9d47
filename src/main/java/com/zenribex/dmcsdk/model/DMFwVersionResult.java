/*
 * Pairs an integer error code with a firmware version string, both taken as given by the
 * constructor and returned unchanged by the two getters.
 */
package com.zenribex.dmcsdk.model;

/**
 * Error code plus the device's firmware version.
 */
public class DMFwVersionResult {
    int errorCode;
    String version;

    public DMFwVersionResult(int errorCode, String version) {
        this.errorCode = errorCode;
        this.version = version;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getVersion() {
        return version;
    }
}

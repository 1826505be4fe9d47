package com.zenribex.dmcsdk.model;

/**
 * Error code plus the code the cloud needs to bind the device.
 */
public class DMBindCodeResult {
    int errorCode;
    String bindCode;

    public DMBindCodeResult(int errorCode, String bindCode) {
        this.errorCode = errorCode;
        this.bindCode = bindCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getBindCode() {
        return bindCode;
    }
}

package com.zenribex.dmcsdk.model;

/**
 * Error code plus the system information of the device.
 */
public class ZenriBexInfoResult {
    int errorCode;
    ZenriBexInfo sysInfo;

    public ZenriBexInfoResult(int errorCode, ZenriBexInfo sysInfo) {
        this.errorCode = errorCode;
        this.sysInfo = sysInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ZenriBexInfo getSysInfo() {
        return sysInfo;
    }
}

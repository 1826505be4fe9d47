/*
 * Pairs an error code with the USB backup settings as given; the constructor makes no null check,
 * so getUsbBackupInfo can return null.
 */
package com.zenribex.dmcsdk.model;

/**
 * Error code plus the USB backup settings.
 */
public class DMUsbBackupInfoResult {
    int errorCode;
    DMUsbBackupInfo usbBackupInfo;

    public DMUsbBackupInfoResult(int errorCode, DMUsbBackupInfo usbBackupInfo) {
        this.errorCode = errorCode;
        this.usbBackupInfo = usbBackupInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMUsbBackupInfo getUsbBackupInfo() {
        return usbBackupInfo;
    }
}

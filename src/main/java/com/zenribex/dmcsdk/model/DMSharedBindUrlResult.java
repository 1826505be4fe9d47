package com.zenribex.dmcsdk.model;

/**
 * Error code plus the URL that lets another account bind the device.
 */
public class DMSharedBindUrlResult {
    int errorCode;
    String url;

    public DMSharedBindUrlResult(int errorCode, String url) {
        this.errorCode = errorCode;
        this.url = url;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getUrl() {
        return url;
    }
}

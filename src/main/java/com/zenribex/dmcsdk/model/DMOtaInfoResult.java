package com.zenribex.dmcsdk.model;

/**
 * Error code plus the newer firmware; the firmware is null when there is none.
 */
public class DMOtaInfoResult {
    int errorCode;
    DMOtaInfo otaInfo;

    public DMOtaInfoResult(int errorCode, DMOtaInfo otaInfo) {
        this.errorCode = errorCode;
        this.otaInfo = otaInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMOtaInfo getOtaInfo() {
        return otaInfo;
    }
}

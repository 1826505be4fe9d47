/*
 * Pairs a native error code with the device nickname, stored as given.
 */
package com.zenribex.dmcsdk.model;

/**
 * Error code plus the device's nickname.
 */
public class DMDeviceNickNameResult {
    int errorCode;
    /**
     * Stored as given, so it can be null.
     */
    String nickName;

    public DMDeviceNickNameResult(int errorCode, String nickName) {
        this.errorCode = errorCode;
        this.nickName = nickName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getNickName() {
        return nickName;
    }
}

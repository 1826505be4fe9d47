/*
 * Pairs a native error code with the default space limit and stores both arguments without
 * checking them.
 */
package com.zenribex.dmcsdk.model;

/**
 * Error code plus the default space limit.
 */
public class DMDefaultSpaceLimitInfoResult {
    int errorCode;
    /**
     * A null info is kept as is; getSpaceLimitInfo returns whatever was passed in.
     */
    DMDefaultSpaceLimitInfo spaceLimitInfo;

    public DMDefaultSpaceLimitInfoResult(int errorCode, DMDefaultSpaceLimitInfo spaceLimitInfo) {
        this.errorCode = errorCode;
        this.spaceLimitInfo = spaceLimitInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMDefaultSpaceLimitInfo getSpaceLimitInfo() {
        return spaceLimitInfo;
    }
}

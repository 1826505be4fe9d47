package com.zenribex.dmcsdk.model;

/**
 * Error code plus the state of a request the device knows by its id.
 */
public class DMRequestInfoResult {
    int errorCode;
    String requestInfo;

    public DMRequestInfoResult(int errorCode, String requestInfo) {
        this.errorCode = errorCode;
        this.requestInfo = requestInfo;
    }
}

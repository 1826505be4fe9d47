package com.zenribex.dmcsdk.model;

/**
 * Error code plus the user's space; the space is null on error.
 */
public class DMUserSpaceResult {
    int errorCode;
    DMUserSpace userSpace;

    public DMUserSpaceResult(int errorCode, DMUserSpace userSpace) {
        this.errorCode = errorCode;
        this.userSpace = userSpace;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMUserSpace getUserSpace() {
        return userSpace;
    }
}

package com.zenribex.dmcsdk.model;

/**
 * The space, in bytes, that a new user of the device gets by default.
 */
public class DMDefaultSpaceLimitInfo {
    long limitSpace;

    public DMDefaultSpaceLimitInfo(long limitSpace) {
        this.limitSpace = limitSpace;
    }
}

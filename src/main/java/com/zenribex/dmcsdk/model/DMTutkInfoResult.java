/*
 * Pairs an error code with a DMTutkInfo taken as given; the constructor makes no null check, so
 * getTutkInfo can return null.
 */
package com.zenribex.dmcsdk.model;

/**
 * Error code plus the device's TUTK information.
 */
public class DMTutkInfoResult {
    int errorCode;
    DMTutkInfo tutkInfo;

    public DMTutkInfoResult(int errorCode, DMTutkInfo tutkInfo) {
        this.errorCode = errorCode;
        this.tutkInfo = tutkInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMTutkInfo getTutkInfo() {
        return tutkInfo;
    }
}

package com.zenribex.dmcsdk.model;

/**
 * Error code plus the attributes of a file; the attributes are null on error.
 */
public class DMFileAttrInfoResult {
    int errorCode;
    DMFileAttrInfo attrInfo;

    public DMFileAttrInfoResult(int errorCode, DMFileAttrInfo attrInfo) {
        this.errorCode = errorCode;
        this.attrInfo = attrInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMFileAttrInfo getAttrInfo() {
        return attrInfo;
    }
}

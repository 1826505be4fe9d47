package com.zenribex.dmcsdk.model;

/**
 * Error code plus a page of files; the page is null on error.
 */
public class DMFilePageResult {
    int errorCode;
    DMFilePage filePage;

    public DMFilePageResult(int errorCode, DMFilePage filePage) {
        this.errorCode = errorCode;
        this.filePage = filePage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMFilePage getFilePage() {
        return filePage;
    }
}

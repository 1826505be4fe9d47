package com.zenribex.dmcsdk.model;

/**
 * Error code plus a page of albums; the page is null on error.
 */
public class DMAlbumPageResult {
    int errorCode;
    DMAlbumPage albumPage;

    public DMAlbumPageResult(int errorCode, DMAlbumPage albumPage) {
        this.errorCode = errorCode;
        this.albumPage = albumPage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMAlbumPage getAlbumPage() {
        return albumPage;
    }
}

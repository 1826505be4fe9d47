/*
 * Same shape as RefreshTokenResponse: an error code and message plus a DataBean with a refresh
 * token and its exprect lifetime. Unset fields read as 0 or null, so check getData first.
 */
package com.zenribex.dmcsdk.model;

/**
 * Answer of OAuth/getSubRefreshToken.
 */
public class SubRefeshTokenResponse {
    private int errorCode;
    private String errorMsg;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String refreshToken;
        private long exprect;

        public String getRefreshToken() {
            return refreshToken;
        }

        public long getExprect() {
            return exprect;
        }
    }
}

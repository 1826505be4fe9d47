/*
 * The class has no constructor that sets fields and no setters. Its fields keep 0 or null unless
 * something fills them by reflection, as a JSON mapper does.
 */
package com.zenribex.dmcsdk.model;

/**
 * Answer of OAuth/getAccessToken.
 */
public class AccessTokenResponse {
    private int errorCode;
    private String errorMsg;
    /**
     * Null when the answer carries no data, so check errorCode before reading the token.
     */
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
        private String accessToken;
        private long exprect;

        public String getAccessToken() {
            return accessToken;
        }

        public long getExprect() {
            return exprect;
        }
    }
}

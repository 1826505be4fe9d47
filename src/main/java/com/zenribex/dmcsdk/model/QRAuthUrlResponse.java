/*
 * Models the reply as an error code and message plus a DataBean holding the authorisation. Unset
 * fields read as 0 or null.
 */
package com.zenribex.dmcsdk.model;

/**
 * Answer of sl/getAuthUrl.
 */
public class QRAuthUrlResponse {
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

    /**
     * Mirrors QRAuth's three fields, so getAuthID, getAuthUrl and getExprect give exactly what a
     * QRAuth constructor takes.
     */
    public static class DataBean {
        private String authID;
        private String authUrl;
        private long exprect;

        public String getAuthID() {
            return authID;
        }

        public String getAuthUrl() {
            return authUrl;
        }

        public long getExprect() {
            return exprect;
        }
    }
}

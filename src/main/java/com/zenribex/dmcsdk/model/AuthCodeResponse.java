/*
 * Filled only by reflection, like the other response classes. errorCode stays 0 and data stays
 * null for fields missing from the answer.
 */
package com.zenribex.dmcsdk.model;

/**
 * Answer of api/v1/getDeviceAuthCode.
 */
public class AuthCodeResponse {
    private int errorCode;
    private String errorMsg;
    /**
     * Null when the answer has no data object.
     */
    private AuthBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public AuthBean getData() {
        return data;
    }

    public static class AuthBean {
        private String authCode;

        public String getAuthCode() {
            return authCode;
        }
    }
}

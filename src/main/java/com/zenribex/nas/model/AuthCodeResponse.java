/*
 * Holds the message and the authorisation code returned by getDeviceAuthCode; callers reach the
 * code through getData().getAuthCode().
 */
package com.zenribex.nas.model;

/**
 * Answer of getDeviceAuthCode: {"error_code":0,"error_msg":"","data":{"authCode":"..."}}.
 */
public class AuthCodeResponse extends BaseModel {

    /**
     * Spelled like its JSON key, unlike its camel-case getter.
     */
    private String error_msg;
    private DataBean data;

    public String getErrorMsg() {
        return error_msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String authCode;

        public String getAuthCode() {
            return authCode;
        }
    }
}

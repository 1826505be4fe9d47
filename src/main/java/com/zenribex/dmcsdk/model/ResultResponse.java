package com.zenribex.dmcsdk.model;

/**
 * Answer of the api/v1 calls that only report success: error_code 0 is success.
 */
public class ResultResponse {
    private int error_code;
    private String error_msg;

    public int getCode() {
        return error_code;
    }

    public String getMessage() {
        return error_msg;
    }
}

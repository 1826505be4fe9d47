/*
 * An error code and message pair, reached through getCode/getMessage rather than the field names.
 */
package com.zenribex.nas.model;

public class ResultResponse extends BaseModel{

    private int error_code;
    private String error_msg;


    public ResultResponse(int error_code, String error_msg) {
        this.error_code = error_code;
        this.error_msg = error_msg;
    }

    /**
     * Returns error_code, and setCode writes the same field.
     */
    public int getCode() {
        return error_code;
    }

    public void setCode(int code) {
        this.error_code = code;
    }

    public String getMessage() {
        return error_msg;
    }

    public void setMessage(String message) {
        this.error_msg = message;
    }
}

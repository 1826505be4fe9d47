package com.zenribex.dmcsdk.model;

/**
 * Outcome of a device login: result 0 is success, and token identifies the session.
 */
public class DMLoginResult {
    int result;
    long token;

    public DMLoginResult(int result, long token) {
        this.result = result;
        this.token = token;
    }

    public int getResult() {
        return result;
    }

    public long getToken() {
        return token;
    }
}

package com.zenribex.dmcsdk.model;

/**
 * An access token of the account server and its lifetime.
 */
public class AccessToken {
    private String accessToken;
    private long exprect;

    public AccessToken(String accessToken, long exprect) {
        this.accessToken = accessToken;
        this.exprect = exprect;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

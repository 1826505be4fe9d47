package com.zenribex.dmcsdk.model;

/**
 * A refresh token of the account server and its lifetime.
 */
public class RefreshToken {
    private String refreshToken;
    private long exprect;

    public RefreshToken(String refreshToken, long exprect) {
        this.refreshToken = refreshToken;
        this.exprect = exprect;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}

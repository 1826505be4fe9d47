package com.zenribex.dmcsdk.model;

/**
 * A QR login authorisation: its id, the URL the QR code shows and its lifetime.
 */
public class QRAuth {
    private String authID;
    private String authUrl;
    private long exprect;

    public QRAuth(String authID, String authUrl, long exprect) {
        this.authID = authID;
        this.authUrl = authUrl;
        this.exprect = exprect;
    }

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

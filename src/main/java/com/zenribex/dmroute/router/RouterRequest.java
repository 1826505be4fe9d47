/*
 * A chained request builder: obtain returns a new, empty request and each setter returns that same
 * instance, so provider, action and data calls can follow one another in any order.
 */
package com.zenribex.dmroute.router;

import android.content.Context;

import java.util.HashMap;

/**
 * Names a provider, one of its actions and the string data handed to it.
 */
public class RouterRequest {
    String provider;
    String action;
    final HashMap<String, String> data = new HashMap<>();

    private RouterRequest() {
    }

    public static RouterRequest obtain(Context context) {
        return new RouterRequest();
    }

    public RouterRequest provider(String provider) {
        this.provider = provider;
        return this;
    }

    public RouterRequest action(String action) {
        this.action = action;
        return this;
    }

    /**
     * HashMap.put: a repeated key replaces its earlier value, and null keys and values are
     * accepted.
     */
    public RouterRequest data(String key, String value) {
        data.put(key, value);
        return this;
    }
}

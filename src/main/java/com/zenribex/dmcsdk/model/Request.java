package com.zenribex.dmcsdk.model;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of every request handed to the native layer. Each request gets its own uid when it is
 * built; DMNativeAPIs routes progress, search and GPS callbacks to the request by that uid.
 */
public class Request {
    private static final AtomicInteger sNextUid = new AtomicInteger(1);

    private final int uid = sNextUid.getAndIncrement();

    public int getUid() {
        return uid;
    }
}

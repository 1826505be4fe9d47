package com.zenribex.dmcsdk.api;

/**
 * One way of reaching a device (by a known device or by a BC code).
 */
public interface IConnectTask {
    void connect();

    void disconnect();
}

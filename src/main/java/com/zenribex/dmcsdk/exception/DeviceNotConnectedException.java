package com.zenribex.dmcsdk.exception;

/**
 * The device connection is not up.
 */
public class DeviceNotConnectedException extends Exception {
    public DeviceNotConnectedException(String message) {
        super(message);
    }
}

/*
 * Holds model, firmware version and MAC strings as given; it has no getters, so only same-package
 * code reads them.
 */
package com.zenribex.dmcsdk.model;

/**
 * System information of the device.
 */
public class ZenriBexInfo {
    String model;
    String fwVersion;
    String mac;

    public ZenriBexInfo(String model, String fwVersion, String mac) {
        this.model = model;
        this.fwVersion = fwVersion;
        this.mac = mac;
    }
}

/*
 * There are no getters, so these package-private fields can be read only from
 * com.zenribex.dmcsdk.model.
 */
package com.zenribex.dmcsdk.model;

/**
 * Identity of the logged-in device.
 */
public class DMDeviceInfo {
    String name;
    String uuid;
    String fwVersion;

    public DMDeviceInfo(String name, String uuid, String fwVersion) {
        this.name = name;
        this.uuid = uuid;
        this.fwVersion = fwVersion;
    }
}

package com.zenribex.dmcsdk.model;

/**
 * A firmware newer than the device's.
 */
public class DMOtaInfo {
    String version;
    String description;

    public DMOtaInfo(String version, String description) {
        this.version = version;
        this.description = description;
    }
}

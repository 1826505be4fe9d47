package com.zenribex.dmcsdk.model;

/**
 * State of one disk of the device, sizes in bytes.
 */
public class DMDiskStatusInfo {
    String name;
    int status;
    long totalSize;
    long freeSize;

    public DMDiskStatusInfo(String name, int status, long totalSize, long freeSize) {
        this.name = name;
        this.status = status;
        this.totalSize = totalSize;
        this.freeSize = freeSize;
    }
}

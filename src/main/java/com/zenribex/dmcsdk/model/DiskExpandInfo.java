package com.zenribex.dmcsdk.model;

import java.io.Serializable;

/**
 * Progress of a disk expansion, part of DMDeviceStatusInfo.
 */
public class DiskExpandInfo implements Serializable {
    long totalSize;
    long doneSize;

    public DiskExpandInfo(long totalSize, long doneSize) {
        this.totalSize = totalSize;
        this.doneSize = doneSize;
    }
}

package com.zenribex.dmcsdk.model;

import java.io.Serializable;

/**
 * Progress of a disk data sync, part of DMDeviceStatusInfo.
 */
public class DiskSyncInfo implements Serializable {
    long totalSize;
    long doneSize;

    public DiskSyncInfo(long totalSize, long doneSize) {
        this.totalSize = totalSize;
        this.doneSize = doneSize;
    }
}

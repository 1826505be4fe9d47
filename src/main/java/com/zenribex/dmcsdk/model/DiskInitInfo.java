package com.zenribex.dmcsdk.model;

import java.io.Serializable;

/**
 * Progress of a disk initialisation, part of DMDeviceStatusInfo.
 */
public class DiskInitInfo implements Serializable {
    long totalSize;
    long doneSize;

    public DiskInitInfo(long totalSize, long doneSize) {
        this.totalSize = totalSize;
        this.doneSize = doneSize;
    }
}

/*
 * Serializable snapshot of a device's state. The constructor turns a raw int status into a
 * DeviceStatus through DeviceStatus.getStatusByValue. The disk init, sync and expand details are
 * stored exactly as passed.
 */
package com.zenribex.dmcsdk.model;

import java.io.Serializable;

public class DMDeviceStatusInfo implements Serializable{
    /**
     * Any of these four fields that is non-null must be Serializable as well, or serializing this
     * object throws NotSerializableException.
     */
    DeviceStatus status;
    DiskInitInfo initInfo;
    DiskSyncInfo syncInfo;
    DiskExpandInfo expandInfo;

    /**
     * Only the status is converted. The three info objects are kept by reference and may be null.
     */
    public DMDeviceStatusInfo(int status, DiskInitInfo initInfo, DiskSyncInfo syncInfo, DiskExpandInfo expandInfo) {
        this.status = DeviceStatus.getStatusByValue(status);
        this.initInfo = initInfo;
        this.syncInfo = syncInfo;
        this.expandInfo = expandInfo;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }

    public DiskInitInfo getInitInfo() {
        return initInfo;
    }

    public void setInitInfo(DiskInitInfo initInfo) {
        this.initInfo = initInfo;
    }

    public DiskSyncInfo getSyncInfo() {
        return syncInfo;
    }

    public void setSyncInfo(DiskSyncInfo syncInfo) {
        this.syncInfo = syncInfo;
    }

    public DiskExpandInfo getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(DiskExpandInfo expandInfo) {
        this.expandInfo = expandInfo;
    }

}

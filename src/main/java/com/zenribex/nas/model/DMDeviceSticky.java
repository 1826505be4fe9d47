package com.zenribex.nas.model;

import com.zenribex.dmcsdk.model.DMDevice;

import java.util.List;

/**
 * One section of the device list: the online devices or the offline ones.
 */
public class DMDeviceSticky {

    private boolean online;
    private List<DMDevice> devices;

    public DMDeviceSticky(boolean online, List<DMDevice> devices) {
        this.online = online;
        this.devices = devices;
    }

    public boolean isOnline() {
        return online;
    }

    public List<DMDevice> getDevices() {
        return devices;
    }
}

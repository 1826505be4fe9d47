package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IInitDeviceService;
import com.zenribex.dmcsdk.model.DMInitTask;

/**
 * Initialisation service of the device at one address.
 */
public class InitDeviceService implements IInitDeviceService {
    private String deviceIp;

    public InitDeviceService(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    /**
     * The device is told through nativeDeviceExec(device ip, the DeviceStatus value the init
     * starts from, task uid); it reports progress as type 5 under the task's uid. The listener is
     * called on the calling thread: onInitFailed gets the native code shifted by 100000.
     */
    @Override
    public int initDisk(DMInitTask task) {
        DMNativeAPIs.getInstance().addListen(task);
        int ret = DMNativeAPIs.getInstance().nativeDeviceExec(deviceIp, task.getDeviceStatus().getValue(), task.getUid());
        DMNativeAPIs.getInstance().removeListen(task.getUid());
        if (task.getListener() != null) {
            if (ret == 0) {
                task.getListener().onInitSuccess();
            } else {
                task.getListener().onInitFailed(ret + 100000);
            }
        }
        return ret;
    }
}

/*
 * Holds the device status and the listener for an init request; the no-arg constructor leaves both
 * null until the setters run.
 */
package com.zenribex.dmcsdk.model;

public class DMInitTask extends Request {
    /**
     * Reports progress as total and already-done amounts, then either success or a failure with an
     * error code.
     */
    public interface InitListener {
        int onProgressChange(long total, long already);
        void onInitSuccess();
        void onInitFailed(int errCode);
    }

    private DeviceStatus deviceStatus;
    private InitListener listener;

    public DMInitTask(){}

    public DMInitTask(DeviceStatus deviceStatus,
                      InitListener listener) {
        this.deviceStatus = deviceStatus;
        this.listener = listener;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public InitListener getListener() {
        return listener;
    }

    public void setListener(InitListener listener) {
        this.listener = listener;
    }
}

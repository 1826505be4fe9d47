/*
 * Each DeviceBean carries online, name and id, the three values that DMDevice's constructor
 * without an ip takes.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * Answer of api/v1/getBindList: the devices bound to the account.
 */
public class BindDeviceResponse {
    private int errorCode;
    private String errorMsg;
    /**
     * Stays null, not an empty list, when the answer has no data, unlike the page models that turn
     * a null array into an empty list.
     */
    private List<DeviceBean> data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<DeviceBean> getData() {
        return data;
    }

    public static class DeviceBean {
        private boolean online;
        private String deviceName;
        private String deviceId;

        public boolean isOnline() {
            return online;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}

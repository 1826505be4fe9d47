/*
 * Models the reply as a top-level error code and message plus a nested DataBean with the device's
 * online flag, name and id. There are no constructors or setters, so an unset field reads as 0,
 * null or false.
 */
package com.zenribex.dmcsdk.model;

/**
 * Answer of api/app/getDeviceInfoByBC.
 */
public class DeviceInfoResponse {
    private int errorCode;
    private String errorMsg;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Null whenever data was never set, so check it before reading the device fields.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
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

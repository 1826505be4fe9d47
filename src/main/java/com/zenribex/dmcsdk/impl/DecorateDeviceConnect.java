/*
 * Extends DeviceConnect with a gateway string held only here, and makes the inherited mListener
 * readable through a public getter. Both constructors only forward to the superclass.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;

public class DecorateDeviceConnect extends DeviceConnect {
    /**
     * Neither constructor sets this field, so it stays null until setGateway is called.
     */
    private String gateway;

    public DecorateDeviceConnect(UserService userService, String bcCode) {
        super(userService, bcCode);
    }

    public DecorateDeviceConnect(UserService userService, DMDevice device) {
        super(userService, device);
    }

    public DeviceConnectListener getDeviceConnectListener(){
        return mListener;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }
}

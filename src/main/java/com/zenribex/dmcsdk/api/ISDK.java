/*
 * Declares the SDK's lifecycle (init, start, stop, destroy) with start and stop reporting through
 * callbacks. It also declares factories for cloud user services and device connections. Each
 * factory may throw SdkNotStartException, the exception for an SDK that has not been started.
 */
package com.zenribex.dmcsdk.api;

import android.content.Context;

import com.zenribex.dmcsdk.exception.SdkNotStartException;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;

/**
 * SDK接口
 */
public interface ISDK {

    /**
     * SDK启动回调接口
     */
    interface DMCSDKStartListener {
        void onStartSuccess();

        /**
         * @param errorCode 错误码, 110007 表示没有可用网络
         */
        void onStartFailed(int errorCode);
    }

    /**
     * SDK停止回调接口
     */
    interface DMCSDKStopListener {
        void onStopSuccess();

        void onStopFailed();
    }

    void init(Context context);

    void start(DMCSDKStartListener listener);

    void stop(DMCSDKStopListener listener);

    AccountService getAccountService();

    UserService createUserServiceByAccessToken(String accessToken) throws SdkNotStartException;

    /**
     * There are two overloads: one reaches a device through a BC code and the other through an
     * already known DMDevice.
     */
    DeviceConnect createDeviceConnect(UserService userService, String bcCode) throws SdkNotStartException;

    DeviceConnect createDeviceConnect(UserService userService, DMDevice device) throws SdkNotStartException;

    String getVersion();

    void destroy();
}

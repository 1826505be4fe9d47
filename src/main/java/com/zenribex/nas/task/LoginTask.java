/*
 * Drives a device login as a chain of asynchronous callbacks: connect, read the device status,
 * optionally bind, log in, then load the storage bucket list. Each step starts the next one from
 * its success callback. Each failure ends in onLoginDeviceFailed or onDeviceNotReady on the
 * listener, while progress goes out as 60, 80 and 100. The DeviceConnect made here is shared
 * through App once connected, and App also gets the host and bucket list; after login the device
 * uuid, auth code and name are saved to default shared preferences.
 */
package com.zenribex.nas.task;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMErrorCode;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.DeviceConnect.ConnectType;
import com.zenribex.dmcsdk.service.UserService;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.model.LoginDeviceListener;
import com.zenribex.nas.util.AndroidConfig;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 登录操作
 */
public class LoginTask {

    /**
     * When true, a ready device is bound before login; false, the default with the three-argument
     * constructor, goes straight to login.
     */
    private boolean isBindDevice;
    private Context context;
    private UserService userService;
    private DMDevice device;
    private LoginDeviceListener listener;
    /**
     * Created in connectDevice and used by every later step, so the status, bind and login methods
     * work only after execute has started the connection.
     */
    private DeviceConnect deviceConnect;

    /**
     * Set by loginDevice and read on an IO thread by getBucketList to reach the storage service.
     */
    private IDeviceUser deviceUser;


    /**
     * Leaves isBindDevice false, so the flow skips binding.
     */
    public LoginTask(Context context,
                     UserService userService, DMDevice device) {
        this.context = context;
        this.device = device;
        this.userService = userService;
    }

    public LoginTask(Context context,
                     UserService userService, DMDevice device, boolean isBindDevice) {
        this.context = context;
        this.device = device;
        this.userService = userService;
        this.isBindDevice = isBindDevice;
    }

    /**
     * Stores the listener before connecting so that every callback can report to it; returns this
     * so callers can keep hold of the task.
     */
    public LoginTask execute(LoginDeviceListener listener) {
        this.listener = listener;

        connectDevice(device);
        return this;
    }

    /**
     * 连接设备
     */
    private void connectDevice(DMDevice device) {
        try {
            // A new connection is created for each run from the SDK singleton; an exception thrown
            // while creating or starting it goes to the catch below, which prints it.
            deviceConnect = DMCSDK.getInstance().createDeviceConnect(userService, device);
            deviceConnect.setDeviceConnectListener(new DeviceConnect.DeviceConnectListener() {
                @Override
                public void onConnected() {
                    if (listener != null) {
                        listener.onLoginProgressChange(60);
                    }
                    // Published in App only after a successful connect, so other code sees a live
                    // connection; NetworkChangeTask later reuses this same object.
                    App.getInstance().setDeviceConnect(deviceConnect);
                    getDeviceStatus();
                }

                @Override
                public void onError(int errorCode) {
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                }

                // A disconnect at any point while this listener is set is reported as a login
                // failure.
                @Override
                public void onDisconnected() {
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                }
            });
            deviceConnect.connect();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备状态
     */
    public void getDeviceStatus() {
        // Precondition: deviceConnect must already be connected, which holds when this is called
        // from onConnected.
        deviceConnect.getDeviceStatus(new DeviceConnect.DeviceStatusListener() {
            @Override
            public void onGetFail(int errorCode) {
                if (listener != null) {
                    listener.onLoginDeviceFailed();
                }
            }

            @Override
            public void onGetSuccess(DMDeviceStatusInfo status) {

                if (status == null) {
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                } else {
                    // Only DEVICE_OK continues the chain; any other status goes to
                    // onDeviceNotReady so the caller can act on it, while a null status counts as
                    // a failure.
                    if (status.getStatus() == DeviceStatus.DEVICE_OK) {
                        if (isBindDevice) {
                            bindDevice();
                        } else {
                            loginDevice();
                        }
                    } else {
                        if (listener != null) {
                            listener.onDeviceNotReady(status);
                        }
                    }
                }
            }
        });
    }

    /**
     * 绑定设备
     */
    private void bindDevice() {
        try {
            deviceConnect.bindDevice(new DeviceConnect.DeviceBindListener() {
                @Override
                public void onBindFail(int errorCode, String errorMessage) {
                    System.out.println("bind errorCode:" + errorCode);
                    // Code 220011 is handled the same as onBindSuccess: it shows the connected
                    // toast and continues to login. Every other bind failure, like onBindError,
                    // shows a toast and reports the login as failed.
                    if (errorCode == DMErrorCode.DM_Device_RepeatBind) {
                        Toast.makeText(context, String.format(context.getString(R.string.DM_Tosat_Device_Connect_Succ),
                                device.getName()), Toast.LENGTH_SHORT).show();
                        loginDevice();
                    } else {
                        Toast.makeText(context, "绑定失败，请重试", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onLoginDeviceFailed();
                        }
                    }
                }

                @Override
                public void onBindSuccess() {
                    Toast.makeText(context, String.format(context.getString(R.string.DM_Tosat_Device_Connect_Succ),
                            device.getName()), Toast.LENGTH_SHORT).show();
                    loginDevice();
                }

                @Override
                public void onBindError(Exception e) {
                    Toast.makeText(context, "绑定失败，请重试", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录设备
     */
    public void loginDevice() {
        try {
            // getDeviceUser can throw DeviceNotConnectedException when the connection is gone,
            // which the catch below prints.
            deviceUser = deviceConnect.getDeviceUser();
            // Logs in with the connected device's info and the handset id from AndroidConfig.
            deviceUser.loginDevice(deviceConnect.getDeviceInfo(), AndroidConfig.getIMEI(context), new IDeviceUser.DeviceLoginListener() {
                @Override
                public void onLoginSuccess(long token, String authCode) {
                    // The bucket fetch runs asynchronously, so the progress call and preference
                    // writes below run without waiting for it; its result sends the final 100
                    // progress and the success callback.
                    getBucketList();
                    if (listener != null) {
                        listener.onLoginProgressChange(80);
                    }
                    // Host form depends on the route: the bare IP for LAN, the IP plus :8080 for a
                    // remote connection, so IP x gives host x:8080; any other type leaves App's
                    // host unchanged.
                    ConnectType type = deviceConnect.getConnectType();
                    if (type == ConnectType.CONNECT_LAN) {
                        App.getInstance().setHost(deviceConnect.getDeviceInfo().getIp());
                    } else if (type == ConnectType.CONNECT_REMOTE) {
                        App.getInstance().setHost(deviceConnect.getDeviceInfo().getIp() + ":8080");
                    }

                    // Saves the device uuid, auth code and device name under three keys, each with
                    // its own apply, which writes asynchronously.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("AUTHID", deviceConnect.getDeviceInfo().getUuid()).apply();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("AUTHCODE", authCode).apply();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("REM_DEVICE", deviceConnect.getDeviceInfo().getName()).apply();

                }

                @Override
                public void onLoginFailed(int errorCode) {
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                }
            });
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches buckets on an IO thread and delivers them on the main thread; success stores them in
     * App and completes the login, while any error thrown by the fetch becomes a login failure.
     */
    private void getBucketList() {
        Observable
                .create(new Observable.OnSubscribe<List<DMBucketInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<DMBucketInfo>> subscriber) {
                        IStorageService storageService = deviceUser.getStorageService();
                        // Runs on the IO scheduler, off the main thread.
                        List<DMBucketInfo> result = storageService.getBucketList();

                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMBucketInfo>>() {
                    @Override
                    public void call(List<DMBucketInfo> bucketInfoList) {
                        App.getInstance().setBuckets(bucketInfoList);
                        if (listener != null) {
                            listener.onLoginProgressChange(100);
                            listener.onLoginDeviceSuccess(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (listener != null) {
                            listener.onLoginDeviceFailed();
                        }
                    }
                });
    }

}

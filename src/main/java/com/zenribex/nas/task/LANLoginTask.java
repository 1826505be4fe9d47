/*
 * Logs in to a device reached on the local network and loads its storage buckets, with no cloud
 * token or device-status steps. execute starts the login. On success, the host is set to the
 * device IP without a port, the bucket list is fetched on an IO thread and stored on App, and
 * progress 80 then 100 is reported before onLoginDeviceSuccess(true). A login failure or a bucket
 * fetch error reaches onLoginDeviceFailed.
 */
package com.zenribex.nas.task;

import android.content.Context;

import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.impl.DeviceUser;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;
import com.zenribex.nas.App;
import com.zenribex.nas.model.LoginDeviceListener;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LANLoginTask {
    private Context context;
    private LoginDeviceListener listener;
    private UserService userService;
    private DeviceConnect deviceConnect;
    private IDeviceUser deviceUser;
    private boolean isBindDevice;
    private DMDevice device;

    /**
     * The device passed here is the one execute later logs in to.
     */
    public LANLoginTask(Context context, UserService userService, DMDevice device) {
        this.context = context;
        this.device = device;
        this.userService = userService;
    }

    /**
     * Stores the listener first because the login and bucket callbacks read it; the listener may
     * be null, and each report checks for that.
     */
    public LANLoginTask execute(LoginDeviceListener listener) {
        this.listener = listener;
        connectDevice(device);
        return this;
    }

    private void connectDevice(final DMDevice dmDevice) {
        try {
            // A DeviceUser is built directly for the device with null as its first argument, and
            // its LAN login takes the place of a separate connect step.
            deviceUser = new DeviceUser(null, dmDevice);
            deviceUser.loginLANDevice(dmDevice, new IDeviceUser.DeviceLoginListener() {
                @Override
                public void onLoginSuccess(long token, String authCode) {
                    // getBucketList returns right after subscribing, so the 80 report and the host
                    // setting happen without waiting; 100 comes from the bucket callback.
                    getBucketList();
                    if (listener != null) {
                        listener.onLoginProgressChange(80);
                    }
                    // The host is the bare IP with no port added.
                    App.getInstance().setHost(dmDevice.getIp());
                }

                @Override
                public void onLoginFailed(int code) {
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
     * Fetches the buckets on an IO thread and delivers them on the main thread, storing them on
     * App and then reporting 100 and success. Any error thrown while fetching becomes
     * onLoginDeviceFailed.
     */
    private void getBucketList() {
        Observable.create(new Observable.OnSubscribe<List<DMBucketInfo>>() {
            @Override
            public void call(Subscriber<? super List<DMBucketInfo>> subscriber) {
                IStorageService storageService = deviceUser.getStorageService();
                List<DMBucketInfo> result = storageService.getBucketList();
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMBucketInfo>>() {
                    @Override
                    public void call(List<DMBucketInfo> dmBucketInfos) {
                        App.getInstance().setBuckets(dmBucketInfos);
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

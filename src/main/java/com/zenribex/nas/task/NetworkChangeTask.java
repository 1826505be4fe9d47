/*
 * Re-establishes the login on the DeviceConnect already stored in App, showing a non-cancelable
 * progress dialog for the whole run. The chain is connect, read status, log in, then load the
 * bucket list, with no bind step and no preference writes. The host is set in App only once the
 * buckets arrive. Each path that ends the chain dismisses the dialog first.
 */
package com.zenribex.nas.task;

import android.content.Context;

import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.DeviceConnect.ConnectType;
import com.zenribex.nas.App;
import com.zenribex.nas.model.LoginDeviceListener;
import com.zenribex.nas.ui.widget.dialog.CircularProgressDialog;
import com.zenribex.nas.util.AndroidConfig;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetworkChangeTask {

    /**
     * Created in execute before any connect step, so every dismiss call in the callbacks has a
     * dialog to act on.
     */
    private CircularProgressDialog mDialog;
    private Context context;
    /**
     * Taken from App, not created here, so a reconnect needs one to have been stored already, as
     * LoginTask does on connect.
     */
    private DeviceConnect deviceConnect;
    private LoginDeviceListener listener;
    private IDeviceUser deviceUser;

    public NetworkChangeTask(Context context) {
        this.context = context;
    }

    /**
     * The dialog is shown and the listener set before reConnectDevice runs, since that method and
     * its callbacks read both.
     */
    public NetworkChangeTask execute(LoginDeviceListener listener) {
        showReconnectDialog();
        this.listener = listener;
        reConnectDevice();
        return this;
    }

    private void showReconnectDialog() {
        mDialog = new CircularProgressDialog(context);
        // Non-cancelable, so the dialog stays up until one of the callbacks dismisses it.
        mDialog.setCancelable(false);

        mDialog.show();
    }

    private void reConnectDevice() {
        // If App holds no connection, nothing is started and the reconnect fails at once.
        deviceConnect = App.getInstance().getDeviceConnect();

        if (deviceConnect != null) {
            // Unlike LoginTask, onConnected does not publish the connection in App again, since it
            // is the object already held there.
            deviceConnect.setDeviceConnectListener(new DeviceConnect.DeviceConnectListener() {
                @Override
                public void onConnected() {
                    if (listener != null) {
                        listener.onLoginProgressChange(60);
                    }
                    getDeviceStatus();
                }

                @Override
                public void onError(int errorCode) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                }

                @Override
                public void onDisconnected() {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                }
            });
            deviceConnect.connect();
        } else {
            mDialog.dismiss();
            if (listener != null) {
                listener.onLoginDeviceFailed();
            }
        }
    }

    /**
     * 获取设备状态
     */
    public void getDeviceStatus() {
        // Only callable after reConnectDevice has set deviceConnect and the dialog exists.
        deviceConnect.getDeviceStatus(new DeviceConnect.DeviceStatusListener() {
            @Override
            public void onGetFail(int errorCode) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onLoginDeviceFailed();
                }
            }

            @Override
            public void onGetSuccess(DMDeviceStatusInfo status) {
                if (status == null) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                } else {
                    // No bind step here: a ready device goes straight to login.
                    if (status.getStatus() == DeviceStatus.DEVICE_OK) {
                        loginDevice();
                    } else {
                        mDialog.dismiss();
                        if (listener != null) {
                            listener.onDeviceNotReady(status);
                        }
                    }
                }
            }
        });
    }

    public void loginDevice() {
        try {
            deviceUser = deviceConnect.getDeviceUser();
            deviceUser.loginDevice(deviceConnect.getDeviceInfo(), AndroidConfig.getIMEI(context), new IDeviceUser.DeviceLoginListener() {
                @Override
                public void onLoginSuccess(long token, String authCode) {
                    // Progress 80 is sent right after the async fetch starts; the dialog stays
                    // open until the fetch ends.
                    getBucketList();
                    if (listener != null) {
                        listener.onLoginProgressChange(80);
                    }
                }

                @Override
                public void onLoginFailed(int errorCode) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                }
            });
        } catch (DeviceNotConnectedException e) {
            // Closes the dialog when the connection is gone before login can start.
            mDialog.dismiss();
            e.printStackTrace();
        }
    }

    private void getBucketList() {
        Observable
                .create(new Observable.OnSubscribe<List<DMBucketInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<DMBucketInfo>> subscriber) {
                        // Runs on the IO scheduler and reads the deviceUser set by loginDevice.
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
                    public void call(List<DMBucketInfo> bucketInfoList) {
                        // Runs on the main thread through observeOn, where dismissing the dialog
                        // is allowed.
                        mDialog.dismiss();
                        App.getInstance().setBuckets(bucketInfoList);

                        // Same host rule as LoginTask: the bare IP on LAN, the IP with :8080 for
                        // remote, unchanged otherwise; here it is set only after the buckets load.
                        ConnectType type = deviceConnect.getConnectType();
                        if (type == ConnectType.CONNECT_LAN) {
                            App.getInstance().setHost(deviceConnect.getDeviceInfo().getIp());
                        } else if (type == ConnectType.CONNECT_REMOTE) {
                            App.getInstance().setHost(deviceConnect.getDeviceInfo().getIp() + ":8080");
                        }

                        if (listener != null) {
                            listener.onLoginProgressChange(100);
                            listener.onLoginDeviceSuccess(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Any exception from the bucket fetch lands here and ends the run as a
                        // failure.
                        mDialog.dismiss();
                        if (listener != null) {
                            listener.onLoginDeviceFailed();
                        }
                    }
                });
    }
}

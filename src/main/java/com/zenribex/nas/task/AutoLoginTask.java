/*
 * Logs the user in again from credentials saved in default shared preferences and connects to the
 * device recorded under AUTHID. Control passes through a chain of asynchronous callbacks: refresh
 * token, access token, bound device list, device connection, device status, device login, then an
 * IO-thread bucket list fetch. Each step starts the next only from its success callback. Progress
 * is reported to the listener as 20, 40, 60, 80 and 100, and the services created along the way
 * are stored on App. Most failure paths end in onLoginDeviceFailed, while a device whose status is
 * not OK goes to onDeviceNotReady instead.
 */
package com.zenribex.nas.task;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.exception.SdkNotStartException;
import com.zenribex.dmcsdk.model.AccessToken;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.zenribex.dmcsdk.model.RefreshToken;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;
import com.zenribex.nas.App;
import com.zenribex.nas.model.LoginDeviceListener;
import com.zenribex.nas.util.AndroidConfig;

import java.util.List;

import me.yokeyword.fragmentation.kit.Codec;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * These fields are filled step by step as the chain advances, and later steps read services that
 * earlier steps stored, so the private methods depend on being called in chain order.
 */
public class AutoLoginTask {
    private Context context;
    private LoginDeviceListener listener;
    private AccountService accountService;
    private UserService userService;
    private DeviceConnect deviceConnect;
    private IDeviceUser deviceUser;

    public AutoLoginTask(Context context) {
        this.context = context;
    }

    /**
     * Stores the listener before starting because every callback in the chain reads this field;
     * the listener may be null, and each callback checks for that before reporting.
     */
    public AutoLoginTask execute(LoginDeviceListener listener) {
        this.listener = listener;
        checkAndLoginServer();
        return this;
    }

    private void checkAndLoginServer() {
        String area = null;
        String phone = null;
        String password = null;

        // Each saved value is Base64-decoded and turned into a String with the platform default
        // charset. Area keeps only the text after the first "+", so "ab+12" becomes "12"; with no
        // "+", indexOf gives -1 and the whole string is kept.
        String rem_area = PreferenceManager.getDefaultSharedPreferences(context).getString("REM_AREA", null);
        if (rem_area != null) {
            area = new String(Codec.BASE64.decode(rem_area));
            area = area.substring(area.indexOf("+") + 1);
        }
        String rem_phone = PreferenceManager.getDefaultSharedPreferences(context).getString("REM_PHONE", null);
        if (rem_phone != null) {
            phone = new String(Codec.BASE64.decode(rem_phone));
        }

        String rem_pass = PreferenceManager.getDefaultSharedPreferences(context).getString("REM_PASS", null);
        if (rem_pass != null) {
            password = new String(Codec.BASE64.decode(rem_pass));
        }

        // All three values must be present; if any key is missing, the listener is told of failure
        // at once and no network call is made.
        if (area != null && phone != null && password != null) {
            accountService = DMCSDK.getInstance().getAccountService();
            // accountService is kept in a field because getAccessToken reuses it for the second
            // token request.
            accountService.getRefreshTokenByAccount(area, phone, password, new AccountService.GetRefreshTokenListener() {
                @Override
                public void onGetFail(int errorCode, String errorMessage) {
                    XLog.d("getRefreshTokenByAccount error:" + errorMessage);
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                }

                @Override
                public void onGetSuccess(RefreshToken refreshToken) {
                    XLog.d("getRefreshTokenByAccount success");
                    // Only the token string is passed on; the RefreshToken object is not kept.
                    getAccessToken(refreshToken.getRefreshToken());
                }

                @Override
                public void onGetError(Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoginDeviceFailed();
            }
        }
    }


    /**
     * Exchanges the refresh token for an access token. It then builds a UserService from that
     * token and stores it both here and on App before fetching the bound devices.
     */
    private void getAccessToken(String refreshToken) {
        accountService.getAccessTokenByRefreshToken(refreshToken, new AccountService.GetAccessTokenListener() {
            @Override
            public void onGetFail(int errorCode, String errorMessage) {
                XLog.d("getAccessToken error:" + errorMessage);
                if (listener != null) {
                    listener.onLoginDeviceFailed();
                }
            }

            @Override
            public void onGetSuccess(AccessToken accessToken) {
                XLog.d("getAccessToken success");
                if (listener != null) {
                    listener.onLoginProgressChange(20);
                }
                try {
                    userService = DMCSDK.getInstance().createUserServiceByAccessToken(accessToken.getAccessToken());
                    App.getInstance().setUserService(userService);
                    getBindDevices();
                } catch (SdkNotStartException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onLoginDeviceFailed();
                }
            }
        });
    }

    /**
     * Lists the devices bound to the account and picks the one whose UUID equals the AUTHID
     * preference.
     */
    private void getBindDevices() {
        XLog.d("getBindDevices");
        userService.getBindDeviceInfoList(new UserService.GetBindDeviceListener() {
            @Override
            public void onGetFail(int code, String msg) {
                XLog.d("onGetBindData error:" + msg);
                if (listener != null) {
                    listener.onLoginDeviceFailed();
                }
            }

            @Override
            public void onGetSuccess(List<DMDevice> dmDeviceList) {
                DMDevice mDevice = null;
                String recordDeviceId = PreferenceManager.getDefaultSharedPreferences(context).getString("AUTHID", null);
                // The loop does not stop at a match, so if several devices share the UUID, the
                // last one wins. If none matches, the login fails.
                for (DMDevice device : dmDeviceList) {
                    if (device.getUuid().equals(recordDeviceId)) {
                        XLog.d("getBindDevices contain:" + recordDeviceId);
                        mDevice = device;
                    }
                }

                if (mDevice != null) {
                    if (listener != null) {
                        listener.onLoginProgressChange(40);
                    }
                    connectDevice(mDevice);
                } else {
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                }
            }

            @Override
            public void onGetError(Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onLoginDeviceFailed();
                }
            }
        });
    }

    /**
     * Opens a connection to the chosen device, and the connect listener drives the next step. A
     * later onDisconnected from the same listener also reports failure.
     */
    private void connectDevice(DMDevice device) {
        try {
            App.getInstance().setUserService(userService);
            deviceConnect = DMCSDK.getInstance().createDeviceConnect(userService, device);
            deviceConnect.setDeviceConnectListener(new DeviceConnect.DeviceConnectListener() {

                @Override
                public void onConnected() {
                    if (listener != null) {
                        listener.onLoginProgressChange(60);
                    }
                    // The connection is published on App only once it has connected, and the
                    // device status is checked next.
                    App.getInstance().setDeviceConnect(deviceConnect);
                    getDeviceStatus();
                }

                @Override
                public void onError(int code) {
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                }

                @Override
                public void onDisconnected() {
                    if (listener != null) {
                        listener.onLoginDeviceFailed();
                    }
                }

            });
            // The listener is registered before connect() so that the connected callback cannot be
            // missed.
            deviceConnect.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires deviceConnect from a successful connectDevice. A null status counts as failure, and
     * DEVICE_OK continues to loginDevice. Any other status goes to onDeviceNotReady with the
     * status, and the chain stops there.
     */
    public void getDeviceStatus() {
        deviceConnect.getDeviceStatus(new DeviceConnect.DeviceStatusListener() {
            @Override
            public void onGetFail(int code) {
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
                    return;
                }
                if (status.getStatus() == DeviceStatus.DEVICE_OK) {
                    loginDevice();
                } else {
                    if (listener != null) {
                        listener.onDeviceNotReady(status);
                    }
                }
            }
        });
    }

    /**
     * Logs in on the connected device using its device info and the value from
     * AndroidConfig.getIMEI; deviceConnect must already be set.
     */
    public void loginDevice() {
        try {
            deviceUser = deviceConnect.getDeviceUser();
            deviceUser.loginDevice(deviceConnect.getDeviceInfo(), AndroidConfig.getIMEI(context), new IDeviceUser.DeviceLoginListener() {
                @Override
                public void onLoginSuccess(long token, String authCode) {
                    // getBucketList only subscribes and returns, so the 80 progress report, the
                    // host setting and the preference writes below run without waiting for the
                    // bucket list.
                    getBucketList();
                    if (listener != null) {
                        listener.onLoginProgressChange(80);
                    }
                    DeviceConnect.ConnectType connectType = deviceConnect.getConnectType();
                    if (connectType == DeviceConnect.ConnectType.CONNECT_LAN) {
                        App.getInstance().setHost(deviceConnect.getDeviceInfo().getIp());
                    } else if (connectType == DeviceConnect.ConnectType.CONNECT_REMOTE) {
                        App.getInstance().setHost(deviceConnect.getDeviceInfo().getIp() + ":8080");
                    }

                    // The auth code and the device name are saved under AUTHCODE and REM_DEVICE;
                    // apply writes them to disk in the background.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("AUTHCODE", authCode).apply();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("REM_DEVICE", deviceConnect.getDeviceInfo().getName()).apply();
                }

                @Override
                public void onLoginFailed(int code) {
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
     * Reads the storage buckets on an IO thread, then on the main thread stores them on App and
     * reports 100 and success with true. An exception thrown while fetching reaches the error
     * action and is reported as failure.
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

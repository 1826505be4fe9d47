/*
 * Drives one device connection. connect starts a BCConnectTask when a BC code was given, otherwise
 * a DeviceConnectTask for the DMDevice. The tasks report through the private ConnectListener,
 * which records the connection type and device and forwards to the caller's DeviceConnectListener.
 * The service getters require isConnected and hand out lazily built helpers that disconnect
 * clears. For a DecorateDeviceConnect with a gateway set, connect first disconnects and applies
 * the gateway natively on an io thread, then reruns the existing task.
 */
package com.zenribex.dmcsdk.service;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.IFWOTAService;
import com.zenribex.dmcsdk.api.IInitDeviceService;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.impl.DecorateDeviceConnect;
import com.zenribex.dmcsdk.impl.DecorateUserService;
import com.zenribex.dmcsdk.impl.DeviceManager;
import com.zenribex.dmcsdk.impl.DeviceUser;
import com.zenribex.dmcsdk.impl.FWOTAService;
import com.zenribex.dmcsdk.impl.InitDeviceService;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.task.BCConnectTask;
import com.zenribex.dmcsdk.task.DeviceConnectTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Connection to one device, identified either by a DMDevice or by a BC code. Connection state
 * is set only through the internal ConnectListener and cleared by disconnect.
 */
public class DeviceConnect {

    /**
     * May be null; every forward from the private listener checks for that before calling it.
     */
    protected DeviceConnectListener mListener;
    private UserService mUserService;
    private DMDevice device;
    private String bcCode;
    /**
     * Set only by onConnectSuccess; disconnect leaves it in place, so getDeviceInfo still returns
     * the last connected device afterwards.
     */
    private DMDevice mConnectedDevice;
    private boolean isConnected;
    private ConnectType mConnectType = ConnectType.DISCONNECTED;
    /**
     * Both task fields outlive connect so that a gateway switch can call connect again on the same
     * task object.
     */
    private DeviceConnectTask deviceConnectTask;
    private BCConnectTask bcConnectTask;
    private IDeviceUser deviceUser;
    private IDeviceManager deviceManager;
    private FWOTAService fwotaService;

    /**
     * Device-based connection: bcCode stays null, so connect takes the DeviceConnectTask branch.
     */
    public DeviceConnect(UserService userService, DMDevice device) {
        this.mUserService = userService;
        this.device = device;
    }

    /**
     * BC-code connection; connect checks bcCode before device, so this path wins whenever a code
     * is set.
     */
    public DeviceConnect(UserService userService, String bcCode) {
        this.mUserService = userService;
        this.bcCode = bcCode;
    }

    public void setDeviceConnectListener(DeviceConnectListener listener) {
        this.mListener = listener;
    }

    /**
     * Results arrive only through the private listener and then the caller's
     * DeviceConnectListener, never as a return value.
     */
    public void connect() {
        if (DecorateDeviceConnect.class.isInstance(this)) {
            final DecorateDeviceConnect connect = (DecorateDeviceConnect) this;
            if (connect.getGateway() != null) {
                // switch gateway off the main thread, then reuse the existing task to reconnect
                Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        disconnect();
                        // A result of 0 counts as success; any other value is passed to
                        // onConnectFail as the error code.
                        int gatewayResult = DMNativeAPIs.getInstance().nativeSetGateway(connect.getGateway());
                        subscriber.onNext(gatewayResult);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer result) {
                        if (result == 0) {
                            // Clearing the gateway makes the next connect call take the ordinary
                            // branch and build a new task.
                            connect.setGateway(null);
                            // Reuses whichever task an earlier connect created, the BC task first;
                            // if neither exists, nothing reconnects and no callback fires.
                            if (bcConnectTask != null) {
                                bcConnectTask.connect();
                            } else if (deviceConnectTask != null) {
                                deviceConnectTask.connect();
                            }
                        } else {
                            // Routed through the private listener, so the caller's onError
                            // receives the native result code.
                            listener.onConnectFail(result, "reconnect fail");
                        }
                    }
                });
            } else {
                // When neither a BC code nor a device was given, no task starts and no callback
                // fires.
                if (bcCode != null) {
                    bcConnectTask = new BCConnectTask(bcCode, listener);
                    bcConnectTask.connect();
                } else if (device != null) {
                    deviceConnectTask = new DeviceConnectTask(mUserService, device, listener);
                    deviceConnectTask.connect();
                }
            }
        } else {
            if (bcCode != null) {
                bcConnectTask = new BCConnectTask(bcCode, listener);
                bcConnectTask.connect();
            } else if (device != null) {
                deviceConnectTask = new DeviceConnectTask(mUserService, device, listener);
                deviceConnectTask.connect();
            }
        }

    }


    public void reConnect(String gateWay) {
    }

    public boolean isConnected() {
        return isConnected;
    }

    public ConnectType getConnectType() {
        return mConnectType;
    }

    /**
     * Tasks are stopped only for a remote connection. The cached services are always dropped and
     * the connection counts as not connected until the next successful connect.
     */
    public void disconnect() {
        if (mConnectType == ConnectType.CONNECT_REMOTE) {
            if (deviceConnectTask != null) {
                deviceConnectTask.disconnect();
            }
            if (bcConnectTask != null) {
                bcConnectTask.disconnect();
            }
        }
        deviceUser = null;
        deviceManager = null;
        fwotaService = null;
        isConnected = false;
        mConnectType = ConnectType.DISCONNECTED;

    }

    public DMDevice getDeviceInfo() {
        return mConnectedDevice;
    }

    /**
     * mConnectedDevice is set only by onConnectSuccess, so this needs a successful connect first.
     * A null status or a failed call is reported as onGetFail(-1).
     */
    public void getDeviceStatus(final DeviceStatusListener listener) {
        Observable.create(new Observable.OnSubscribe<DMDeviceStatusInfo>() {
            @Override
            public void call(Subscriber<? super DMDeviceStatusInfo> subscriber) {
                // Runs on an io thread and needs mConnectedDevice to be non-null; a null device
                // throws here, and the error action handles it.
                DMDeviceStatusInfo info = DMNativeAPIs.getInstance().nativeGetDeviceStatusInfo(mConnectedDevice.getIp());
                subscriber.onNext(info);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DMDeviceStatusInfo>() {
            @Override
            public void call(DMDeviceStatusInfo dmDeviceStatusInfo) {
                if (dmDeviceStatusInfo != null) {
                    listener.onGetSuccess(dmDeviceStatusInfo);
                } else {
                    listener.onGetFail(-1);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                listener.onGetFail(-1);
            }
        });
    }

    public IInitDeviceService getInitDeviceService() throws DeviceNotConnectedException {
        if (!isConnected) {
            throw new DeviceNotConnectedException("Please call connect method");
        }
        // A fresh InitDeviceService is built on every call, unlike the cached helpers below, and
        // it is bound to the connected device's IP.
        return new InitDeviceService(this.mConnectedDevice.getIp());
    }

    public void bindDevice(final DeviceBindListener listener) throws DeviceNotConnectedException {
        if (!isConnected) {
            throw new DeviceNotConnectedException("Please call connect method");
        }
        // Binding goes through the user service only when it is a DecorateUserService; otherwise
        // the method returns without touching the listener.
        if (DecorateUserService.class.isInstance(mUserService)) {
            DecorateUserService service = (DecorateUserService) mUserService;
            service.bindDevice(mConnectedDevice, listener);
        }
    }

    public IDeviceUser getDeviceUser() throws DeviceNotConnectedException {
        if (!isConnected) {
            throw new DeviceNotConnectedException("Please call connect method");
        }
        // Cached until disconnect nulls it, so repeated calls within one connection share a single
        // DeviceUser.
        if (deviceUser == null) {
            deviceUser = new DeviceUser(mUserService, mConnectedDevice);
        }
        return deviceUser;
    }

    public IDeviceManager getDeviceManager() throws DeviceNotConnectedException {
        if (!isConnected) {
            throw new DeviceNotConnectedException("Please call connect method");
        }
        if (deviceManager == null) {
            deviceManager = new DeviceManager();
        }
        return deviceManager;
    }

    public IFWOTAService getFwOtaService() throws DeviceNotConnectedException {
        if (!isConnected) {
            throw new DeviceNotConnectedException("Please call connect method");
        }
        if (fwotaService == null) {
            fwotaService = new FWOTAService();
        }
        return fwotaService;
    }


    /**
     * The single callback object handed to every task, and the only place that marks the
     * connection as connected.
     */
    private ConnectListener listener = new ConnectListener() {
        @Override
        public void onConnectSuccess(ConnectType type, DMDevice device) {
            mConnectType = type;
            isConnected = true;
            mConnectedDevice = device;
            if (mListener != null) {
                mListener.onConnected();
            }
        }

        @Override
        public void onConnectFail(int errorCode, String message) {
            if (mListener != null) {
                mListener.onError(errorCode);
            }
        }

        @Override
        public void onConnectError(Exception e) {
            if (mListener != null) {
                mListener.onError(-1);
            }
            // Resets the state and, for a remote connection, stops the tasks, so isConnected stays
            // false until the next success.
            disconnect();
        }
    };

    /**
     * CONNECT_REMOTE is the only type for which disconnect also stops the running tasks.
     */
    public enum ConnectType {
        DISCONNECTED,
        CONNECT_LAN,
        CONNECT_REMOTE
    }

    public interface DeviceConnectListener {
        void onConnected();

        void onDisconnected();

        void onError(int errorCode);
    }

    /**
     * Implemented here only by the private listener field, which each task receives when connect
     * creates it.
     */
    public interface ConnectListener {
        void onConnectSuccess(ConnectType type, DMDevice device);

        void onConnectFail(int errorCode, String errorMessage);

        void onConnectError(Exception e);
    }

    public interface DeviceStatusListener {
        void onGetSuccess(DMDeviceStatusInfo status);

        void onGetFail(int errorCode);
    }

    public interface DeviceBindListener {
        void onBindSuccess();

        void onBindFail(int errorCode, String errorMessage);

        void onBindError(Exception e);
    }
}

/*
 * Connects to an already known DMDevice. It tries the LAN list first, then P2P using the cached
 * P2P id or one fetched through UserService. If P2P init fails, it polls the LAN list for two
 * seconds before reporting failure. connectedDevice starts as an online copy of the device and is
 * what a remote success returns. The cdt field holds the timer so that a tick can cancel it.
 */
package com.zenribex.dmcsdk.task;

import android.os.CountDownTimer;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IConnectTask;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;
import com.tutk.IOTC.P2PInitTask;

import java.util.List;

public class DeviceConnectTask implements IConnectTask {

    private DMDevice mDevice;
    private DMDevice connectedDevice;

    private DeviceConnect.ConnectListener listener;

    private CountDownTimer cdt;

    private UserService userService;

    public DeviceConnectTask(UserService userService, DMDevice device, DeviceConnect.ConnectListener listener) {
        this.userService = userService;
        this.mDevice = device;
        this.listener = listener;
        // Copies only name and uuid and marks the copy online. Remote success returns it with a
        // loopback IP.
        this.connectedDevice = new DMDevice(true, mDevice.getName(), mDevice.getUuid());
    }

    @Override
    public void connect() {

        //先判断LAN内是否有设备,如果有,就走局域网连接,如果没有,走远程连接.

        DMDevice lanDevice = isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(), mDevice.getUuid());
        if (lanDevice != null) {
            //LAN内有设备
            listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN, lanDevice);
            // The listener has already been told of the LAN success. Any running P2P session is
            // then shut down on a background thread.
            if (P2PInitTask.getInstance().isP2PInited()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        P2PInitTask.getInstance().unInit();
                    }
                }).start();
            }
        } else {
            //如果未掉用过getP2PInfo接口,则需要先通过getP2PInfo接口获取P2P info. 拿到p2PUUID后,初始化P2P,初始化失败时2秒内持续查询lan有无设备.无,返回P2P init Fail.有,返回lanSuccess
            //如果掉用过getP2PInfo
            if (mDevice.getTutkUuid() != null) {
                //不用在掉用getD2PInfo接口,直接Init P2P
                initP2P(mDevice.getTutkUuid(), mDevice.getUuid());
            } else {
                // With no cached P2P id, one is fetched before P2P can start.
                getDeviceP2PInfo(mDevice.getUuid());
            }
        }

    }

    /**
     * 直接获取P2P info.
     *
     * @param deviceUUID
     */
    private void getDeviceP2PInfo(final String deviceUUID) {

        // Fail codes from UserService are passed on unchanged, with no 200000 offset.
        userService.getDeviceP2PInfo(deviceUUID, new UserService.DeviceP2PInfoListener() {
            @Override
            public void onGetSuccess(String p2pUUID) {

                //查询LAN上是否有这台设备,如果有,就尝试LAN连接,如果无,走远程连接. 下面走远程
                DMDevice lanDevice = isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(), deviceUUID);
                if (lanDevice != null) {
                    // connectedDevice is replaced by the LAN entry, so later uses refer to the LAN
                    // device.
                    connectedDevice = lanDevice;
                    listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN, connectedDevice);
                } else {
                    initP2P(p2pUUID, deviceUUID);
                }

            }

            @Override
            public void onGetFail(int error_code, String errorMsg) {
                listener.onConnectFail(error_code, errorMsg);
            }

            @Override
            public void onGetError(Exception error) {
                listener.onConnectError(error);
            }


        });

    }


    /**
     * On success, reports a remote connection through connectedDevice. On failure, starts the LAN
     * poll instead of failing at once.
     */
    private void initP2P(String tutkUuid, String deviceUuid) {

        P2PInitTask p2PInitTask = P2PInitTask.getInstance();
        p2PInitTask.init(tutkUuid, deviceUuid, listener, new P2PInitTask.OnP2PInitListener() {
            @Override
            public void onInitFinish(boolean initSuccess) {
                if (initSuccess) {
                    connectedDevice.setIp("127.0.0.1");
                    listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_REMOTE, connectedDevice);
                } else {
                    checkLanDeviceIn2Sec();
                }
            }
        });
    }


    private void checkLanDeviceIn2Sec() {
        // 2000 ms total with 500 ms ticks gives about four LAN checks, the first at start.
        cdt = new CountDownTimer(2000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                DMDevice lanDevice = isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(), mDevice.getUuid());
                if (lanDevice != null) {
                    listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN, lanDevice);
                    // Cancelling stops the remaining ticks and onFinish, so the listener never
                    // gets both success and failure.
                    cdt.cancel();
                }
            }

            @Override
            public void onFinish() {

                // Reached only if no tick found the device, giving the same -2 code as the other
                // task.
                listener.onConnectFail(-2, "P2P Init Failed");

            }
        };

        cdt.start();

    }


    /**
     * 判断lan中是否存在deviceId
     *
     * @param lanDeviceList
     * @param deviceId
     */
    private DMDevice isLanContainDevice(List<DMDevice> lanDeviceList, String deviceId) {

        // A null or empty list logs and returns no match.
        if (lanDeviceList == null || lanDeviceList.size() < 1) {
            System.out.println("isLanContainDevice no device");
            return null;
        }

        System.out.println("isLanContainDevice deviceId:" + deviceId);
        for (DMDevice device : lanDeviceList) {
            // The first entry with an equal uuid wins.
            if (device.getUuid().equals(deviceId)) {
                System.out.println("isLanContainDevice deviceId2:" + device.getUuid());
                return device;
            }
        }
        return null;
    }

    @Override
    public void disconnect() {
        P2PInitTask p2PInitTask = P2PInitTask.getInstance();
        // Releases the shared P2P session only when it is running.
        if (p2PInitTask.isP2PInited()) {
            p2PInitTask.unInit();
        }
    }

}

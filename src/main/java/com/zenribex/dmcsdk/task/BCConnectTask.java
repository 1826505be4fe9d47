/*
 * Turns a code into a connection. It first calls the server for device info, then reports the
 * device offline, returns a matching LAN device, or fetches P2P info and starts a P2P session that
 * is reported as a remote connection. Both requests are signed the same way, from a GMT date, the
 * JSON content type and the request path with its query string. Replies are handled on the Android
 * main thread and results go to the listener. connectedDevice is set in the first reply and read
 * in the P2P init callback, so the second request must start only after it is assigned.
 */
package com.zenribex.dmcsdk.task;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMErrorCode;
import com.zenribex.dmcsdk.api.IConnectTask;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DeviceInfoResponse;
import com.zenribex.dmcsdk.model.P2PInfoResponse;
import com.zenribex.dmcsdk.server.Server;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.util.SsigTool;
import com.google.gson.JsonObject;
import com.tutk.IOTC.P2PInitTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BCConnectTask implements IConnectTask {

    private String bcCode;
    private DeviceConnect.ConnectListener listener;
    private DMDevice connectedDevice;

    /**
     * Stores the code and listener only. No request is made until connect() is called.
     */
    public BCConnectTask(String bcCode, DeviceConnect.ConnectListener listener) {

        this.bcCode = bcCode;
        this.listener = listener;

    }

    @Override
    public void connect() {

        JsonObject json = new JsonObject();
        // The body is an empty JSON object, "{}". Its text is also passed to getSsig, which signs
        // an empty line in that position whatever it receives.
        RequestBody body=RequestBody.create(MediaType.parse("application/json"),json.toString());
        // RFC 1123-style date in the US locale and GMT. The same string goes into the Date header
        // and into the signature, so the two always agree.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'",
                Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateStr = sdf.format(new Date(System.currentTimeMillis()));

        Map<String, String> maps = new HashMap<>();

        maps.put("Date",dateStr);
        maps.put("Content-Type","application/json");

        String appId="YOUR_APP_ID";
        // The signed path includes the query string with AppId and BC, so it must match the
        // request URL exactly.
        String address="/api/app/getDeviceInfoByBC?AppId="+appId+"&BC="+bcCode;

        String ssig = SsigTool.getSsig("POST",json.toString(),"application/json",dateStr,address);


        // The network call runs on the IO scheduler. observeOn moves every callback to the main
        // thread, so the listener is always called there.
        Server.getAppService().getDeviceInfoByBC(maps,appId, ssig,bcCode,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<DeviceInfoResponse>() {
            // Empty because the single reply is handled in onNext.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // Transport or parsing failures are wrapped and reported through onConnectError,
                // not onConnectFail.
                listener.onConnectError(new Exception(throwable));
            }

            @Override
            public void onNext(DeviceInfoResponse deviceInfoResponse) {

                // A server error code of 0 means success. Any other value goes to the offset
                // failure branch below.
                if(deviceInfoResponse.getErrorCode()==0){

                    DeviceInfoResponse.DataBean data = deviceInfoResponse.getData();
                    boolean online = data.isOnline();
                    if (!online) {
                        //设备离线,提示
                        listener.onConnectFail(DMErrorCode.DM_Device_Offline, "Device is offline");

                    } else {
                        //设备在线,查询LAN上是否有这台设备,如果有,就尝试LAN连接,如果无,走远程连接. 下面走远程
                        DMDevice lanDevice = isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(), data.getDeviceId());
                        // The device is on the LAN, so the LAN list's own DMDevice is returned and
                        // no P2P info is requested.
                        if (lanDevice != null) {
                            listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN, lanDevice);
                        } else {
                            // Built here because the P2P init callback later returns this object
                            // as the remote device.
                            connectedDevice = new DMDevice(data.isOnline(),data.getDeviceName(),data.getDeviceId());
                            getDeviceP2PInfoByBC(data.getDeviceId());

                        }
                    }

                }else{
                    // Server error codes are shifted by 200000, so server code 5 becomes 200005
                    // and cannot clash with SDK codes such as -2.
                    listener.onConnectFail(200000+deviceInfoResponse.getErrorCode(), deviceInfoResponse.getErrorMsg());
                }

            }
        });


    }



    /**
     * Signs and sends like connect() but with the P2P path. The request is still keyed by bcCode;
     * deviceUuid is used only for the LAN lookup and P2P init.
     */
    private void getDeviceP2PInfoByBC(final String deviceUuid) {

        JsonObject json = new JsonObject();
        RequestBody body=RequestBody.create(MediaType.parse("application/json"),json.toString());

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'",
                Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateStr = sdf.format(new Date(System.currentTimeMillis()));

        Map<String, String> maps = new HashMap<>();

        maps.put("Date",dateStr);
        maps.put("Content-Type","application/json");

        String appId="YOUR_APP_ID";
        String address="/api/app/getDeviceP2PInfoByBC?AppId="+appId+"&BC="+bcCode;

        String ssig = SsigTool.getSsig("POST",json.toString(),"application/json",dateStr,address);




        Server.getAppService().getDeviceP2PInfoByBC(maps,appId, ssig,bcCode,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<P2PInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                        listener.onConnectError(new Exception(throwable));

                    }

                    @Override
                    public void onNext(P2PInfoResponse p2PInfoResponse) {

                        if(p2PInfoResponse.getError_code()==0){
                            //查询LAN上是否有这台设备,如果有,就尝试LAN连接,如果无,走远程连接. 下面走远程
                            DMDevice lanDevice = isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(), deviceUuid);
                            if (lanDevice != null) {
                                listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN, lanDevice);
                            } else {
                                // A process-wide singleton, shared with disconnect() and with
                                // DeviceConnectTask.
                                P2PInitTask p2PInitTask = P2PInitTask.getInstance();
                                if(p2PInfoResponse.getData()!=null){
                                    System.out.println("p2PInfoResponse.getData():"+p2PInfoResponse.getData().getDev_id());
                                }else{
                                    System.out.println("p2PInfoResponse getData null");
                                }
                                // Starts P2P with the P2P id from the reply and the device id. The
                                // outcome arrives in onInitFinish.
                                p2PInitTask.init(p2PInfoResponse.getData().getDev_id(), deviceUuid, listener, new P2PInitTask.OnP2PInitListener() {

                                    @Override
                                    public void onInitFinish(boolean initSuccess) {
                                        if (initSuccess) {
                                            // The remote device is given the loopback IP, so
                                            // callers that address connectedDevice by IP reach the
                                            // local P2P endpoint.
                                            connectedDevice.setIp("127.0.0.1");
                                            listener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_REMOTE, connectedDevice);
                                        } else {
                                            // P2P failure is reported directly as -2. There is no
                                            // LAN retry here.
                                            listener.onConnectFail(-2, "P2P Init Failed");
                                        }
                                    }
                                });

                            }



                    }else{
                        // Uses the same 200000 offset as the device-info failure.
                        listener.onConnectFail(200000+p2PInfoResponse.getError_code(),p2PInfoResponse.getError_msg());
                    }

            }
        });

    }

    /**
     * 判断lan中是否存在deviceId
     *
     * @param lanDeviceList
     * @param deviceId
     */
    private DMDevice isLanContainDevice(List<DMDevice> lanDeviceList, String deviceId) {

        // A null or empty list means no LAN match.
        if (lanDeviceList == null || lanDeviceList.size() < 1) {
            return null;
        }

        for (DMDevice device : lanDeviceList) {
            // Returns the first device whose uuid equals deviceId. Every list entry needs a
            // non-null uuid.
            if (device.getUuid().equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void disconnect() {

        P2PInitTask p2PInitTask = P2PInitTask.getInstance();
        // Tears down P2P only if it was started. A LAN connection has nothing to release here.
        if (p2PInitTask.isP2PInited()) {
            p2PInitTask.unInit();
        }

    }
}

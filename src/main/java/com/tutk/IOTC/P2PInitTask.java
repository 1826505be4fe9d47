/*
 * Connects to a device either through the SDK's LAN device list or, failing that, by opening a P2P
 * tunnel session and mapping local ports onto it. `init` runs this on an IO thread through RxJava
 * and reports the result on the main thread. Between tunnel steps it checks the LAN list again, so
 * a device that appears mid-setup goes to the LAN connect listener instead. Session and mapping
 * state live in the singleton's fields. `isP2PInited` reads that state, and `unInit` tears it
 * down; `init` calls `unInit` first when a session is still open.
 */
package com.tutk.IOTC;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.service.DeviceConnect;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class P2PInitTask {
    /**
     * Created lazily on the first `getInstance` call, with no locking around the null check.
     */
    private static P2PInitTask       mInstance;

    private P2PTunnelAPIs  m_commApis = null;
    private int m_nInit = -1;
    /**
     * Session id returned by `P2PTunnelAgent_Connect`; a negative value means no open session,
     * which `isP2PInited` and `unInit` depend on.
     */
    private int             nStart = -1;
    /**
     * Indexes of the two port mappings, -1 when not made, so `unInit` only stops mappings that
     * exist.
     */
    private int m_nMapIndex = -1;
    private int m_nMapIndex2 = -1;

    public static P2PInitTask getInstance() {
        if (mInstance == null) {
            mInstance = new P2PInitTask();
        }
        return mInstance;
    }

    public void init(final String uuid, final String deviceId, final DeviceConnect.ConnectListener connectListener, final OnP2PInitListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>(){

            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // Closes any earlier session before a new one is opened.
                if(isP2PInited()){
                    unInit();
                }
                // If the device is already on the LAN, the subscriber completes without `onNext`,
                // so `onInitFinish` is not called on this path.
                DMDevice dev = isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(),deviceId);
                if(dev != null){
                    connectListener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN,dev);
                    subscriber.onCompleted();
                }else{
                    // Both callback methods do nothing, so tunnel status and session info changes
                    // are ignored here.
                    m_commApis = new P2PTunnelAPIs(new P2PTunnelAPIs.IP2PTunnelCallback() {
                        @Override
                        public void onTunnelStatusChanged(int nErrCode, int nSID) {
                        }

                        @Override
                        public int onTunnelSessionInfoChanged(
                                sP2PTunnelSessionInfo object) {
                            return 0;
                        }

                    });

                    // The init result is only logged; the connect below runs whatever it returns.
                    m_nInit = m_commApis.P2PTunnelAgentInitialize(4);
                    System.out.println(" P2PTunnel m_nInit=" + m_nInit);

                    System.out.println(" P2PTunnel uid=" + uuid);

                    dev = isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(),deviceId);
                    if(dev != null){
                        connectListener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN,dev);
                        subscriber.onCompleted();
                    }else{
                        String username = "Tutk.com";
                        String password = "P2P Platform";
                        // Pad both fields with NUL characters to 64 characters each
                        if (username.length() < 64) {
                            // Each field is padded with NULs to exactly 64 characters, so together
                            // they form a 128-character auth block; for example, an 8-character
                            // value gets 56 NULs appended.
                            while (username.length() < 64)
                                username = username + "\0";
                        }
                        if (password.length() < 64) {
                            while (password.length() < 64)
                                password = password + "\0";
                        }
                        String strUserInfo = username;
                        strUserInfo += password;
                        // These characters are all ASCII, so under a default charset such as UTF-8
                        // each becomes one byte, giving a 128-byte buffer.
                        byte[] baAuthData = strUserInfo.getBytes();
                        int[] pnErrFromDeviceCB = new int[1];
                        // Returns the session id (0 or more) or a negative error, and element 0 of
                        // `pnErrFromDeviceCB` receives the device-side error code.
                        nStart = m_commApis.P2PTunnelAgent_Connect(uuid,
                                baAuthData, baAuthData.length,
                                pnErrFromDeviceCB);

                        System.out.println("P2PTunnelAgent_Connect(.)=" + nStart);

                        System.out.println("P2PTunnelAgent_Connect(.) Error Message = " + pnErrFromDeviceCB[0]);

                        dev = isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(),deviceId);
                        if(dev != null){
                            connectListener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN,dev);
                            subscriber.onCompleted();
                        }else{
                            // Ports are mapped only on a valid session; a negative `nStart` still
                            // reaches `onNext` below, so the listener then gets false.
                            if (nStart >= 0) {
                                //<!! Set buffer size limit
                                int nLocalPort, nRemotePort;
                                nLocalPort = 13111;
                                // 50 * 1024 = 51200 bytes of tunnel buffer for this session.
                                int size = 50 * 1024;
                        /* Set buffer size for 50k */
                                int ret = m_commApis.P2PTunnel_SetBufSize(nStart, size);
                                System.out.println("P2PTunnel_SetBufSize SID[" + nStart + "], result=>" + ret);

                        /* Map one local port to one remote port  */
                                nRemotePort = 13111;
                                // Maps local port 13111 to the same port on the device over
                                // session `nStart`.
                                m_nMapIndex = m_commApis.P2PTunnelAgent_PortMapping(nStart, nLocalPort,
                                        nRemotePort);

                                System.out.println("P2PTunnelAgent_PortMapping(" + nLocalPort + ", " + nRemotePort + ")=" + m_nMapIndex);

                                dev = isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(),deviceId);
                                if(dev != null){
                                    connectListener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN,dev);
                                    subscriber.onCompleted();
                                    // Returning here skips the second mapping; the first mapping
                                    // and the session stay open until `unInit`.
                                    return;
                                }

                                // port mapping
                                nLocalPort = 8080;
                                // Second mapping sends local port 8080 to the device's port 80.
                                nRemotePort = 80;
                                m_nMapIndex2 = m_commApis
                                        .P2PTunnelAgent_PortMapping(nStart,
                                                nLocalPort, nRemotePort);
                                System.out.println("P2PTunnelAgent_PortMapping2(80, 80)=" + m_nMapIndex2);
                            }

                            // This value alone decides the listener's outcome.
                            subscriber.onNext(nStart);
                            subscriber.onCompleted();
                        }


                    }
                }

            }

        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Integer>() {
              @Override
              public void call(Integer ret) {

                // Any non-negative session id counts as success.
                if (ret >= 0) {
                    if (listener != null) {
                        listener.onInitFinish(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onInitFinish(false);
                    }
                }
              }
          });

    }

    public interface OnP2PInitListener {
        void onInitFinish(boolean success);
    }

    public boolean isP2PInited() {
        return nStart >= 0;
    }

    /**
     * Stops the mappings, aborts the session and deinitializes the agent, then resets the state so
     * `isP2PInited` returns false. If any call throws, the trace is printed and the remaining
     * resets are skipped.
     */
    public void unInit() {
        if(m_commApis !=null){
            try{
                if (m_nMapIndex >= 0) {
                    m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex);
                    m_nMapIndex = -1;
                }
                if (m_nMapIndex2 >= 0) {
                    m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex2);
                    m_nMapIndex2 = -1;
                }

                int ret_abort = m_commApis.P2PTunnelAgent_Abort(nStart);
                System.out.println("P2PTunnelAgent_Abort:" + ret_abort);
                int ret_deInit = m_commApis.P2PTunnelAgentDeInitialize();
                System.out.println("P2PTunnelAgentDeInitialize:" + ret_deInit);
                m_nInit = -1;
                nStart = -1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Linear search returning the first device whose uuid equals `deviceId`; a null or empty list,
     * or no match, gives null.
     */
    private DMDevice isLanContainDevice(List<DMDevice> devices,String deviceId){
        if(devices == null || devices.size()<1){
            System.out.println("isLanContainDevice no device");
            return null;
        }
        System.out.println("isLanContainDevice deviceId:" + deviceId);

        for(DMDevice device:devices){
            if(device.getUuid().equals(deviceId)){
                System.out.println("isLanContainDevice deviceId2:" + device.getUuid());

                return device;
            }
        }
        return null;
    }

    /**
     * Private so that instances come only from `getInstance`.
     */
    private P2PInitTask() {
        // cannot be instantiated
    }
}

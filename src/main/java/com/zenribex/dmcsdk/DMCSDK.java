/*
 * Lazily creates one SDK object that starts and stops a native LAN service and keeps the list of
 * devices it reports. init must run first: it stores the Context, creates the connection list and
 * registers a connectivity receiver. start chooses a broadcast address from the active network
 * type, starts the native service on an io thread, and sets sdk_inited on a 0 result; the create
 * methods require that flag. On reconnect the receiver pushes a new gateway into every
 * DecorateDeviceConnect created here, and on disconnect it notifies their listeners and clears the
 * device list. stop logs out, stops the native service, then clears the flag and detaches the
 * device listener.
 */
package com.zenribex.dmcsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.zenribex.dmcsdk.api.DMErrorCode;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.ISDK;
import com.zenribex.dmcsdk.exception.SdkNotStartException;
import com.zenribex.dmcsdk.impl.DecorateDeviceConnect;
import com.zenribex.dmcsdk.impl.DecorateUserService;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;
import com.zenribex.dmcsdk.util.DMSDKUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DMCSDK implements ISDK {

    /**
     * Singleton instance. destroy sets it back to null, so the next getInstance builds a fresh
     * object that needs init again.
     */
    private static DMCSDK dmcSDK;
    /**
     * Holds every DecorateDeviceConnect created here so the connectivity receiver can update or
     * notify it. Entries are added but never removed in this class.
     */
    private List<DecorateDeviceConnect> mDeviceConnects;
    /**
     * Null until the first fetch after a device-added callback completes. It is replaced by
     * getDevices, shrunk by removal callbacks and cleared on disconnect. getLanDeviceList returns
     * this same list object.
     */
    private List<DMDevice> deviceList = null;
    /**
     * Set only when a successful start reaches a non-null listener, and cleared only when a
     * successful stop reaches a non-null listener.
     */
    private boolean sdk_inited = false;
    private Context context;
    /**
     * Handle returned by attachDeviceListListener; stop passes it back to removeListen.
     */
    private int cookie_deviceList;
    private BroadcastReceiver mReceiver;

    private DMCSDK() {
    }

    /**
     * Double-checked creation. The outer check skips the lock once an instance exists, and the
     * inner check stops two racing threads from both creating one.
     */
    public static DMCSDK getInstance() {
        if (dmcSDK == null) {
            synchronized (DMCSDK.class) {
                if (dmcSDK == null) {
                    dmcSDK = new DMCSDK();
                }
            }
        }
        return dmcSDK;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        mDeviceConnects = new ArrayList<DecorateDeviceConnect>();
        // Each call replaces the connection list, dropping any connections tracked before. The
        // receiver is registered at most once per instance because initBroadcastReceiver checks
        // mReceiver.
        initBroadcastReceiver();
    }

    @Override
    public void start(final DMCSDKStartListener listener) {
        ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network snapshot is taken on the calling thread before subscribing, so the io work
        // uses it even if the network changes in the meantime.
        final NetworkInfo info = connectMgr.getActiveNetworkInfo();

        Observable.create(new Observable.OnSubscribe<Integer>(){
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String mWlanBroadcast = null;
                // Stays at 110007 when no branch picks an address, for example when there is no
                // active network or the Wi-Fi address comes back null; the native start is then
                // skipped.
                int ret = DMErrorCode.DM_ERROR_DICONNECTED;
                if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI){
                    mWlanBroadcast = DMSDKUtils.getWifiBroadcastAddress(context);
                }else if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE){
                    mWlanBroadcast = "192.168.222.254";
                }else if(info != null && info.getType() == ConnectivityManager.TYPE_ETHERNET){
                    DMSDKUtils.getEthernetBroadcastAddressAndGate();
                    mWlanBroadcast = "255.255.255.255";
                }
                if (mWlanBroadcast != null) {
                    // The device listener is attached before the native start, and it stays
                    // attached even when the start fails.
                    addDeviceListChangeListener();
                    ret = DMNativeAPIs.getInstance().nativeStartService(mWlanBroadcast, getCachePath(context));
                }

                System.out.println("dmcsdk start ret:" + ret);
                subscriber.onNext(ret);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if(listener != null){
                    // The Integer is unboxed and compared with 0. Any other value, including
                    // 110007, goes to onStartFailed unchanged.
                    if(integer == 0){
                        listener.onStartSuccess();
                        // The flag is set only after onStartSuccess returns, so calling a create
                        // method inside that callback throws SdkNotStartException.
                        sdk_inited = true;
                    }else {
                        listener.onStartFailed(integer);
                    }
                }
            }
        });
    }

    private void addDeviceListChangeListener(){

        System.out.println("dmcsdk addDeviceListChangeListener");
        cookie_deviceList = DMNativeAPIs.getInstance().attachDeviceListListener(new DMNativeAPIs.DMDeviceListChangeListener() {
            @Override
            public void onDeviceListChanged(int i, DMDevice dmDevice) {
                // 0 means a device was added; anything else means one was removed
                if (i == 0) {
                    // An addition triggers a full re-fetch of the native list rather than
                    // inserting dmDevice.
                    getDevices();
                } else {
                    if (deviceList == null) return;
                    DMDevice removeDevice = null;
                    // Matches by uuid, not by reference. Only the first match is removed, and an
                    // unknown uuid leaves the list unchanged.
                    for (DMDevice device : deviceList) {
                        if (device.getUuid().equals(dmDevice.getUuid())) {
                            removeDevice = device;
                            break;
                        }
                    }
                    if (removeDevice != null) {
                        deviceList.remove(removeDevice);
                    }
                    if (deviceList != null) {
                        System.out.println("deviceList len:" + deviceList.size());
                    }
                }
            }
        });
    }

    /**
     * Fetches the native device array on an io thread and assigns the result to deviceList on the
     * main thread. A null array sets deviceList to null.
     */
    private void getDevices() {
        Observable.create(new Observable.OnSubscribe<List<DMDevice>>() {
            @Override
            public void call(Subscriber<? super List<DMDevice>> subscriber) {
                List<DMDevice> deviceList = null;
                DMDevice[] devices = DMNativeAPIs.getInstance().nativeGetDevices();
                if (devices != null) {
                    // Copying into an ArrayList keeps the list resizable. The fixed-size list from
                    // Arrays.asList would throw on the remove and clear calls made elsewhere.
                    deviceList = new ArrayList<DMDevice>(Arrays.asList(devices));
                }
                subscriber.onNext(deviceList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMDevice>>() {
                    @Override
                    public void call(List<DMDevice> list) {
                        deviceList = list;
                        if (deviceList != null) {
                            System.out.println("deviceList len:" + deviceList.size());
                        }
                    }
                });
    }
    /**
     * Uses the external cache dir when external storage is mounted and that dir exists, and the
     * internal cache dir when storage is mounted but that dir is null. It returns "/" when storage
     * is not mounted. start passes the result to nativeStartService.
     */
    public String getCachePath(Context context){
        String cachePath  = "/";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File path ;
            if (context.getExternalCacheDir() != null){
                path = context.getExternalCacheDir();
            }else{
                path = context.getCacheDir();
            }
            cachePath = path.getAbsolutePath();
        }
        return cachePath;

    }

    public List<DMDevice> getLanDeviceList() {
        return deviceList;
    }

    @Override
    public AccountService getAccountService() {
        // Needs neither init nor start, and returns a new AccountService on each call.
        return new AccountService();
    }

    @Override
    public UserService createUserServiceByAccessToken(String accessToken) throws SdkNotStartException{
        if(!sdk_inited){
            throw new SdkNotStartException("SDK not inited,please call start method");
        }
        return new DecorateUserService(accessToken);
    }

    @Override
    public DeviceConnect createDeviceConnect(UserService userService, String bcCode) throws SdkNotStartException{
        if(!sdk_inited){
            throw new SdkNotStartException("SDK not inited,please call start method");
        }
        DecorateDeviceConnect deviceConnect = new DecorateDeviceConnect(userService, bcCode);
        // Tracked so the connectivity receiver can push gateway changes and disconnect events to
        // this connection.
        mDeviceConnects.add(deviceConnect);
        return deviceConnect;
    }

    @Override
    public DeviceConnect createDeviceConnect(UserService userService, DMDevice device) throws SdkNotStartException{
        if(!sdk_inited){
            throw new SdkNotStartException("SDK not inited,please call start method");
        }
        DecorateDeviceConnect deviceConnect = new DecorateDeviceConnect(userService, device);
        mDeviceConnects.add(deviceConnect);
        return deviceConnect;
    }

    @Override
    public void stop(final DMCSDKStopListener listener) {
        // Logout always runs before the service stops. Success depends only on nativeStopService
        // returning 0.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                DMNativeAPIs.getInstance().nativeLogout();
                int ret = DMNativeAPIs.getInstance().nativeStopService();
                if(ret != 0){
                    subscriber.onNext(false);
                }else{
                    subscriber.onNext(true);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean ret) {
                        if(listener != null){
                            if(ret){
                                // State is cleared only here, so a failed stop or a null listener
                                // leaves sdk_inited true and the device listener attached.
                                sdk_inited = false;
                                DMNativeAPIs.getInstance().removeListen(cookie_deviceList);
                                listener.onStopSuccess();
                            }else {
                                listener.onStopFailed();
                            }
                        }
                    }
                });
    }

    /**
     * 初始化广播接收者
     */
    private void initBroadcastReceiver() {
        //网络变化的Receiver
        if(mReceiver == null){
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                        // Counts as connected only when the active network exists, is available
                        // and is in the CONNECTED state. Every other case takes the disconnect
                        // branch.
                        if (netInfo != null && netInfo.isAvailable() && NetworkInfo.State.CONNECTED == netInfo.getState()) {

                            // Stays null for network types other than Wi-Fi, mobile and Ethernet,
                            // and null is still passed to every connection's setGateway.
                            String mBroadcastAdress = null;
                            if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){
                                System.out.println("wifi connected");
                                mBroadcastAdress = DMSDKUtils.getBroadcastAddress(context);
                            }else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                                System.out.println("mobile connected");
                                mBroadcastAdress = "127.0.0.1";
                            }else if(netInfo.getType() == ConnectivityManager.TYPE_ETHERNET){
                                System.out.println("etherne  connected");
                                DMSDKUtils.getEthernetBroadcastAddressAndGate();
                                mBroadcastAdress = DMSDKUtils.mEthBroadcast;
                            }
                            for(DecorateDeviceConnect deviceConnect : mDeviceConnects){
                                deviceConnect.setGateway(mBroadcastAdress);
                            }
                        } else {
                            System.out.println("DISCONNECTED");
                            for(DecorateDeviceConnect deviceConnect : mDeviceConnects){
                                if(deviceConnect.getDeviceConnectListener() != null){
                                    deviceConnect.getDeviceConnectListener().onDisconnected();
                                }
                            }
                            // Clears the shared list in place, so a list obtained earlier from
                            // getLanDeviceList becomes empty too.
                            if(deviceList != null)
                                deviceList.clear();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the Context given to init; destroy unregisters it through that same
            // field.
            context.registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public String getVersion() {
        return "1.0.0.1";
    }

    @Override
    public void destroy() {
        // Resets the singleton and unregisters the receiver, but does not stop the native service
        // or detach the device listener, so stop must complete first.
        dmcSDK = null;
        if(mReceiver != null)
            context.unregisterReceiver(mReceiver);
        context = null;
    }
}

/*
 * Drives finding and joining a device for DeviceSearchFragment: listing LAN devices through the
 * native SDK, reading a device's bind code, binding it through the HTTP service, fetching an auth
 * code, logging in with a code, and listing the device's buckets as users. SDK calls run on an
 * RxJava io thread and report on the main thread; HTTP calls go through the SApi transformers and
 * an ApiSubcriber. Every result, or a null or -1 on failure where handled, goes to a matching
 * callback on the view, passing through its bindToLifecycle transformer. bindDevice takes a bind
 * code and loginDevice an auth code.
 */
package com.zenribex.nas.present;

import android.util.Log;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DMLoginResult;
import com.zenribex.nas.model.AuthCodeResponse;
import com.zenribex.nas.model.ResultResponse;
import com.zenribex.nas.server.Api;
import com.zenribex.nas.ui.fragment.DeviceSearchFragment;
import com.zenribex.nas.util.AndroidConfig;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.mvp.SPresent;
import me.yokeyword.fragmentation.net.ApiSubcriber;
import me.yokeyword.fragmentation.net.NetError;
import me.yokeyword.fragmentation.net.SApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceSearchPresent extends SPresent<DeviceSearchFragment> {

    /**
     * Asks the SDK for the devices on the LAN; the view gets them (or null) on the main thread.
     */
    public void getDevices(){
        Observable.create(new Observable.OnSubscribe<List<DMDevice>>() {
            @Override
            public void call(Subscriber<? super List<DMDevice>> subscriber) {
                DMDevice[] devices = DMNativeAPIs.getInstance().nativeGetDevices();
                // A null array is passed on as null rather than an empty list, so onGetDevice must
                // accept null; Arrays.asList gives a fixed-size list backed by the array.
                subscriber.onNext(devices == null ? null : Arrays.asList(devices));
                subscriber.onCompleted();
            }
        }).compose(getV().<List<DMDevice>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMDevice>>() {
                    @Override
                    public void call(List<DMDevice> ret) {
                        getV().onGetDevice(ret);
                    }
                });
    }

    /**
     * Asks the device at ip for its bind code; a failed ask delivers a null code to onGetBindCode.
     */
    public void getBindCode(String ip) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String bindCode = DMNativeAPIs.getInstance().nativeGetBindCode(ip).getBindCode();
                subscriber.onNext(bindCode);
                subscriber.onCompleted();
            }
        }).compose(getV().<String>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String ret) {
                        getV().onGetBindCode(ret);
                    }
                });

    }

    /**
     * Posts deviceId (the device's uuid), deviceType "airdisk" and bindCode; onBindFinish gets the
     * server's response code, or -1 when the request fails.
     */
    public void bindDevice(DMDevice device, String bindCode){
        JsonObject user = new JsonObject();
        user.addProperty("deviceId",device.getUuid());
        user.addProperty("deviceType","airdisk");
        user.addProperty("bindCode",bindCode);
        // The JSON object is sent as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),user.toString());
        Api.getDMService().bindDevice(body)
                .compose(SApi.<ResultResponse>getApiTransformer())
                .compose(SApi.<ResultResponse>getScheduler())
                .compose(getV().<ResultResponse>bindToLifecycle())
                .subscribe(new ApiSubcriber<ResultResponse>() {
                    @Override
                    protected void onFail(NetError error) {
                        Log.e("onFailure", error.getMessage());
                        getV().onBindFinish(-1);
                    }

                    @Override
                    public void onNext(ResultResponse response) {
                        // The try keeps a logging failure, such as Log.i throwing on a null
                        // message, from stopping the code reaching the view.
                        try {
                            Log.i("onResponse", response.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getV().onBindFinish(response.getCode());
                    }
                });
    }

    //获取设备鉴权码
    public void getDeviceAuthCode(String deviceId){
        // Sends the device id with deviceType "airdisk"; the view gets the whole AuthCodeResponse,
        // whose error message is only logged here, or null when the request fails.
        JsonObject user = new JsonObject();
        user.addProperty("deviceId",deviceId);
        user.addProperty("deviceType","airdisk");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),user.toString());
        Api.getDMService().getDeviceAuthCode(body)
                .compose(SApi.<AuthCodeResponse>getApiTransformer())
                .compose(SApi.<AuthCodeResponse>getScheduler())
                .compose(getV().<AuthCodeResponse>bindToLifecycle())
                .subscribe(new ApiSubcriber<AuthCodeResponse>() {
                    @Override
                    protected void onFail(NetError error) {
                        Log.e("onFailure", error.getMessage());
                        getV().onGetAuthCode(null);
                    }

                    @Override
                    public void onNext(AuthCodeResponse response) {
                        try {
                            Log.i("onResponse", response.getErrorMsg());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getV().onGetAuthCode(response);
                    }
                });
    }

    /**
     * Logs in to the device with its auth code, as this phone (its IMEI), like DeviceUser does.
     */
    public void loginDevice(String ip, final String authCode) {
        // The IMEI is read from the view's context before the observable is built, so the
        // background step only uses the captured account and authCode.
        final String account = AndroidConfig.getIMEI(getV().getContext());
        Observable.create(new Observable.OnSubscribe<DMLoginResult>() {
            @Override
            public void call(Subscriber<? super DMLoginResult> subscriber) {
                // The login result, whatever the SDK returns, goes unchanged to onLoginFinish.
                subscriber.onNext(DMNativeAPIs.getInstance().nativeLoginDeviceByAuth(account, authCode));
                subscriber.onCompleted();
            }
        }).compose(getV().<DMLoginResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMLoginResult>() {
                    @Override
                    public void call(DMLoginResult ret) {
                        getV().onLoginFinish(ret);
                    }
                });
    }

    /**
     * The logged-in device's users, as its bucket list (null when the device gives none).
     */
    public void getUserList(long token) {
        Observable.create(new Observable.OnSubscribe<List<DMBucketInfo>>() {
            @Override
            public void call(Subscriber<? super List<DMBucketInfo>> subscriber) {
                DMBucketInfo[] buckets = DMNativeAPIs.getInstance().nativeGetBucketList();
                // A null bucket array reaches onGetUsers as null, as in getDevices.
                subscriber.onNext(buckets == null ? null : Arrays.asList(buckets));
                subscriber.onCompleted();
            }
        }).compose(getV().<List<DMBucketInfo>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMBucketInfo>>() {
                    @Override
                    public void call(List<DMBucketInfo> ret) {
                        getV().onGetUsers(ret);
                    }
                });
    }
}

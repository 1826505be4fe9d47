/*
 * Binds a device to the user's account and fetches a device auth code, calling the server with the
 * access token kept by this class. bindDevice works in two stages. First it asks the native layer
 * for a bind code using the device IP, on the io scheduler. Then, on the main thread, it posts
 * that code to the server through bind. Failure codes are tagged by source: native codes get
 * +100000, server codes get +200000, and -1 means a null native result. Transport or runtime
 * exceptions go to the error callbacks wrapped in a new Exception. Both server requests send a
 * JSON body whose deviceType is fixed to "airdisk".
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.AuthCodeResponse;
import com.zenribex.dmcsdk.model.DMBindCodeResult;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.ResultResponse;
import com.zenribex.dmcsdk.server.Server;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DecorateUserService extends UserService {

    /**
     * A copy of the token given to the superclass. It is the first argument of every server call
     * made here.
     */
    private String accessToken;

    public DecorateUserService(String accessToken) {
        super(accessToken);
        this.accessToken = accessToken;
    }

    public void bindDevice(final DMDevice device, final DeviceConnect.DeviceBindListener listener) {
        Observable.create(new Observable.OnSubscribe<DMBindCodeResult>() {
            @Override
            public void call(Subscriber<? super DMBindCodeResult> subscriber) {

                // This blocking native call runs on Schedulers.io() because of the subscribeOn
                // further down.
                DMBindCodeResult result = DMNativeAPIs.getInstance().nativeGetBindCode(device.getIp());

                subscriber.onNext(result);
                subscriber.onCompleted();


            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DMBindCodeResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Reached if the native call throws or if onNext throws. The cause is wrapped in a
                // new Exception.
                listener.onBindError(new Exception(e));
            }

            @Override
            public void onNext(DMBindCodeResult result) {
                if (result != null) {
                    if (result.getErrorCode() == 0) {
                        // The server request starts from this main-thread callback. bind applies
                        // its own subscribeOn, so the network work still runs on io.
                        bind(device.getUuid(), result.getBindCode(),listener);
                    } else {
                        // A native error code 5 reaches the listener as 100005, with a fixed
                        // message.
                        listener.onBindFail(result.getErrorCode() + 100000, "Bind Failed");
                    }
                } else {
                    listener.onBindFail(-1, "Bind Failed");
                }
            }
        });

    }

    private void bind(String deviceId, String bindCode, final DeviceConnect.DeviceBindListener listener) {
        // Writes to standard output.
        System.out.println("bind code received");
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", deviceId);
        json.addProperty("deviceType", "airdisk");
        json.addProperty("bindCode", bindCode);
        // The body is sent as UTF-8 JSON, for example
        // {"deviceId":"…","deviceType":"airdisk","bindCode":"…"}.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json.toString());
        Server.getAppService().bindDevice(accessToken, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                listener.onBindError(new Exception(e));
            }

            @Override
            public void onNext(ResultResponse resultResponse) {
                // A server code of 0 means success. Any other code c is reported as c + 200000
                // with the server's message, so code 7 becomes 200007.
                if (resultResponse.getCode() == 0) {
                    listener.onBindSuccess();
                } else {
                    listener.onBindFail(resultResponse.getCode() + 200000, resultResponse.getMessage());
                }
            }
        });
    }

    /**
     * Skips the native step: the given deviceId goes straight into the request body. Results use
     * the same 200000 offset as bind.
     */
    public void getDeviceAuthCode(String deviceId,final DeviceAuthCodeListener listener){
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", deviceId);
        json.addProperty("deviceType", "airdisk");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json.toString());
        Server.getAppService().getDeviceAuthCode(accessToken, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AuthCodeResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                listener.onGetError(new Exception(e));
            }

            @Override
            public void onNext(AuthCodeResponse response) {
                if (response.getErrorCode() == 0) {
                    listener.onGetSuccess(response.getData());
                } else {
                    listener.onGetFail(response.getErrorCode() + 200000, response.getErrorMsg());
                }
            }
        });
    }

    /**
     * Receives the outcome of getDeviceAuthCode on the main thread. onGetSuccess carries the
     * response data, onGetFail carries the server code plus 200000 and its message, and onGetError
     * carries wrapped exceptions.
     */
    public interface DeviceAuthCodeListener{
        void onGetSuccess(AuthCodeResponse.AuthBean bean);
        void onGetFail(int errorCode, String des);
        void onGetError(Exception e);
    }
}

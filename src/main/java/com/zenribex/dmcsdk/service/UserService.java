/*
 * Wraps the account and device HTTP calls of the SDK. Each public method builds a request and
 * sends it through Server.getAppService() on an IO thread. The outcome is delivered on the Android
 * main thread to a caller-supplied listener that has separate success, fail and error callbacks. A
 * reply the server rejects goes to the fail callback with its code raised by 200000. A failure of
 * the request itself is wrapped in a new Exception and passed to the error callback. The nickName
 * and image fields cache the latest values from getUserInfo, setNickname, setImage and
 * uploadImage, and the last three also notify the listener set through setOnUserInfoChanged.
 */
package com.zenribex.dmcsdk.service;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.BindDeviceResponse;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DeviceInfoResponse;
import com.zenribex.dmcsdk.model.P2PInfoResponse;
import com.zenribex.dmcsdk.model.ResultResponse;
import com.zenribex.dmcsdk.model.UserImageResponse;
import com.zenribex.dmcsdk.model.UserInfo;
import com.zenribex.dmcsdk.model.UserInfoResponse;
import com.zenribex.dmcsdk.server.Server;
import com.zenribex.dmcsdk.util.SsigTool;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户服务服务类
 */

public class UserService {
    /**
     * Token from the constructor, sent with every service call except the BC lookup. getUserInfo,
     * getBindDeviceInfoList, setNickname, setImage and uploadImage refuse to send when it is null
     * and report a NullPointerException through their error callback instead.
     */
    private String accessToken;
    /**
     * Single optional observer of nickname and image changes. Only one is kept, so a second
     * setOnUserInfoChanged call replaces the first, and null turns notification off.
     */
    private OnUserInfoChanged mChangeListener;

    /**
     * Last nickname seen, taken from getUserInfo replies and from accepted setNickname calls. It
     * stays null until one of those succeeds.
     */
    private String nickName;

    /**
     * Last image URL seen, set by getUserInfo, setImage and uploadImage on success. setImage and
     * uploadImage pass this value to the change listener.
     */
    private String image;

    /**
     * Tells the change listener which field the accompanying string carries: Event_NickName with
     * the new nickname, Event_Image with the new image URL.
     */
    public enum UserInfoEvent {
        /**
         * 昵称变换
         */
        Event_NickName,
        /**
         * 头像变换
         */
        Event_Image
    }

    /**
     * No check is done here; a null token is detected later, separately in each method.
     */
    public UserService(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * 获取用户信息
     *
     * @param listener get(nickName, userId, image)
     */

    public void getUserInfo(final GetUserInfoListener listener) {
        // Fails early without a network call, so this error reaches the listener synchronously on
        // the caller's thread rather than on the main thread as replies do.
        if (this.accessToken == null) {
            listener.onGetError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        // subscribeOn(io) runs the request off the UI thread, and observeOn(mainThread) delivers
        // onNext and onError on the Android main thread, so listener code may touch views
        // directly.
        Server.getAppService().getUserInfo(this.accessToken).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network, parsing and other stream failures land here; the original
                        // throwable is kept as the cause of the new Exception.
                        listener.onGetError(new Exception(throwable));
                    }

                    @Override
                    public void onNext(UserInfoResponse userInfoResponse) {

                        // Success is judged by the presence of data rather than by the error code,
                        // so any reply that carries data is treated as success.
                        if (userInfoResponse.getData() != null) {
                            // Caches the nickname and image as a side effect but does not notify
                            // the change listener.
                            nickName = userInfoResponse.getData().getNickName();
                            String userID = userInfoResponse.getData().getUserId();
                            image = userInfoResponse.getData().getUserImage();
                            UserInfo userInfo = new UserInfo(nickName, userID, image);
                            listener.onGetSuccess(userInfo);
                        } else {
                            // Server codes are shifted into the SDK's range by adding 200000; for
                            // example, a server code of 3 reaches the listener as 200003.
                            listener.onGetFail(userInfoResponse.getErrorCode() + 200000, userInfoResponse.getError_msg());
                        }
                    }
                });
    }

    /**
     * 通过BC码获取设备信息
     */
    public void getDeviceInfoByBC(String bcCode, final DeviceInfoListener listener) {
        // The body is an empty JSON object. Its string form serves both as the request body and as
        // signature input, so the two must stay identical.
        JsonObject json = new JsonObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        // HTTP-date style timestamp in GMT. Locale.US keeps day and month names in English
        // whatever the device locale, because the same string feeds both the Date header and the
        // signature.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = sdf.format(new Date(System.currentTimeMillis()));
        Map<String, String> head = new HashMap<>();
        head.put("Date", date);
        head.put("Content-Type", "application/json");
        String AppId = "YOUR_APP_ID";
        // Resource path with query string that the signature covers. AppId and BC here must match
        // the values passed to getDeviceInfoByBC below, and bcCode is concatenated as given.
        String resourceUrl = "/api/app/getDeviceInfoByBC?AppId=" + AppId + "&BC=" + bcCode;
        // Signature over method, body, content type, date and resource path. Changing any of these
        // inputs after this line would make the sent request differ from what was signed.
        String ssig = SsigTool.getSsig("POST", json.toString(), "application/json", date, resourceUrl);
        Server.getAppService().getDeviceInfoByBC(head, AppId, ssig, bcCode, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DeviceInfoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                listener.onGetError(new Exception(throwable));
            }

            @Override
            public void onNext(DeviceInfoResponse deviceInfoResponse) {
                // Unlike getUserInfo, success here is decided by an error code of zero rather than
                // by the presence of data.
                if (deviceInfoResponse.getErrorCode() == 0) {
                    DeviceInfoResponse.DataBean dataBean = deviceInfoResponse.getData();
                    // Only online state, name and id are copied into the DMDevice handed to the
                    // caller.
                    DMDevice dmDevice = new DMDevice(dataBean.isOnline(), dataBean.getDeviceName(), dataBean.getDeviceId());
                    listener.onGetSuccess(dmDevice);
                } else {
                    listener.onGetFail(deviceInfoResponse.getErrorCode() + 200000, deviceInfoResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 获取用户绑定设备列表
     *
     * @param listener get[DMDevice(isOnline, deviceName, uuid)]
     */

    public void getBindDeviceInfoList(final GetBindDeviceListener listener) {
        if (this.accessToken == null) {
            listener.onGetError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        Server.getAppService().getBindDevices(this.accessToken).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BindDeviceResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        listener.onGetError(new Exception(throwable));
                    }

                    @Override
                    public void onNext(BindDeviceResponse bindDeviceResponse) {
                        // A non-null data list counts as success even when it is empty; in that
                        // case onGetSuccess receives an empty list.
                        if (bindDeviceResponse.getData() != null) {
                            List<DMDevice> dmDevices = new ArrayList<>();
                            List<BindDeviceResponse.DeviceBean> deviceBeens = bindDeviceResponse.getData();
                            if (deviceBeens != null) {
                                // Converts each bound-device bean into a DMDevice, keeping the
                                // reply's order.
                                for (BindDeviceResponse.DeviceBean deviceBean : deviceBeens) {
                                    DMDevice dmDevice = new DMDevice(deviceBean.isOnline(), deviceBean.getDeviceName(),
                                            deviceBean.getDeviceId());
                                    dmDevices.add(dmDevice);
                                }
                            }
                            listener.onGetSuccess(dmDevices);
                        } else {
                            listener.onGetFail(bindDeviceResponse.getErrorCode() + 200000, bindDeviceResponse.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 获取设备P2P信息
     */

    public void getDeviceP2PInfo(String deviceId, final DeviceP2PInfoListener listener) {
        // Body names the device and fixes its type as "airdisk"; unBindDevice sends the same
        // shape.
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", deviceId);
        json.addProperty("deviceType", "airdisk");

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json.toString());

        Server.getAppService().getDeviceP2PInfo(this.accessToken, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<P2PInfoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                listener.onGetError(new Exception(throwable));
            }

            @Override
            public void onNext(P2PInfoResponse p2PInfoResponse) {
                // On success, only the dev_id from the reply data is passed on as the P2P id
                // string.
                if (p2PInfoResponse.getError_code() == 0) {
                    listener.onGetSuccess(p2PInfoResponse.getData().getDev_id());
                } else {
                    listener.onGetFail(p2PInfoResponse.getError_code() + 200000, p2PInfoResponse.getError_msg());
                }
            }
        });
    }

    /**
     * 用户信息变更事件监听
     */

    public void setOnUserInfoChanged(OnUserInfoChanged listener) {
        this.mChangeListener = listener;
    }

    /**
     * 获取用户信息变更回调接口
     */
    public interface OnUserInfoChanged {
        /**
         * 获取用户信息变更回调
         *
         * @param event 变更事件
         * @param data  变更后的数据
         */
        void onUserInfoChanged(UserInfoEvent event, String data);
    }

    /**
     * 获取用户信息回调接口
     */

    public interface GetUserInfoListener {
        /**
         * 正确获取用户信息，返回UserInfo
         */

        void onGetSuccess(UserInfo userInfo);

        /**
         * 用户信息获取失败
         */

        void onGetFail(int errCode, String errMsg);

        /**
         * 获取用户信息出错
         */
        void onGetError(Exception e);
    }

    /**
     * 获取绑定设备信息回调
     */
    public interface GetBindDeviceListener {
        /**
         * 获取设备成功，返回DMDevice列表
         */
        void onGetSuccess(List<DMDevice> dmDeviceList);

        /**
         * 获取设备信息失败
         */

        void onGetFail(int errCode, String errMsg);


        /**
         * Receives the wrapped throwable when the request itself fails, as opposed to onGetFail,
         * which handles a reply the server rejected.
         */
        void onGetError(Exception e);
    }

    /**
     * 设备P2P地址信息获取回调
     */

    public interface DeviceP2PInfoListener {
        /**
         * 获取p2p地址成功
         */

        void onGetSuccess(String id);

        /**
         * 获取p2p失败
         */

        void onGetFail(int errCode, String errMsg);

        /**
         * Receives a wrapped request failure; a server-side rejection goes to onGetFail instead.
         */
        void onGetError(Exception e);

    }

    /**
     * 设置昵称结果回调
     */

    public interface SetNickNameListener {
        /**
         * Called on the main thread once the server accepts the nickname, before the cached
         * nickname and the change listener are updated.
         */
        void onSetSuccess();

        /**
         * errCode is the reply's code plus 200000.
         */
        void onSetFail(int errCode, String errMsg);

        /**
         * Receives either a NullPointerException for a missing token, delivered synchronously, or
         * a wrapped request failure.
         */
        void onSetError(Exception e);

    }

    /**
     * 设置头像结果回调
     */

    public interface SetImageListener {
        /**
         * Called once the server accepts the new image URL, before the cache and the change
         * listener are updated.
         */
        void onSetSuccess();

        void onSetFail(int errCode, String errMsg);

        void onSetError(Exception e);

    }

    /**
     * 图片上传回调
     */

    public interface UploadImageListener {

        /**
         * Receives the URL the server returned for the upload. The cached image is updated before
         * this call, and the change listener is notified after it.
         */
        void onUploadSuccess(String url);

        void onUploadFail(int errCode, String errMsg);

        void onUploadError(Exception e);

    }

    /**
     * Callback for getDeviceInfoByBC. That method has no token check, so onGetError is reached
     * only through the request's onError path.
     */
    public interface DeviceInfoListener {

        void onGetSuccess(DMDevice dmDevice);

        void onGetFail(int errCode, String errMsg);

        void onGetError(Exception e);

    }

    /**
     * Callback for unBindDevice; onUnBindFail receives the reply code plus 200000.
     */
    public interface DeviceUnBindListener {

        void onUnBindSuccess();
        void onUnBindFail(int errCode, String errMsg);
        void onUnBindError(Exception e);

    }

    /**
     * Callback for canBindDeviceList. Its failure method is named onGetFailed, not onGetFail as in
     * the other listeners.
     */
    public interface  GetCanBindDeviceListener{

        void onGetSuccess(List<DMDevice> dmDeviceList);

        void onGetFailed(int errCode, String errMsg);

        void onGetError(Exception e);

    }
    /**
     * 设置昵称
     */

    public void setNickname(final String nickname, final SetNickNameListener listener) {
        // There is no early return here; the else branch alone keeps the request from being sent.
        if (this.accessToken == null) {
            listener.onSetError(new NullPointerException("accessToken cannot be null"));
        } else {
            JsonObject json = new JsonObject();
            // The body carries only the nickname key; setImage uses the same updateUserInfo
            // endpoint with a userImage key instead.
            json.addProperty("nickname", nickname);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

            Server.getAppService().updateUserInfo(this.accessToken, body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    listener.onSetError(new Exception(throwable));
                }

                @Override
                public void onNext(ResultResponse resultResponse) {
                    int code = resultResponse.getCode();
                    // A code of zero means accepted. The success callback runs first, and then the
                    // cache is updated and the change listener is told.
                    if (code == 0) {
                        listener.onSetSuccess();
                        nickName = nickname;
                        if (mChangeListener != null) {
                            mChangeListener.onUserInfoChanged(UserInfoEvent.Event_NickName, nickname);
                        }
                    } else {
                        listener.onSetFail(200000 + code, resultResponse.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 设置头像
     */

    public void setImage(final String url, final SetImageListener listener) {
        if (this.accessToken == null) {
            listener.onSetError(new NullPointerException("accessToken cannot be null"));
        } else {
            JsonObject json = new JsonObject();
            json.addProperty("userImage", url);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

            Server.getAppService().updateUserInfo(this.accessToken, body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    listener.onSetError(new Exception(throwable));
                }

                @Override
                public void onNext(ResultResponse resultResponse) {
                    int code = resultResponse.getCode();
                    if (code == 0) {
                        listener.onSetSuccess();
                        // The cached image becomes the URL that was sent, not a value returned by
                        // the server.
                        image = url;
                        if (mChangeListener != null) {
                            mChangeListener.onUserInfoChanged(UserInfoEvent.Event_Image, image);
                        }
                    } else {
                        listener.onSetFail(200000 + code, resultResponse.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 图片上传
     */

    public void uploadImage(final String path, final UploadImageListener listener) {
        if (this.accessToken == null) {
            listener.onUploadError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        // The path is not checked here; OkHttp reads the file only when it writes the request
        // body.
        File file = new File(path);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // The form field name "image" and the file's own name are what the multipart part header
        // carries.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        Server.getAppService().uploadImage(this.accessToken, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserImageResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        listener.onUploadError(new Exception(throwable));
                    }

                    @Override
                    public void onNext(UserImageResponse userImageResponse) {
                        int code = userImageResponse.getError_code();
                        if (code == 0) {
                            // Unlike setImage, the cached image here is the URL the server
                            // returned. It is stored before onUploadSuccess, and the change
                            // listener is notified after.
                            image = userImageResponse.getData().getUrl();
                            listener.onUploadSuccess(image);
                            if (mChangeListener != null) {
                                mChangeListener.onUserInfoChanged(UserInfoEvent.Event_Image, image);
                            }
                        } else {
                            listener.onUploadFail(200000 + code, userImageResponse.getError_msg());
                        }
                    }
                });
    }

    /**
     * 获取可以绑定的设备列表
     */
    public void canBindDeviceList(final GetCanBindDeviceListener listener) {
        // Queries the same bound-device endpoint as getBindDeviceInfoList, then subtracts those
        // devices from the LAN devices known to DMCSDK.
        Server.getAppService().getBindDevices(this.accessToken).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BindDeviceResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        listener.onGetError(new Exception(throwable));
                    }

                    @Override
                    public void onNext(BindDeviceResponse bindDeviceResponse) {
                        if (bindDeviceResponse.getData() != null) {
                            List<DMDevice> dmDevices = new ArrayList<>();
                            List<BindDeviceResponse.DeviceBean> deviceBeens = bindDeviceResponse.getData();
                            if (deviceBeens != null) {
                                for (BindDeviceResponse.DeviceBean deviceBean : deviceBeens) {
                                    DMDevice dmDevice = new DMDevice(deviceBean.isOnline(), deviceBean.getDeviceName(),
                                            deviceBean.getDeviceId());
                                    dmDevices.add(dmDevice);
                                }
                            }
                            // With no bound devices at all, the LAN list from DMCSDK is passed on
                            // as it is.
                            if (dmDevices.size() == 0) {
                                listener.onGetSuccess(DMCSDK.getInstance().getLanDeviceList());
                            } else {
                                List<DMDevice> unboundDevices = new ArrayList<>();
                                // Works on a snapshot copy of the LAN list, so changes to the
                                // SDK's list during the loop do not affect iteration.
                                CopyOnWriteArrayList<DMDevice> lanDmDevices = new CopyOnWriteArrayList<DMDevice>(DMCSDK.getInstance().getLanDeviceList());
                                // An empty LAN list leaves unboundDevices empty, which is still
                                // delivered through onGetSuccess.
                                if (lanDmDevices.size() > 0) {
                                    for (DMDevice dmDevice : lanDmDevices) {
                                        boolean isContain = false;
                                        for (DMDevice boundDevice : dmDevices) {
                                            // Devices match by uuid, ignoring case. For example,
                                            // bound ["AB12"] against LAN ["ab12", "cd34"] leaves
                                            // only the "cd34" device.
                                            if (boundDevice.getUuid().equalsIgnoreCase(dmDevice.getUuid())) {
                                                isContain = true;
                                                break;
                                            }
                                        }
                                        if (!isContain) {
                                            unboundDevices.add(dmDevice);
                                        }
                                    }
                                }
                                listener.onGetSuccess(unboundDevices);
                            }
                        } else {
                            // A null data list is treated as failure and reported through
                            // onGetFailed.
                            listener.onGetFailed(bindDeviceResponse.getErrorCode() + 200000, bindDeviceResponse.getErrorMsg());
                        }
                    }
                });
    }


    /**
     * 解绑设备
     */
    public void unBindDevice(String deviceId, final DeviceUnBindListener listener){
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", deviceId);
        json.addProperty("deviceType","airdisk");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        Server.getAppService().unbindDevice(accessToken, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                listener.onUnBindError(new Exception(throwable));
            }

            @Override
            public void onNext(ResultResponse resultResponse) {
                // Code zero means the unbind was accepted; any other code goes to onUnBindFail.
                if (resultResponse.getCode() == 0){
                    listener.onUnBindSuccess();
                }else {
                    listener.onUnBindFail(resultResponse.getCode() + 200000, resultResponse.getMessage());
                }
            }
        });
    }

}

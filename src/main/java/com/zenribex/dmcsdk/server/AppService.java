/*
 * Declares the app server's REST endpoints as Retrofit methods, each returning an RxJava 1
 * Observable so callers choose threads with subscribeOn and observeOn. Most calls carry the user's
 * access key as the ak query value and, where needed, a caller-built RequestBody. The two BC-code
 * calls instead take a header map, AppId and ssig query values plus the BC code, the same signing
 * pattern ServerService uses. Server.getAppService supplies the proxy, which resolves these
 * relative paths against APP_BASE_URL.
 */
package com.zenribex.dmcsdk.server;

import com.zenribex.dmcsdk.model.AuthCodeResponse;
import com.zenribex.dmcsdk.model.BindDeviceResponse;
import com.zenribex.dmcsdk.model.DeviceInfoResponse;
import com.zenribex.dmcsdk.model.P2PInfoResponse;
import com.zenribex.dmcsdk.model.ResultResponse;
import com.zenribex.dmcsdk.model.UserImageResponse;
import com.zenribex.dmcsdk.model.UserInfoResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface AppService {

    @GET("api/v1/getUserInfo")
    Observable<UserInfoResponse> getUserInfo(@Query("ak") String ak);

    @POST("api/v1/updateUserInfo")
    Observable<ResultResponse> updateUserInfo(@Query("ak") String ak, @Body RequestBody body);

    /**
     * Multipart request: the caller builds the MultipartBody.Part holding the file, and Retrofit
     * adds the boundary and content type.
     */
    @Multipart
    @POST("api/v1/uploadImage")
    Observable<UserImageResponse> uploadImage(@Query("ak") String ak, @Part MultipartBody.Part file);

    @POST("api/v1/bind")
    Observable<ResultResponse> bindDevice(@Query("ak") String ak, @Body RequestBody body);

    @POST("api/v1/unbind")
    Observable<ResultResponse> unbindDevice(@Query("ak") String ak, @Body RequestBody body);

    /**
     * A POST that sends no body; only the access key selects whose devices are listed.
     */
    @POST("api/v1/getBindList")
    Observable<BindDeviceResponse> getBindDevices(@Query("ak") String ak);

    @POST("api/v1/getDeviceAuthCode")
    Observable<AuthCodeResponse> getDeviceAuthCode(@Query("ak") String ak, @Body RequestBody body);

    @POST("api/app/getDeviceInfoByBC")
    Observable<DeviceInfoResponse> getDeviceInfoByBC(@HeaderMap Map<String,String> map, @Query("AppId") String appId,
                                                     @Query("ssig") String ssig, @Query("BC") String bcCode, @Body RequestBody body);

    @POST("api/v1/getDeviceP2PInfo")
    Observable<P2PInfoResponse> getDeviceP2PInfo(@Query("ak") String ak, @Body RequestBody body);

    @POST("api/app/getDeviceP2PInfoByBC")
    Observable<P2PInfoResponse> getDeviceP2PInfoByBC(@HeaderMap Map<String, String> map, @Query("AppId") String appId,
                                                     @Query("ssig") String ssig, @Query("BC") String bcCode, @Body RequestBody body);
}

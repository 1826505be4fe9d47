package com.zenribex.nas.server;

import com.zenribex.nas.model.AuthCodeResponse;
import com.zenribex.nas.model.ResultResponse;
import com.zenribex.nas.model.UserImageResponse;
import com.zenribex.nas.model.UserInfoResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * The app's cloud calls. Paths are relative to Api.API_BASE_URL (".../api/"), so each one resolves
 * to /api/v1/&lt;name&gt;; JSON bodies are built by the presenters.
 */
public interface DMService {

    @GET("v1/getUserInfo")
    Observable<UserInfoResponse> getUserInfo();

    @POST("v1/logout")
    Observable<ResultResponse> logout();

    /**
     * The picture travels as one multipart part named "image".
     */
    @Multipart
    @POST("v1/uploadImage")
    Observable<UserImageResponse> uploadImage(@Part MultipartBody.Part file);

    @POST("v1/updateUserInfo")
    Observable<ResultResponse> updateUserInfo(@Body RequestBody body);

    @POST("v1/getVerify")
    Observable<ResultResponse> getVerify(@Body RequestBody body);

    @POST("v1/bind")
    Observable<ResultResponse> bindDevice(@Body RequestBody body);

    @POST("v1/getDeviceAuthCode")
    Observable<AuthCodeResponse> getDeviceAuthCode(@Body RequestBody body);
}

/*
 * Sends the fragment's account requests to the cloud service: fetching user info, logging out,
 * uploading a profile image file and updating the stored image value. Each method takes the shared
 * DMService from Api and passes the call through SApi's API transformer and scheduler and through
 * the view's lifecycle binding. It then hands the result to one matching fragment callback. Every
 * failure is logged and reported through that same callback with null, so the fragment must treat
 * a null argument as the error case. No state is kept between calls.
 */
package com.zenribex.nas.present;

import android.util.Log;

import com.zenribex.nas.model.ResultResponse;
import com.zenribex.nas.model.UserImageResponse;
import com.zenribex.nas.model.UserInfoResponse;
import com.zenribex.nas.server.Api;
import com.zenribex.nas.ui.fragment.UserInfoFragment;
import com.google.gson.JsonObject;

import java.io.File;

import me.yokeyword.fragmentation.mvp.SPresent;
import me.yokeyword.fragmentation.net.ApiSubcriber;
import me.yokeyword.fragmentation.net.NetError;
import me.yokeyword.fragmentation.net.SApi;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoPresent extends SPresent<UserInfoFragment> {

    /**
     * Success passes the UserInfoResponse straight to onGetUserInfo, and failure passes null. The
     * view is fetched again with getV() inside each callback rather than captured when the request
     * starts.
     */
    public void getUserInfo() {
        Api.getDMService().getUserInfo()
                .compose(SApi.<UserInfoResponse>getApiTransformer())
                .compose(SApi.<UserInfoResponse>getScheduler())
                .compose(getV().<UserInfoResponse>bindToLifecycle())
                .subscribe(new ApiSubcriber<UserInfoResponse>() {
                    @Override
                    protected void onFail(NetError error) {
                        Log.e("onFailure", error.getMessage());
                        // Null is the only failure signal the fragment receives; the error detail
                        // goes only to the log.
                        getV().onGetUserInfo(null);
                    }

                    @Override
                    public void onNext(UserInfoResponse response) {
                        getV().onGetUserInfo(response);
                    }
                });
    }

    public void logout() {
        Api.getDMService().logout()
                .compose(SApi.<ResultResponse>getApiTransformer())
                .compose(SApi.<ResultResponse>getScheduler())
                .compose(getV().<ResultResponse>bindToLifecycle())
                .subscribe(new ApiSubcriber<ResultResponse>() {
                    @Override
                    protected void onFail(NetError error) {
                        Log.e("onFailure", error.getMessage());
                        getV().onLogout(null);
                    }

                    @Override
                    public void onNext(ResultResponse response) {
                        getV().onLogout(response);
                    }
                });
    }

    /**
     * The path is used as given. The file becomes the body of a part named "image", and its
     * filename is the file's last path segment, so "/sdcard/a/b.jpg" is sent as "b.jpg".
     */
    public void uploadImage(String path) {
        File file = new File(path);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        Api.getDMService().uploadImage(fileBody)
                .compose(SApi.<UserImageResponse>getApiTransformer())
                .compose(SApi.<UserImageResponse>getScheduler())
                .compose(getV().<UserImageResponse>bindToLifecycle())
                .subscribe(new ApiSubcriber<UserImageResponse>() {
                    @Override
                    protected void onFail(NetError error) {
                        Log.e("onFailure", error.getMessage());
                        getV().onUploadUserImage(null);
                    }

                    @Override
                    public void onNext(UserImageResponse response) {
                        getV().onUploadUserImage(response);
                    }
                });
    }

    /**
     * Sends a JSON body with the single property userImage, so passing "x.png" yields
     * {"userImage":"x.png"}; a null argument is sent as a JSON null value.
     */
    public void updateUserInfo(String uesrImage) {
        JsonObject user = new JsonObject();
        user.addProperty("userImage", uesrImage);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), user.toString());
        Api.getDMService().updateUserInfo(body)
                .compose(SApi.<ResultResponse>getApiTransformer())
                .compose(SApi.<ResultResponse>getScheduler())
                .compose(getV().<ResultResponse>bindToLifecycle())
                .subscribe(new ApiSubcriber<ResultResponse>() {
                    @Override
                    protected void onFail(NetError error) {
                        Log.e("onFailure", error.getMessage());
                        // Both outcomes reach onUpdateUserImage, and null means the update failed.
                        getV().onUpdateUserImage(null);
                    }

                    @Override
                    public void onNext(ResultResponse response) {
                        getV().onUpdateUserImage(response);
                    }
                });
    }
}

/*
 * Asks the service to send a verification code to a phone number and shows the server's result
 * code as a toast in PasswordModifyFragment.
 */
package com.zenribex.nas.present;

import android.util.Log;

import com.zenribex.nas.model.ResultResponse;
import com.zenribex.nas.server.Api;
import com.zenribex.nas.ui.fragment.PasswordModifyFragment;
import com.google.gson.JsonObject;

import me.yokeyword.fragmentation.mvp.SPresent;
import me.yokeyword.fragmentation.net.ApiSubcriber;
import me.yokeyword.fragmentation.net.NetError;
import me.yokeyword.fragmentation.net.SApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PasswordModifyPresent extends SPresent<PasswordModifyFragment> {

    /**
     * Posts areaCode and phoneNum as a UTF-8 JSON body. On failure the error is only logged and
     * the view is not called, so no toast appears; on success showToast gets the response code.
     */
    public void getVerify(String area,String phone){
        JsonObject user = new JsonObject();
        user.addProperty("areaCode",area);
        user.addProperty("phoneNum",phone);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),user.toString());
        Api.getDMService().getVerify(body)
                .compose(SApi.<ResultResponse>getApiTransformer())
                .compose(SApi.<ResultResponse>getScheduler())
                .compose(getV().<ResultResponse>bindToLifecycle())
                .subscribe(new ApiSubcriber<ResultResponse>() {
                    @Override
                    protected void onFail(NetError error) {
                        Log.e("onFailure", error.getMessage());
                    }

                    @Override
                    public void onNext(ResultResponse response) {
                        // The try keeps a logging failure, such as Log.i throwing on a null
                        // message, from blocking the toast.
                        try {
                            Log.i("onResponse", response.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getV().showToast(response.getCode());
                    }
                });
    }
}

/*
 * Sends a new nickname to the account service and reports the outcome to NickNameFragment.
 */
package com.zenribex.nas.present;

import android.util.Log;

import com.zenribex.nas.model.ResultResponse;
import com.zenribex.nas.server.Api;
import com.zenribex.nas.ui.fragment.NickNameFragment;
import com.google.gson.JsonObject;

import me.yokeyword.fragmentation.mvp.SPresent;
import me.yokeyword.fragmentation.net.ApiSubcriber;
import me.yokeyword.fragmentation.net.NetError;
import me.yokeyword.fragmentation.net.SApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NickNamePresent extends SPresent<NickNameFragment> {

    /**
     * Posts {"nickname": name} as a UTF-8 JSON body. onUpdateNickName gets the ResultResponse on
     * success or null when the request fails, so a null there means no answer arrived, while a
     * refusal by the server arrives inside a response.
     */
    public void updateUserInfo(String name){
        JsonObject user = new JsonObject();
        user.addProperty("nickname",name);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),user.toString());
        Api.getDMService().updateUserInfo(body)
                .compose(SApi.<ResultResponse>getApiTransformer())
                .compose(SApi.<ResultResponse>getScheduler())
                .compose(getV().<ResultResponse>bindToLifecycle())
                .subscribe(new ApiSubcriber<ResultResponse>() {
                    @Override
                    protected void onFail(NetError error) {
                        Log.e("onFailure", error.getMessage());
                        getV().onUpdateNickName(null);
                    }

                    @Override
                    public void onNext(ResultResponse response) {
                        getV().onUpdateNickName(response);
                    }
                });
    }
}

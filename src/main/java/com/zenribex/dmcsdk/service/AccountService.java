/*
 * Wraps the account server's signed token calls in listener-based methods. Each request method
 * builds a JSON body and formats the current time as a GMT Date header. It then signs the method,
 * body, content type, date and request path through SsigTool and posts via
 * Server.getAccountService on an io thread. Results return on the Android main thread: error code
 * 0 becomes a model object for onGetSuccess, any other code goes to onGetFail, and transport or
 * parse failures go to onGetError. Only the QR request keeps its Subscription, so only it can be
 * cancelled.
 */
package com.zenribex.dmcsdk.service;

import com.zenribex.dmcsdk.model.AccessToken;
import com.zenribex.dmcsdk.model.AccessTokenResponse;
import com.zenribex.dmcsdk.model.QRAuth;
import com.zenribex.dmcsdk.model.QRAuthUrlResponse;
import com.zenribex.dmcsdk.model.RefreshToken;
import com.zenribex.dmcsdk.model.RefreshTokenResponse;
import com.zenribex.dmcsdk.model.SubRefeshTokenResponse;
import com.zenribex.dmcsdk.server.Server;
import com.zenribex.dmcsdk.util.SsigTool;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountService {

    /**
     * Logs in with phone and password, marked as type 1 in the body, and delivers a RefreshToken
     * built from the returned token and its getExprect value.
     */
    public void getRefreshTokenByAccount(String areaCode, String userPhone, String password, final GetRefreshTokenListener listener) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 1);
        jsonObject.addProperty("area", areaCode);
        jsonObject.addProperty("phone", userPhone);
        jsonObject.addProperty("password", password);

        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        // Locale.US keeps day and month names in English and the GMT zone keeps the time in UTC
        // whatever the device settings; the same string feeds both the header and the signature.
        SimpleDateFormat gmtFrmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = gmtFrmt.format(new Date(System.currentTimeMillis()));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");

        String appId = "YOUR_APP_ID";
        // The signed resource is the request path with a leading slash plus the AppId query,
        // describing the same path and query that Retrofit sends.
        String resourceUrl = "/OAuth/authorize?AppId=" + appId;

        // The signature covers this exact body string, so the JSON must not change between signing
        // and sending.
        String ssig = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, resourceUrl);
        System.out.println("login-->:" + ssig);
        // subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
        // makes every listener callback run on the UI thread.
        Server.getAccountService().authorize(headerMap, appId, ssig, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RefreshTokenResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and response parsing errors arrive here, wrapped in a
                        // plain Exception for the listener.
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(RefreshTokenResponse response) {
                        // getData is read only when the code is 0, so a failed response with no
                        // data body never reaches it.
                        if (response.getErrorCode() == 0) {
                            RefreshToken refreshToken = new RefreshToken(response.getData().getRefreshToken(), response.getData().getExprect());
                            listener.onGetSuccess(refreshToken);
                        } else {
                            // server error codes are reported offset by 200000
                            listener.onGetFail(200000 + response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });

    }

    /**
     * Exchanges a refresh token for an access token; the body holds only the refresh token.
     */
    public void getAccessTokenByRefreshToken(String refreshToken, final GetAccessTokenListener listener) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("refreshToken", refreshToken);

        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        SimpleDateFormat gmtFrmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = gmtFrmt.format(new Date(System.currentTimeMillis()));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");

        String appId = "YOUR_APP_ID";
        String resourceUrl = "/OAuth/getAccessToken?AppId=" + appId;

        String ssig = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, resourceUrl);
        System.out.println("getAccessToken-->:" + ssig);
        Server.getAccountService().getAccessToken(headerMap, appId, ssig, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccessTokenResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(AccessTokenResponse response) {
                        if (response.getErrorCode() == 0) {
                            AccessToken accessToken = new AccessToken(response.getData().getAccessToken(), response.getData().getExprect());
                            listener.onGetSuccess(accessToken);
                        } else {
                            // Same offset as the login call: a server code of 12 reaches the
                            // listener as 200012.
                            listener.onGetFail(200000 + response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Each getQRAuthUrl call replaces this field, so cancleGetQRAuthUrl affects only the most
     * recent request.
     */
    private Subscription qrAuthUrlSub;
    /**
     * Requests a QR login URL for the given platform type and OS codes; on success the listener
     * gets a QRAuth holding the auth ID, URL and expiry value.
     */
    public void getQRAuthUrl(int platformType, int os, final GetAuthUrlListener listener) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("platformType", platformType);
        jsonObject.addProperty("os", os);

        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        SimpleDateFormat gmtFrmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = gmtFrmt.format(new Date(System.currentTimeMillis()));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");

        String appId = "YOUR_APP_ID";
        String resourceUrl = "/sl/getAuthUrl?AppId=" + appId;

        String ssig = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, resourceUrl);
        System.out.println("getQRAuthUrl-->:" + ssig);
        qrAuthUrlSub = Server.getAccountService().getQRAuthUrl(headerMap, appId, ssig, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QRAuthUrlResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        listener.onGetError(new Exception(e));

                    }

                    @Override
                    public void onNext(QRAuthUrlResponse response) {
                        if (response.getErrorCode() == 0) {
                            QRAuth auth = new QRAuth(response.getData().getAuthID(),
                                    response.getData().getAuthUrl(),
                                    response.getData().getExprect());
                            listener.onGetSuccess(auth);
                        } else {
                            listener.onGetFail(200000 + response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });
    }
    /**
     * After unsubscribing, no further result reaches the listener; calling this before any
     * request, or calling it twice, does nothing because of the guard.
     */
    public void cancleGetQRAuthUrl(){
        if(qrAuthUrlSub != null && !qrAuthUrlSub.isUnsubscribed()){
            qrAuthUrlSub.unsubscribe();
        }
    }


    /**
     * Trades a refresh token for a sub refresh token, delivered as a RefreshToken with its expiry
     * value through a separate listener type.
     */
    public void getSubRefreshTokenByRefreshToken(String refreshToken, final GetSubRefreshTokenListener listener) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("refreshToken", refreshToken);

        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        SimpleDateFormat gmtFrmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = gmtFrmt.format(new Date(System.currentTimeMillis()));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");

        String appId = "YOUR_APP_ID";
        String resourceUrl = "/OAuth/getSubRefreshToken?AppId=" + appId;

        String ssig = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, resourceUrl);
        System.out.println("login-->:" + ssig);
        Server.getAccountService().getSubRefreshToken(headerMap, appId, ssig, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubRefeshTokenResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(SubRefeshTokenResponse response) {
                        if (response.getErrorCode() == 0) {
                            RefreshToken refreshToken = new RefreshToken(response.getData().getRefreshToken(), response.getData().getExprect());
                            listener.onGetSuccess(refreshToken);
                        } else {
                            listener.onGetFail(200000 + response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });

    }

    /**
     * Appends the current time in milliseconds, so each call returns a different URL.
     */
    public String getRegisterUrl() {
        return "https://app.cloud.example/api/mobile/register.html?t=" + System.currentTimeMillis();
    }

    public String getResetUrl() {
        return "https://app.cloud.example/api/mobile/reset.html?t=" + System.currentTimeMillis();
    }

    /**
     * onGetFail receives the server code plus 200000 with its message, and onGetError receives a
     * wrapped transport or parse failure; all callbacks run on the main thread.
     */
    public interface GetRefreshTokenListener {
        void onGetSuccess(RefreshToken refreshToken);

        void onGetFail(int errorCode, String errorMessage);

        void onGetError(Exception e);
    }

    public interface GetAccessTokenListener {
        void onGetSuccess(AccessToken accessToken);

        void onGetFail(int errorCode, String errorMessage);

        void onGetError(Exception e);
    }

    public interface GetSubRefreshTokenListener {
        void onGetSuccess(RefreshToken refreshToken);

        void onGetFail(int errorCode, String errorMessage);

        void onGetError(Exception e);
    }

    public interface GetAuthUrlListener {
        void onGetSuccess(QRAuth qrAuth);

        void onGetFail(int errorCode, String errorMessage);

        void onGetError(Exception e);
    }

}

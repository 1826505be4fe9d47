/*
 * Declares the account server's endpoints that issue refresh, access and sub-refresh tokens and QR
 * login URLs. Every call is a signed POST. Date and Content-Type go in the header map, AppId and
 * ssig go in the query, and the body must be the exact string the signature was computed over.
 */
package com.zenribex.dmcsdk.server;

import com.zenribex.dmcsdk.model.AccessTokenResponse;
import com.zenribex.dmcsdk.model.QRAuthUrlResponse;
import com.zenribex.dmcsdk.model.RefreshTokenResponse;
import com.zenribex.dmcsdk.model.SubRefeshTokenResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ServerService {

    @POST("OAuth/authorize")
    Observable<RefreshTokenResponse> authorize(@HeaderMap Map<String, String> map, @Query("AppId") String appId,
                                               @Query("ssig") String ssig, @Body RequestBody body);

    @POST("OAuth/getAccessToken")
    Observable<AccessTokenResponse> getAccessToken(@HeaderMap Map<String, String> map, @Query("AppId") String appId,
                                                   @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * Unlike the others this path sits under sl/, and the signed resource path has to use the same
     * prefix.
     */
    @POST("sl/getAuthUrl")
    Observable<QRAuthUrlResponse> getQRAuthUrl(@HeaderMap Map<String, String> map, @Query("AppId") String appId,
                                               @Query("ssig") String ssig, @Body RequestBody body);

    @POST("OAuth/getSubRefreshToken")
    Observable<SubRefeshTokenResponse> getSubRefreshToken(@HeaderMap Map<String, String> map, @Query("AppId") String appId,
                                                          @Query("ssig") String ssig, @Body RequestBody body);
}

/*
 * Lazily builds and caches one Retrofit proxy for the account server and one for the app server.
 * Both proxies convert JSON with Gson and use the RxJava adapter, so interface methods return
 * Observables. Base URLs come from system properties with built-in defaults, read once when the
 * class loads, so a property must be set before Server is first used.
 */
package com.zenribex.dmcsdk.server;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Server {
    public static final String ACCOUNT_BASE_URL = System.getProperty("nas.cloud.account.url", "https://oauth.cloud.example/");
    public static final String APP_BASE_URL = System.getProperty("nas.cloud.app.url", "https://app.cloud.example/");

    private static ServerService accountService = null;
    private static AppService appService = null;

    public static ServerService getAccountService() {
        if (accountService == null) {

            // The outer null test skips the lock once a proxy exists; the inner test stops two
            // threads that both saw null from each building one.
            synchronized (Server.class) {
                if (accountService == null) {
                    // Retrofit rejects a base URL that does not end in "/", so an overriding
                    // property must keep the trailing slash.
                    Retrofit.Builder builder = new Retrofit.Builder()
                            .baseUrl(ACCOUNT_BASE_URL)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create());
                    Retrofit retrofit = builder.build();
                    accountService = retrofit.create(ServerService.class);
                }
            }
        }
        return accountService;
    }

    public static AppService getAppService() {
        if (appService == null) {
            synchronized (Server.class) {
                if (appService == null) {
                    Retrofit.Builder builder = new Retrofit.Builder()
                            .baseUrl(APP_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
                    Retrofit retrofit = builder.build();
                    appService = retrofit.create(AppService.class);
                }
            }
        }
        return appService;
    }

}

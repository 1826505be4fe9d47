/*
 * Lazily builds one DMService from SApi's Retrofit instance and shares it with all callers, using
 * double-checked locking on Api.class.
 */
package com.zenribex.nas.server;

import me.yokeyword.fragmentation.net.SApi;

public class Api {

    /**
     * Read once when the class loads; the nas.cloud.api.url system property overrides the built-in
     * default.
     */
    public static final String API_BASE_URL = System.getProperty("nas.cloud.api.url", "http://nas.example/api/");

    private static DMService dmService;

    public static DMService getDMService() {
        if (dmService == null) {
            synchronized (Api.class) {
                if (dmService == null) {
                    dmService = SApi.getInstance()
                            .getRetrofit(true)
                            .create(DMService.class);
                }
            }
        }
        return dmService;
    }
}

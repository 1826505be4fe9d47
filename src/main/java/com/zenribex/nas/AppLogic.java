package com.zenribex.nas;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zenribex.dmroute.multiprocess.BaseApplicationLogic;
import com.zenribex.nas.server.Api;

import org.litepal.LitePal;

import me.yokeyword.fragmentation.net.NetError;
import me.yokeyword.fragmentation.net.NetProvider;
import me.yokeyword.fragmentation.net.RequestHandler;
import me.yokeyword.fragmentation.net.SApi;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The app's own start-up logic, run first: it opens the task database, sets up the feedback
 * service and points the web API (SApi) at Api.API_BASE_URL.
 */
public class AppLogic extends BaseApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(mApplication);
        FeedbackAPI.init(mApplication);
        SApi.registerProvider(new ApiProvider());
    }

    /**
     * The app's API settings: its base URL and 20 s timeouts; errors are left to each caller.
     */
    static class ApiProvider implements NetProvider {
        @Override
        public String configBaseUrl() {
            return Api.API_BASE_URL;
        }

        @Override
        public boolean configLogEnable() {
            return false;
        }

        @Override
        public CookieJar configCookie() {
            return null;
        }

        @Override
        public RequestHandler configHandler() {
            return null;
        }

        @Override
        public Interceptor[] configInterceptors() {
            return null;
        }

        @Override
        public void configHttps(OkHttpClient.Builder builder) {
        }

        @Override
        public long configConnectTimeoutMills() {
            return 20 * 1000L;
        }

        @Override
        public long configReadTimeoutMills() {
            return 20 * 1000L;
        }

        @Override
        public boolean handleError(NetError e) {
            return false;
        }
    }
}

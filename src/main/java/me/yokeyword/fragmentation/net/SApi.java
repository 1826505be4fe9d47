package me.yokeyword.fragmentation.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Builds the Retrofit of the app's web API from the registered NetProvider, which supplies the
 * base URL and timeouts, and offers the transformers every API call is composed with.
 */
public class SApi {

    private static NetProvider provider;
    private static SApi instance;

    private Retrofit retrofit;

    public static synchronized SApi getInstance() {
        if (instance == null) {
            instance = new SApi();
        }
        return instance;
    }

    /**
     * The app registers its provider at start-up (AppLogic); a new provider drops the Retrofit
     * built from the old one.
     */
    public static synchronized void registerProvider(NetProvider netProvider) {
        provider = netProvider;
        if (instance != null) {
            instance.retrofit = null;
        }
    }

    public static NetProvider getProvider() {
        return provider;
    }

    /**
     * Retrofit with Gson bodies and, when useRx, calls returning rx Observables.
     */
    public synchronized Retrofit getRetrofit(boolean useRx) {
        if (retrofit == null) {
            if (provider == null) {
                throw new IllegalStateException("no NetProvider registered: call SApi.registerProvider first");
            }
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            if (provider.configConnectTimeoutMills() > 0) {
                client.connectTimeout(provider.configConnectTimeoutMills(), TimeUnit.MILLISECONDS);
            }
            if (provider.configReadTimeoutMills() > 0) {
                client.readTimeout(provider.configReadTimeoutMills(), TimeUnit.MILLISECONDS);
            }
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(provider.configBaseUrl())
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create());
            if (useRx) {
                builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            }
            retrofit = builder.build();
        }
        return retrofit;
    }

    /**
     * Turns a missing body into a NetError of type NoDataError; bodies pass on unchanged.
     */
    public static <T extends IModel> Observable.Transformer<T, T> getApiTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.flatMap(new Func1<T, Observable<T>>() {
                    @Override
                    public Observable<T> call(T model) {
                        if (model == null) {
                            return Observable.error(new NetError(new NullPointerException("no data"), NetError.NoDataError));
                        }
                        return Observable.just(model);
                    }
                });
            }
        };
    }

    /**
     * Runs the call on the io scheduler and delivers on the main thread.
     */
    public static <T> Observable.Transformer<T, T> getScheduler() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}

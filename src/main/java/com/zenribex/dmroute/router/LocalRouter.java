package com.zenribex.dmroute.router;

import android.content.Context;

import com.zenribex.dmroute.MaAction;
import com.zenribex.dmroute.MaActionResult;
import com.zenribex.dmroute.MaApplication;
import com.zenribex.dmroute.MaProvider;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Routes a request to the action its provider registered under that name. An action whose
 * isAsync is true runs on the router's worker thread, any other runs on the caller's thread.
 */
public class LocalRouter {
    private static LocalRouter sInstance;

    private final HashMap<String, MaProvider> mProviders = new HashMap<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized LocalRouter getInstance(MaApplication application) {
        if (sInstance == null) {
            sInstance = new LocalRouter();
        }
        return sInstance;
    }

    public synchronized void registerProvider(String providerName, MaProvider provider) {
        mProviders.put(providerName, provider);
    }

    /**
     * Starts the action and returns its result to come.
     *
     * @throws IllegalArgumentException when no provider or action has that name
     */
    public Future<MaActionResult> route(final Context context, RouterRequest request) {
        MaProvider provider;
        synchronized (this) {
            provider = mProviders.get(request.provider);
        }
        final MaAction action = provider == null ? null : provider.findAction(request.action);
        if (action == null) {
            throw new IllegalArgumentException("no action " + request.provider + "/" + request.action);
        }
        final HashMap<String, String> data = new HashMap<>(request.data);
        Callable<MaActionResult> call = new Callable<MaActionResult>() {
            @Override
            public MaActionResult call() {
                return action.invoke(context, data);
            }
        };
        if (action.isAsync(context, data)) {
            return mExecutor.submit(call);
        }
        FutureTask<MaActionResult> task = new FutureTask<>(call);
        task.run();
        return task;
    }
}

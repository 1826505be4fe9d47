// Stand-in for the AodPlayer module's com.dmairdisk.aodplayer.util.CommonAsync (the module is not
// in the project): runs one job on an executor and hands its result, or its failure, to a listener
// on the main thread. destory() stops the job and drops a result still to come.
package com.dmairdisk.aodplayer.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class CommonAsync {

    /** The job: run() returns the result; stop() asks a running job to end. */
    public interface Runnable {
        Object run();

        void stop();
    }

    public interface CommonAsyncListener {
        void onResult(Object ret);

        void onError();

        void onDestory();
    }

    private final Runnable mRunnable;
    private final CommonAsyncListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mDestroyed;

    public CommonAsync(Runnable runnable, CommonAsyncListener listener) {
        mRunnable = runnable;
        mListener = listener;
    }

    /** params are not used by the job; they keep the AsyncTask call form. */
    public void executeOnExecutor(Executor executor, String... params) {
        executor.execute(new java.lang.Runnable() {
            @Override
            public void run() {
                Object result = null;
                boolean failed = false;
                try {
                    result = mRunnable.run();
                } catch (Exception e) {
                    failed = true;
                }
                final Object ret = result;
                final boolean error = failed;
                mHandler.post(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        if (mDestroyed) {
                            return;
                        }
                        if (error) {
                            mListener.onError();
                        } else {
                            mListener.onResult(ret);
                        }
                    }
                });
            }
        });
    }

    public void destory() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        mRunnable.stop();
        mListener.onDestory();
    }
}

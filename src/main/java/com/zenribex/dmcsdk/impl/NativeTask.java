package com.zenribex.dmcsdk.impl;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * The pattern of every async SDK method: the native call runs on the io scheduler and its answer
 * reaches the listener on the Android main thread. A failing native code reaches the listener
 * shifted by 100000; a null native answer as -1.
 */
class NativeTask {

    /**
     * Outcome of a native call that answers 0 on success and an error code otherwise.
     */
    interface Outcome {
        void onSuccess();

        void onFailed(int error);
    }

    /**
     * Outcome of a native call that answers a switch state: 1 on, 0 off, anything else an error
     * code.
     */
    interface StateOutcome {
        void onState(boolean on);

        void onFailed(int error);
    }

    static <T> Subscription run(final Func0<T> nativeCall, Action1<T> onResult) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onNext(nativeCall.call());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onResult);
    }

    static Subscription run(Func0<Integer> nativeCall, final Outcome outcome) {
        return run(nativeCall, new Action1<Integer>() {
            @Override
            public void call(Integer ret) {
                if (ret == 0) {
                    outcome.onSuccess();
                } else {
                    outcome.onFailed(ret + 100000);
                }
            }
        });
    }

    static Subscription runState(Func0<Integer> nativeCall, final StateOutcome outcome) {
        return run(nativeCall, new Action1<Integer>() {
            @Override
            public void call(Integer ret) {
                if (ret == 0 || ret == 1) {
                    outcome.onState(ret == 1);
                } else {
                    outcome.onFailed(ret + 100000);
                }
            }
        });
    }
}

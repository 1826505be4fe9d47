/*
 * Each listener-taking method passes its native call to NativeTask.run, which runs it on the io
 * scheduler and calls the listener on the Android main thread. A 0 answer maps to the success
 * callback; any other answer maps to the failure callback, shifted by 100000. Three of these
 * methods return the Subscription; createScanLogin drops it. The stop and release calls bypass
 * NativeTask.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IQRLoginService;

import rx.Subscription;
import rx.functions.Func0;

/**
 * QR-code login through the device SDK: the QR authorisation is listened for by the native layer,
 * which reports the auth code and the scanning user's info through the listeners.
 */
public class QRLoginService implements IQRLoginService {

    /**
     * The Subscription is discarded, so the caller cannot unsubscribe, and onCreateSuccess or
     * onCreateFailed will be called whenever the native call ends.
     */
    @Override
    public void createScanLogin(final int width, final int height, final String contentString, final CreateScanListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeCreateScanLogin(width, height, contentString);
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onCreateSuccess();
            }

            @Override
            public void onFailed(int error) {
                // error has already been shifted by NativeTask.run: a native answer of 7 arrives
                // here as 100007.
                listener.onCreateFailed(error);
            }
        });
    }

    /**
     * Unsubscribing the returned Subscription before the native call answers keeps the listener
     * from being called on the main thread.
     */
    @Override
    public Subscription setRequestQRAuthStart(final String equipmentRandomCode, final String requestCode, final RequestQRAuthStartListener listener) {
        return NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeRequestQRAuthStart(equipmentRandomCode, requestCode);
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onQRAuthStartSuccess();
            }

            @Override
            public void onFailed(int error) {
                listener.onQRAuthStartFailed(error);
            }
        });
    }

    /**
     * onQRAuthSuccess/onQRAuthFailed tell whether listening started; the auth code itself comes
     * later through onQRAuthRequest.
     */
    @Override
    public Subscription setQRAuthListener(final String equipmentRandomCode, final QRAuthListener listener) {
        return NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                // The same listener object also goes to the native layer, which later calls
                // onQRAuthRequest on it, so it gets callbacks by two routes.
                return DMNativeAPIs.getInstance().setQRAuthListener(equipmentRandomCode, listener);
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onQRAuthSuccess();
            }

            @Override
            public void onFailed(int error) {
                listener.onQRAuthFailed(error);
            }
        });
    }

    /**
     * onQRUserInfoSuccess/onQRUserInfoFailed tell whether listening started; the user's info
     * comes later through onQRUserInfoRequest.
     */
    @Override
    public Subscription setQRUserInfoListener(final String equipmentRandomCode, final QRUserInfoListener listener) {
        return NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                // As with setQRAuthListener, the listener goes both to the native layer, for
                // onQRUserInfoRequest, and to the Outcome below.
                return DMNativeAPIs.getInstance().setQRUserInfoListener(equipmentRandomCode, listener);
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onQRUserInfoSuccess();
            }

            @Override
            public void onFailed(int error) {
                listener.onQRUserInfoFailed(error);
            }
        });
    }

    /**
     * Runs on the calling thread.
     */
    @Override
    public void setRequestQRAuthStop() {
        // No result or error code comes back from this call.
        DMNativeAPIs.getInstance().nativeRequestQRAuthStop();
    }

    /**
     * Runs on the calling thread.
     */
    @Override
    public void setQRScanRelease() {
        DMNativeAPIs.getInstance().nativeQRScanRelease();
    }
}

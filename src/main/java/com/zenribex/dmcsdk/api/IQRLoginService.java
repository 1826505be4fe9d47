/*
 * Declares a QR-code login service made of small callback interfaces and the methods that take
 * them. Each callback reports success, or failure as an int error code. The three methods that
 * take an equipmentRandomCode return an RxJava Subscription, a handle the caller can unsubscribe.
 */
package com.zenribex.dmcsdk.api;

import rx.Subscription;

public interface IQRLoginService {

    interface CreateScanListener {

        void onCreateSuccess();

        void onCreateFailed(int error);
    }

    interface RequestQRAuthStartListener {

        void onQRAuthStartSuccess();

        void onQRAuthStartFailed(int error);
    }

    /**
     * Besides success and failure, this callback carries a request step that hands over an
     * authCode string.
     */
    interface QRAuthListener {

        public void onQRAuthRequest(String authCode);

        void onQRAuthSuccess();

        void onQRAuthFailed(int error);
    }

    /**
     * Its request step delivers a nickName and headImgUrl pair.
     */
    interface QRUserInfoListener {

        void onQRUserInfoRequest(String nickName, String headImgUrl);

        void onQRUserInfoSuccess();

        void onQRUserInfoFailed(int error);
    }

    interface RequestQRAuthStopListener {

        void onQRAuthStopSuccess();

        void onQRAuthStopFailed(int error);
    }

    interface QRScanReleaseListener {
        void onQRScanReleaseSuccess();

        void onQRScanReleaseFailed(int error);
    }

    void createScanLogin(int width, int height, String contentString, CreateScanListener listener);

    Subscription setRequestQRAuthStart(String equipmentRandomCode, String requestCode, RequestQRAuthStartListener listener);

    Subscription setQRAuthListener(String equipmentRandomCode, QRAuthListener listener);

    Subscription setQRUserInfoListener(String equipmentRandomCode, QRUserInfoListener listener);

    /**
     * Takes no arguments and returns nothing, so no outcome reaches the caller through this call.
     */
    void setRequestQRAuthStop();

    void setQRScanRelease();
}

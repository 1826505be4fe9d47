package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IFWOTAService;
import com.zenribex.dmcsdk.model.DMOtaInfoResult;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Firmware check and upgrade of the connected device.
 */
public class FWOTAService implements IFWOTAService {

    /**
     * A null firmware in a successful answer means there is no newer firmware.
     */
    @Override
    public void checkNewFw(final String type, final String hwId, final NewFwListener listener) {
        NativeTask.run(new Func0<DMOtaInfoResult>() {
            @Override
            public DMOtaInfoResult call() {
                return DMNativeAPIs.getInstance().nativeCheckNewFw(type, hwId);
            }
        }, new Action1<DMOtaInfoResult>() {
            @Override
            public void call(DMOtaInfoResult result) {
                if (result == null) {
                    listener.onGetFailed(-1);
                } else if (result.getErrorCode() == 0) {
                    listener.onGetNewFw(result.getOtaInfo());
                } else {
                    listener.onGetFailed(result.getErrorCode() + 100000);
                }
            }
        });
    }

    /**
     * The native upgrade returns when it has ended; until then it reports progress as type 4 to
     * this listener, and a non-zero answer of the listener stops it.
     */
    @Override
    public void upgrade(final String path, final UpgradeListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().setUpgradeFw(path, listener);
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onUpgradeSuccess();
            }

            @Override
            public void onFailed(int error) {
                listener.onUpgradeFailed(error);
            }
        });
    }
}

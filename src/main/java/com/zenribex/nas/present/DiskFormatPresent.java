package com.zenribex.nas.present;

import com.zenribex.dmcsdk.api.IInitDeviceService;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMInitTask;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.nas.App;
import com.zenribex.nas.ui.fragment.DiskGuideThreeFragment;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Formats (initialises) the disk of the connected device and gives the view one result: 0 when the
 * format succeeded, otherwise the device's error code (-1 when no device is connected).
 */
public class DiskFormatPresent extends SPresent<DiskGuideThreeFragment> {

    public void formatDisk() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                IInitDeviceService service;
                DeviceConnect connect = App.getInstance().getDeviceConnect();
                try {
                    if (connect == null) {
                        throw new DeviceNotConnectedException("No device connection");
                    }
                    service = connect.getInitDeviceService();
                } catch (DeviceNotConnectedException e) {
                    subscriber.onNext(-1);
                    subscriber.onCompleted();
                    return;
                }
                // The view shows its own timed progress, so the task needs no listener; the call
                // blocks until the device has finished.
                DMInitTask task = new DMInitTask(DeviceStatus.DEVICE_DISK_NEED_INIT, null);
                subscriber.onNext(service.initDisk(task));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(getV().<Integer>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer result) {
                        getV().onFormatDiskResult(result);
                    }
                });
    }
}

/*
 * Wraps one transfer, copy, delete, GPS, search or backup request so it can be cancelled. cancel
 * checks the class of the wrapped object and calls the matching native cancel with that request's
 * uid on an RxJava io thread. The native return code goes to an empty handler on the Android main
 * thread, so the caller gets no result, and the call returns before the cancel has run.
 */
package com.zenribex.dmcsdk.model;

import com.zenribex.dmcsdk.api.DMNativeAPIs;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DMFileTask<T> {
    /**
     * Any object type is accepted; only the request classes tested in cancel lead to a native
     * call.
     */
    T task;

    public DMFileTask(T task) {
        this.task = task;
    }

    void cancel() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Stays -1 when the task matches none of the listed classes, so no native call is
                // made.
                int ret = -1;
                if (DMDownload.class.isInstance(task)) {
                    ret= DMNativeAPIs.getInstance().nativeCancelDownloadTask(
                            ((DMDownload) task).getUid());
                }

                // Each pair of blocking and async classes maps to the same native cancel call.
                if (DMDownloadAsync.class.isInstance(task)){
                    ret= DMNativeAPIs.getInstance().nativeCancelDownloadTask(
                            ((DMDownloadAsync) task).getUid());
                    }
                else if (DMUpload.class.isInstance(task)) {
                    ret= DMNativeAPIs.getInstance().nativeCancelUploadTask(
                            ((DMUpload) task).getUid());
                } else if (DMUploadAsync.class.isInstance(task)){
                    ret= DMNativeAPIs.getInstance().nativeCancelUploadTask(
                            ((DMUploadAsync) task).getUid());
                }else if(DMCopy.class.isInstance(task)){
                    ret= DMNativeAPIs.getInstance().nativeCancelCopyTask(
                            ((DMCopy) task).getUid());
                } else  if(DMCopyAsync.class.isInstance(task)){
                    ret= DMNativeAPIs.getInstance().nativeCancelCopyTask(
                            ((DMCopyAsync) task).getUid());
                }else if(DMDelete.class.isInstance(task)){
                    ret= DMNativeAPIs.getInstance().nativeCancelDeleteTask(
                            ((DMDelete) task).getUid());
                } else  if(DMDeleteAsync.class.isInstance(task)){
                    ret= DMNativeAPIs.getInstance().nativeCancelDeleteTask(
                            ((DMDeleteAsync) task).getUid());
                }else if(DMGpsTask.class.isInstance(task)){
                    ret= DMNativeAPIs.getInstance().nativeCancelGpsTask(
                            ((DMGpsTask) task).getUid());
                }   else  if(DMGpsTaskAsync.class.isInstance(task)){
                    ret= DMNativeAPIs.getInstance().nativeCancelGpsTask(
                            ((DMGpsTaskAsync) task).getUid());
                }else if(DMSearch.class.isInstance(task)){
                    ret= DMNativeAPIs.getInstance().nativeCancelSearchTask(
                            ((DMSearch) task).getUid());
                }  else  if(DMSearchAsync.class.isInstance(task)){
                    ret= DMNativeAPIs.getInstance().nativeCancelSearchTask(
                            ((DMSearchAsync) task).getUid());
                }  else  if(DMBackup.class.isInstance(task)){
                    // Backup requests of both kinds are cancelled through the upload cancel call.
                    ret= DMNativeAPIs.getInstance().nativeCancelUploadTask(
                            ((DMBackup) task).getUid());
                }   else  if(DMBackupAsync.class.isInstance(task)){
                    ret= DMNativeAPIs.getInstance().nativeCancelUploadTask(
                            ((DMBackupAsync) task).getUid());
                }

                // The native return code is emitted once, then the stream completes; the
                // subscriber on the main thread ignores it.
                subscriber.onNext(ret);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {

                    @Override
                    public void call(Integer o) {

                    }
                });

    }
}

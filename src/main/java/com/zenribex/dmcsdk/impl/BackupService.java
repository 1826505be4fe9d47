/*
 * Backs up files through the native layer, which is reached through the DMNativeAPIs singleton. It
 * has two operations: one narrows a list of paths to a backup list, and one backs up a single
 * file. Each operation has a blocking form that runs the native call on the caller's thread and
 * returns its result. Each also has a callback form that runs the same call on RxJava's io
 * scheduler and reports to a listener on the Android main thread. Before a native backup, the
 * request is registered with addListen. The callback form removes it by uid once the result
 * arrives.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IBackupService;
import com.zenribex.dmcsdk.model.DMBackup;
import com.zenribex.dmcsdk.model.DMBackupAsync;
import com.zenribex.dmcsdk.model.DMBackupFilesResult;
import com.zenribex.dmcsdk.model.DMBackupResult;
import com.zenribex.dmcsdk.model.DMFileTask;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BackupService implements IBackupService {

    @Override
    public DMBackupFilesResult filterBackupFiles(List<String> files) {
        // The list is copied into an array because the native call takes String[]. A null list
        // throws NullPointerException here, on the caller's thread.
        String[] paths = files.toArray(new String[files.size()]);
        return DMNativeAPIs.getInstance().nativefilterBackupFiles(paths);
    }

    /**
     * Returns at once. The listener is called later on the main thread, with either the backup
     * list or a failure code.
     */
    @Override
    public void filterBackupFiles(final List<String> files, final IBackupService.BackupFilesFilterListener listener) {
        Observable.create(new Observable.OnSubscribe<DMBackupFilesResult>() {
            @Override
            public void call(Subscriber<? super DMBackupFilesResult> subscriber) {
                String[] paths = files.toArray(new String[files.size()]);
                DMBackupFilesResult result = DMNativeAPIs.getInstance().nativefilterBackupFiles(paths);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DMBackupFilesResult>() {
            @Override
            public void call(DMBackupFilesResult result) {
                if (result != null) {
                    if (result.getErrorCode() == 0) {
                        listener.onFilteredSuccess(result.getBackupList());
                    } else {
                        // A nonzero native code c is reported as c + 100000, so native code 3
                        // arrives as 100003. Only 0 counts as success.
                        listener.onFilteredFailed(result.getErrorCode() + 100000);
                    }
                } else {
                    // -1 stands for a null result from the native call, not for a native error
                    // code.
                    listener.onFilteredFailed(-1);
                }
            }
        });
    }

    @Override
    public DMBackupResult backupFile(DMBackup backup) {
        // The request is registered with the native layer before the backup starts. Unlike the
        // callback form, nothing here calls removeListen afterwards.
        DMNativeAPIs.getInstance().addListen(backup);
        return DMNativeAPIs.getInstance().nativeBackup(backup.getFileUuid(), backup.getFileDir(), backup.getFilePath(), backup.getUid());
    }

    /**
     * Returns a DMFileTask wrapping the request before the backup has run. The outcome reaches the
     * request's BackupListener on the main thread.
     */
    @Override
    public DMFileTask backupFile(final DMBackupAsync backup) {
        Observable.create(new Observable.OnSubscribe<DMBackupResult>() {
            @Override
            public void call(Subscriber<? super DMBackupResult> subscriber) {
                DMNativeAPIs.getInstance().addListen(backup);
                DMBackupResult result = DMNativeAPIs.getInstance().nativeBackup(backup.getFileUuid(), backup.getFileDir(), backup.getFilePath(), backup.getUid());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMBackupResult>() {
                    @Override
                    public void call(DMBackupResult backupResult) {
                        // The request is unregistered by its uid on the main thread, before any
                        // listener callback and whatever the outcome.
                        DMNativeAPIs.getInstance().removeListen(backup.getUid());
                        if (backupResult != null) {
                            if (backupResult.getResult() == 0) {
                                backup.getBackupListener().onBackupSuccess(backupResult);
                            } else {
                                // A nonzero result is passed on as it is, without the 100000
                                // offset that filterBackupFiles adds.
                                backup.getBackupListener().onBackupFailed(backupResult.getResult());
                            }
                        } else {
                            backup.getBackupListener().onBackupFailed(-1);
                        }
                    }
                });

        return new DMFileTask(backup);
    }
}

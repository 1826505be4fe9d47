/*
 * Copies or moves a list of files to one destination on a background thread while a progress
 * dialog with a cancel button is shown. execute stores the listener and starts the work right
 * away. Each file is sent to the device storage service in turn, and the first nonzero return ends
 * the run with an error. Results are delivered on the main thread, where the dialog is dismissed,
 * a toast is shown, and the listener gets 0 or -1.
 */
package com.zenribex.nas.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zenribex.dmcsdk.model.DMCopy;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.event.FileChangeEvent;
import com.zenribex.nas.ui.widget.dialog.ProgressLoadingDialog;

import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CopyTask {
    private Context mContext;
    private List<DMFile> files;
    private DMFile desPath;
    private OnCopyFinishListener mListener;
    /**
     * When true, the storage service moves the files instead of copying them, and a successful run
     * also posts a DELETE change event.
     */
    private boolean move;
    /**
     * Set by the dialog's cancel button on the main thread and read by the copy callback on the
     * I/O thread.
     */
    private boolean mCancel;

    public interface OnCopyFinishListener {
        void onCopyFinish(int result);
    }
    public CopyTask(Context context, boolean move, List<DMFile> files, DMFile desPath) {
        this.files = files;
        this.move = move;
        this.desPath = desPath;
        mContext = context;
    }

    /**
     * Returns this so the call can be chained; the copy is already running in the background when
     * it returns.
     */
    public CopyTask execute(OnCopyFinishListener listener) {
        mListener = listener;
        doCopy();
        return this;
    }

    private void doCopy() {
        final ProgressLoadingDialog dialog = new ProgressLoadingDialog(mContext);
        if (move)
            dialog.setTitleContent("移动到");
        else
            dialog.setTitleContent(mContext.getString(R.string.DM_Task_Copy));
        dialog.setMessage("");
        // Cancel does not stop the loop directly. It only sets the flag that the per-file progress
        // callback reports back to the storage service.
        dialog.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCancel = true;
            }
        });
        dialog.show();

        // Runs on Schedulers.io because of subscribeOn, so the storage calls stay off the main
        // thread; observeOn moves the callbacks back to the main thread for the dialog and toasts.
        Observable.create(new Observable.OnSubscribe<FileOperationHelper.ProgressResult>() {
            @Override
            public void call(Subscriber<? super FileOperationHelper.ProgressResult> subscriber) {
                for (DMFile file : files) {
                    DMCopy task = new DMCopy(file,desPath,new DMCopy.CopyListener() {
                        @Override
                        public int onProgressChange(long total, long already) {
                            // Returns -1 once cancel is pressed and 0 otherwise. The progress
                            // values are not shown anywhere.
                            return mCancel ? -1 :0;
                        }
                    });
                    int ret;
                    if(move){
                        ret = App.getInstance().getDeviceUser().getStorageService().move(task);
                    }else {
                        ret = App.getInstance().getDeviceUser().getStorageService().copy(task);
                    }

                    System.out.println("copytask ret:"+ret);
                    // Files before the failing one have already been copied or moved. For example,
                    // with three files where the second returns 5, the first stays done, the third
                    // is never tried, and the error reads "code:5".
                    if(ret!=0){
                        subscriber.onError(new Throwable("code:"+ret));
                        return;
                    }
                }
                // Also reached straight away for an empty list, so no storage call is made and the
                // success toast still appears.
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FileOperationHelper.ProgressResult>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                        if (move) {
                            Toast.makeText(mContext, "移动成功", Toast.LENGTH_SHORT).show();
                            // A move removes the sources from their folder, so the same list is
                            // announced as deleted. A copy leaves the sources in place and posts
                            // nothing.
                            BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.DELETE, files));
                        } else {
                            Toast.makeText(mContext, R.string.DM_Remind_Operate_Copy_Success, Toast.LENGTH_SHORT).show();
                        }
                        if (mListener != null) {
                            mListener.onCopyFinish(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        Toast.makeText(mContext, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                        if (mListener != null) {
                            // The storage error code is not passed on; the listener only ever gets
                            // -1 for failure.
                            mListener.onCopyFinish(-1);
                        }
                    }

                    // Nothing emits progress here, so this is never called.
                    @Override
                    public void onNext(FileOperationHelper.ProgressResult ret) {
                    }
                });
    }
}

/*
 * Deletes a list of files after the user confirms in a dialog. Confirming runs doDelete, which
 * shows a cancelable progress dialog and deletes on an I/O thread. Device files go through the
 * storage service with a throttled progress callback, and other files are removed from the local
 * file system recursively. The result arrives on the main thread: the dialog is dismissed, a toast
 * is shown, a DELETE change event is posted on success, and the listener gets 0 or -1.
 */
package com.zenribex.nas.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zenribex.dmcsdk.model.DMDelete;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.event.FileChangeEvent;
import com.zenribex.nas.ui.widget.dialog.MessageDialog;
import com.zenribex.nas.ui.widget.dialog.ProgressLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeleteTask {
    private Context mContext;
    private List<DMFile> files;
    private OnDeleteFinishListener mListener;

    /**
     * Holds the last value of already that passed the throttle. It is reset to 0 before each
     * device delete, so a fresh run starts from zero.
     */
    private double mProgress;
    public interface OnDeleteFinishListener {
        void onDeleteFinish(int result);
    }
    public DeleteTask(Context context, List<DMFile> files) {
        this.files = files;
        mContext = context;
    }

    /**
     * Returns right after showing the confirmation dialog, before anything is deleted. The
     * listener is called only if the user confirms.
     */
    public DeleteTask execute(OnDeleteFinishListener listener) {
        mListener = listener;
        MessageDialog builder = new MessageDialog(mContext);
        builder.setTitleContent(mContext.getString(R.string.DM_Remind_Tips));
        builder.setMessage(mContext.getString(R.string.DM_Remind_Operate_Delete_File));
        // The literal "15" fills the placeholder in the reminder string.
        builder.setSecondMessage(String.format(mContext.getString(R.string.DM_Remind_Operate_Delete_Remind), "15"));
        // The handler is empty, so this button only closes the dialog without deleting anything
        // and never calls the listener.
        builder.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setRightBtn(mContext.getString(R.string.DM_More_Detail_Tag_Done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDelete();
            }
        });
        builder.show();
        return this;
    }

    /**
     * Checked by the device progress callback and by every recursive local delete step, so a press
     * stops further work on either path.
     */
    private boolean mCancel;

    private void doDelete() {
        final ProgressLoadingDialog dialog = new ProgressLoadingDialog(mContext);
        dialog.setTitleContent(mContext.getString(R.string.DM_Task_Delete));
        dialog.setMessage(mContext.getString(R.string.DM_Remind_Operate_Delete_Wait));
        dialog.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCancel = true;
            }
        });
        dialog.show();
        Observable.create(new Observable.OnSubscribe<FileOperationHelper.ProgressResult>() {
            @Override
            public void call(Subscriber<? super FileOperationHelper.ProgressResult> subscriber) {
                // The first file's location decides the path for the whole list, so the list must
                // not be empty and should not mix locations.
                System.out.println("delete files.get(0).path:" + files.get(0).mPath);
                int ret;
                // mLocation 为 1 时由设备存储服务删除，否则删除本地文件
                if (files.get(0).mLocation == DMFile.LOCATION_UDISK) {
                    DMDelete task = new DMDelete(files, new DMDelete.DeleteListener() {

                        @Override
                        public int onProgressChange(long total, long already) {
                            // Throttles progress: per is 1% of total, and a result is
                            // emitted only when already has moved more than 2 * per past the
                            // last emitted value. With total 10000, per is 100, so
                            // already must grow by over 200. Below 100, per is 0 and every
                            // advance is emitted.
                            int per = (int) (total / 100);
                            if(already - mProgress > per*2) {
                                System.out.println("cache total:" + total + ",already:" + already);
                                mProgress = already;
                                subscriber.onNext(new FileOperationHelper.ProgressResult(total, already));
                            }
                            return mCancel ? -1 : 0;
                        }
                    });
                    // Reset before the delete call because the storage service runs the progress
                    // callback during that call.
                    mProgress = 0;
                    ret = App.getInstance().getDeviceUser().getStorageService().delete(task);
                    System.out.println("delete udisk ret:"+ret);
                } else {
                    System.out.println("deleteLocalFiles");
                    ret = deleteLocalFiles(files);
                }
                // The return code of either path maps to completion or error. Local deletion only
                // gives 0 or -1.
                if (ret == 0) {
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Throwable("code:" + ret));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FileOperationHelper.ProgressResult>(){

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                        Toast.makeText(mContext, R.string.DM_Remind_Operate_Delete_Success, Toast.LENGTH_SHORT).show();
                        // Posted only on full success. After a partial failure the files that were
                        // deleted are not announced.
                        BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.DELETE, files));
                        if (mListener != null) {
                            mListener.onDeleteFinish(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        Toast.makeText(mContext, R.string.DM_Remind_Operate_Delete_Failed, Toast.LENGTH_SHORT).show();
                        if (mListener != null) {
                            mListener.onDeleteFinish(-1);
                        }
                    }

                    // The throttled progress results reach this method but are ignored, so the
                    // dialog shows no progress.
                    @Override
                    public void onNext(FileOperationHelper.ProgressResult ret) {

                    }
                });
    }

    /**
     * Returns 0 only when every top-level entry was fully deleted. Entries deleted before a
     * failure stay deleted. With three files where one fails, two are gone and the result is -1.
     */
    private int deleteLocalFiles(List<DMFile> files) {
        List<DMFile> finishedList = new ArrayList<>();
        for (DMFile file : files) {
            File rawFile = new File(file.getPath());
            boolean bOK = deleteLocalFile(rawFile);

            if (bOK) {
                finishedList.add(file);
            }
        }
        return (finishedList.size() == files.size()) ? 0 : -1;
    }
    /**
     * Recursive delete that returns true only when the entry and everything under it were removed.
     * A path that is neither a file nor a directory, such as one that no longer exists, counts as
     * deleted.
     */
    private boolean deleteLocalFile(File file) {
        boolean deleted = true;

        // Checked at every level of the recursion, so after cancel each remaining entry reports
        // false and is left on disk.
        if (mCancel) {
            deleted = false;
        } else if (file.isFile()) {
            deleted = file.delete();
        } else if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read; that is handled like an
            // empty directory, and only the directory itself is deleted.
            File childFile[] = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                deleted = file.delete();
            } else {
                boolean ret = true;
                // All children are tried even after one fails, so as much as possible is removed.
                for (File f : childFile) {
                    if(!deleteLocalFile(f)){
                        ret = false;
                    }
                }
                // file.delete() is always tried first, even when a child failed. It fails if the
                // directory is still not empty, and either failure marks the whole entry as not
                // deleted.
                if(!file.delete()||!ret){
                    deleted = false;
                }
            }
        }

        return deleted;
    }
}

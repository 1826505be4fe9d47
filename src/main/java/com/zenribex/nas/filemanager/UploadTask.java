/*
 * Uploads a list of local files and folders to a destination folder on the storage service from an
 * io thread, shows a progress dialog, and reports the outcome to a listener on the main thread.
 * execute starts doUpload, which first sums the total size and then passes each item to
 * uploadFile. uploadFile recurses into folders through uploadFolderFromLocal and sends single
 * files to upLoadFromLocal. When a target already exists, the worker posts to a Handler and blocks
 * on a one-permit semaphore until the main-thread dialog stores skip or overwrite in mSameRet and
 * releases it. Progress builds up in mUploaded against mTotalSize and is pushed as onNext events,
 * while mCancel, set by the dialog's cancel button, is polled throughout.
 */
package com.zenribex.nas.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMUpload;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.dialog.MessageDialog;
import com.zenribex.nas.ui.widget.dialog.ProgressDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadTask {

    // 选择操作
    public static final int OP_SKIP = 1;
    /**
     * These are the conflict choices stored in mSameRet. Choosing overwrite also stops later
     * conflicts from prompting, since both existence checks test mSameRet != OP_OVERWRITE.
     */
    public static final int OP_OVERWRITE = 2;

    private Context mContext;
    private List<DMFile> files;
    private OnUploadFinishListener mListener;
    /**
     * Set on the main thread by the progress dialog's Cancel button. The worker reads it between
     * files, inside folder walks and on each progress callback.
     */
    private boolean mCancel;
    private DMFile mDesPath;
    /**
     * Captured when the Observable is subscribed, so that upload progress callbacks, which run
     * inside storage-service calls, can emit onNext.
     */
    private Subscriber<? super FileOperationHelper.ProgressResult> mSubscriber;
    private int mSkipNum;
    /**
     * Bound to the looper of the thread that runs the constructor, so the same-file dialog is
     * shown there. The constructor must therefore run on a thread with a Looper.
     */
    private Handler mHandler;
    private int mSameRet = OP_SKIP;

    /**
     * Holds one permit. The worker takes it, posts the prompt, then blocks on a second acquire
     * until a dialog button releases it.
     */
    private Semaphore semp;

    /**
     * Per-item results returned by uploadFile and its helpers. The success and failure values are
     * also passed to the listener.
     */
    final int RET_AFTER_SUCCESS = 0;
    final int RET_AFTER_SKIP = 1;
    final int RET_AFTER_FAIL = -1;
    /**
     * Bytes of files already completed, added when a file's callback reports already >= total.
     */
    private int mUploaded;
    private String mSameFile;
    /**
     * Sum of all item sizes, computed before any upload starts and used as the progress
     * denominator.
     */
    private long mTotalSize;
    // 上次上报的进度百分比
    private int mLastPercent;
    private String newName = null;
    /**
     * Name of the top-level folder currently being uploaded; child paths are rebased from it.
     */
    private String headFolderName = null;

    public UploadTask(Context context, List<DMFile> files, DMFile desPath) {
        this.files = files;
        mContext = context;
        mDesPath = desPath;
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any message opens the dialog. The what value 1000 sent by the worker is not
                // inspected.
                onSameFileDialog();
                return;
            }
        };
    }

    /**
     * Returns at once. The upload runs on an io thread, and the listener is called later on the
     * main thread.
     */
    public UploadTask execute(OnUploadFinishListener listener) {
        mListener = listener;
        doUpload();
        return this;
    }

    /**
     * 执行上传,线程管理
     */
    private void doUpload() {
        // A fresh permit for each run, so the conflict handshake starts unblocked.
        semp = new Semaphore(1);
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setProgress(0);
        dialog.setTitleContent(mContext.getString(R.string.DM_Tasklist_Remind_Uploaing));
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
                mSubscriber = subscriber;
                //计算文件总大小
                getFileTotalSize(files);
                List<DMFile> finishedList = new ArrayList<DMFile>();


                // Items are uploaded one after another, and a failed item does not stop the
                // remaining ones.
                for (DMFile file : files) {
                    int ret = uploadFile(file, null);
                    if (ret == RET_AFTER_SKIP) {
                        mSkipNum = mSkipNum + 1;
                    } else if (ret == RET_AFTER_SUCCESS) {
                        finishedList.add(file);
                    } else {
                        System.out.println("UPLOAD file err. " + file.mPath);
                    }
                    // Cleared so that the next top-level folder sets its own base name in
                    // uploadFile.
                    headFolderName = null;
                }
                mDesPath = null;
                newName = null;
                headFolderName = null;
                // Completes only when every item succeeded or was skipped. For example, three
                // items with one success, one skip and one failure give 1 + 1 != 3, so onError
                // fires. A cancelled run also ends in onError, because cancelled items return
                // RET_AFTER_FAIL.
                if (finishedList.size() + mSkipNum == files.size()) {
                    System.out.println("upload ret ss");
                    subscriber.onCompleted();
                } else
                    subscriber.onError(new Throwable());

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).

                subscribe(new Observer<FileOperationHelper.ProgressResult>() {

                    @Override
                    public void onCompleted() {

                        dialog.dismiss();
                        Toast.makeText(mContext, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
                        if (mListener != null)
                            mListener.oUploadFinish(RET_AFTER_SUCCESS);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        Toast.makeText(mContext, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                        if (mListener != null)
                            mListener.oUploadFinish(RET_AFTER_FAIL);

                    }

                    @Override
                    public void onNext(FileOperationHelper.ProgressResult ret) {
                        // ret carries mTotalSize and the bytes so far, so 750 of 1500 shows 50.0.
                        double progress = ret.already * 100.0 / ret.total;
                        dialog.setProgress(progress);
                    }

                });

    }

    /**
     * folder is a path relative to mDesPath, or null for a top-level item, which lands directly in
     * mDesPath. A folder of "Photos/2020" under "/share" gives "/share/Photos/2020", and the
     * trailing-slash check avoids a doubled separator.
     */
    private int uploadFile(DMFile file, String folder) {

        String dstFolder;

        if (folder == null) {
            dstFolder = mDesPath.mPath;
        } else {
            if (mDesPath.mPath.endsWith("/")) {
                dstFolder = mDesPath.mPath + folder;
            } else {
                dstFolder = mDesPath.mPath + "/" + folder;
            }
        }
        int ret = 0;
        if (file.isDir()) {
            // Only the outermost folder of a top-level item sets the name; nested folders keep it.
            if (headFolderName == null)
                headFolderName = file.getName();
            ret = uploadFolderFromLocal(file, dstFolder);
        } else {
            System.out.println("loc folder pa:" + dstFolder);
            ret = upLoadFromLocal(file, dstFolder);

        }
        System.out.println("uploadFile:" + ret);
        return ret;
    }

    /**
     * Each child result overwrites ret until a child fails, so a non-empty folder reports a failure
     * if any entry failed, otherwise the result of its last entry.
     */
    private int uploadFolderFromLocal(DMFile file, String desFolder) {
        if (mCancel)
            return RET_AFTER_FAIL;
        int ret = RET_AFTER_SUCCESS;
        String desFilePath = null;
        if (desFolder.endsWith("/")) {
            desFilePath = desFolder + file.mName;
        } else {
            desFilePath = desFolder + File.separator + file.mName;
        }

        DMFile target = new DMFile(desFilePath, mDesPath.mBucketId);
        // A prompt appears only while overwrite has not been chosen. After that, existing targets
        // are uploaded into without asking.
        if (App.getInstance().getDeviceUser().getStorageService().isExisted(target) && mSameRet != OP_OVERWRITE) {

            try {
                // The first acquire takes the only permit. The second blocks until a button in
                // onSameFileDialog releases it, and the final release returns the permit for the
                // next conflict.
                semp.acquire();
                mSameFile = file.mName;
                mHandler.sendEmptyMessage(1000);
                semp.acquire();
                semp.release();
            } catch (Exception e) {

            }
            System.out.println("msameret fol:" + mSameRet);
            // Skipping a folder skips its whole subtree.
            if (mSameRet == OP_SKIP)
                return RET_AFTER_SKIP;
        }

        // Lists one level and leaves out names starting with a dot. Subfolders are handled when
        // uploadFile recurses into them.
        List<DMFile> list = listLocalFolderAllFiles(file.mPath, false);
        if (list != null && list.size() == 0) {
            // An empty local folder is created remotely, and createDir returning 0 counts as
            // success.
            ret = App.getInstance().getDeviceUser().getStorageService().createDir(new DMFile(desFilePath, mDesPath.mBucketId)) == 0 ? RET_AFTER_SUCCESS : RET_AFTER_FAIL;
            return ret;
        } else {

            for (DMFile child : list) {
                String folderName = null;
                if (headFolderName != null) {

                    String parent = child.getParent();
                    System.out.println("p1:" + parent);

                    // Rebases the child's local parent from the first occurrence of the top-level
                    // name. For example, parent "/sdcard/DCIM/Photos/2020" with headFolderName
                    // "Photos" gives "Photos/2020".
                    folderName = parent.substring(parent.indexOf(headFolderName));
                    System.out.println("loc folder pa3:" + folderName);
                    if (newName != null)
                        folderName = folderName.replace(headFolderName, newName);
                }
                int childRet = uploadFile(child, folderName);
                if (ret != RET_AFTER_FAIL)
                    ret = childRet;

            }
            System.out.println("upload:" + ret);

        }
        return ret;
    }

    private int upLoadFromLocal(DMFile file, String saveFolder) {
        int result = RET_AFTER_FAIL;
        System.out.println("uploadfromlocal " + file.mPath + ", savePath = " + saveFolder);
        if (mCancel)
            return result;
        String desUrl;

        if (saveFolder != null && saveFolder.length() > 0 && saveFolder.endsWith("/")) {
            desUrl = saveFolder + file.mName;
        } else {
            desUrl = saveFolder + File.separator + file.mName;
        }
        DMFile testFile = new DMFile();
        testFile.mName = file.mName;
        testFile.mPath = desUrl;
        System.out.println("ddddd:" + desUrl);
        DMFile target = new DMFile(desUrl, mDesPath.mBucketId);
        if (App.getInstance().getDeviceUser().getStorageService().isExisted(target) && mSameRet != OP_OVERWRITE) {

            try {
                semp.acquire();
                mSameFile = file.mName;
                mHandler.sendEmptyMessage(1000);
                semp.acquire();
                semp.release();
            } catch (Exception e) {
            }
            System.out.println("msameret:" + mSameRet);
            if (mSameRet == OP_SKIP)
                return RET_AFTER_SKIP;
        }

        // The listener runs during the blocking upload call, on the worker thread.
        DMUpload task = new DMUpload(file.mPath, new DMFile(desUrl, mDesPath.mBucketId), new DMUpload.UploadListener() {

            @Override
            public int onProgressChange(long total, long already) {
                long uploadBytes = mUploaded + already;
                System.out.println("pro uploadBytes:" + uploadBytes);
                System.out.println("pro mTotalSize:" + mTotalSize);
                // Percent across all files. With mTotalSize 2000, mUploaded 500 and already 500,
                // percent is 50. onNext fires only when percent rises above mLastPercent, so there
                // are at most about one update per percent.
                int percent = (int) ((uploadBytes / (mTotalSize * 1.0)) * 100);
                System.out.println("pro a:" + percent);
                if (percent > mLastPercent) {
                    mLastPercent = percent;
                    mSubscriber.onNext(new FileOperationHelper.ProgressResult(mTotalSize, uploadBytes));
                }
                // Adds the file's full size once it reports completion, so the next file's already
                // counts on top of it.
                if (already >= total)
                    mUploaded += total;
                // Answers the storage service with -1 once cancel is pressed, and 0 otherwise.
                return mCancel ? -1 : 0;
            }
        });

        // Blocks until this file's upload ends, where 0 means success. A cancel during the call
        // makes the result RET_AFTER_FAIL whatever ret was.
        int ret = App.getInstance().getDeviceUser().getStorageService().upload(task);
        if (!mCancel) {
            result = ret == 0 ? RET_AFTER_SUCCESS : RET_AFTER_FAIL;
        }
        return result;
    }


    /**
     * 计算本地文件总大小
     */
    private void getFileTotalSize(List<DMFile> files) {
        // Stops summing once cancelled. Single files use their recorded mSize, while folders are
        // measured on disk.
        for (int i = 0; i < files.size() && !mCancel; i++) {
            DMFile file = files.get(i);
            if (!file.isDir())
                mTotalSize = mTotalSize + file.mSize;
            else {
                File localFile = new File(file.getPath());
                long localSize = getLocalFolderSize(localFile);
                mTotalSize += localSize;
            }
        }
    }

    /**
     * Recursive on-disk size that includes hidden entries. It returns 0 for null, for a folder that
     * cannot be listed, or once the task is cancelled.
     */
    public long getLocalFolderSize(File file) {
        long size = 0;
        if (mCancel || file == null)
            return size;
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (fileList != null)
                for (File subFile : fileList) {
                    size = size + getLocalFolderSize(subFile);
                }
        } else {
            size = file.length();
        }
        return size;
    }


    /**
     * Returns null when path is not a directory, and an empty list when it is empty or cannot be
     * listed. Only direct children are returned. With listHiden false, names starting with '.' are
     * dropped; with true, the null filter keeps every entry.
     */
    public List<DMFile> listLocalFolderAllFiles(String path, final boolean listHiden) {
        File fileRoot = new File(path);
        if (!fileRoot.isDirectory())
            return null;
        FileFilter filter = null;
        if (!listHiden) {
            filter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.getName().startsWith(".")) {
                        return false;
                    }
                    return true;
                }
            };
        }
        List<DMFile> fileItemList = new ArrayList<DMFile>();
        File[] files = fileRoot.listFiles(filter);
        if (files != null) {
            for (File file : files) {
                DMFile item;
                // Folders are tagged with the directory category, and files get a category from
                // their name.
                if (file.isDirectory()) {
                    item = new DMFile();
                    item.mType = DMFileCategoryType.E_DIR_CATEGORY;
                } else {
                    item = new DMFile();
                    item.mType = DMFileTypeUtil.getFileCategoryTypeByName(file.getName());
                }

                item.mName = file.getName();
                item.mLastModify = file.lastModified();
                // The absolute path lets a later listing of a subfolder use it as a local path.
                item.mPath = file.getAbsolutePath();
                item.mSize = file.length();
                fileItemList.add(item);
            }

        }

        return fileItemList;
    }

    /**
     * Runs on the Handler's thread. Each button stores its choice in mSameRet before releasing the
     * semaphore, so the worker reads the new value once its blocking acquire returns. The left
     * button sets OP_OVERWRITE and the right sets OP_SKIP.
     */
    public void onSameFileDialog() {
        MessageDialog dlg = new MessageDialog(mContext);
        dlg.setMessage(String.format(mContext.getString(R.string.DM_Remind_Operate_SameFile), mSameFile));
        dlg.setTitleContent(mContext.getString(R.string.DM_Public_Tips));
        dlg.setLeftBtn(mContext.getString(R.string.DM_Task_Confirm_Rename), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                mSameRet = OP_OVERWRITE;
                semp.release();
            }
        });
        dlg.setRightBtn(mContext.getString(R.string.DM_Task_Confirm_Jump), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                mSameRet = OP_SKIP;
                semp.release();
            }
        });
        dlg.show();
    }

    public interface OnUploadFinishListener {
        /**
         * Receives RET_AFTER_SUCCESS or RET_AFTER_FAIL on the main thread.
         */
        public void oUploadFinish(int result);
    }
}

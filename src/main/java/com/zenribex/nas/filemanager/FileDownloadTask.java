/*
 * Downloads one file or one folder from the storage service into a local directory as a Runnable,
 * writing status to the LitePal task records and posting progress and status events on the
 * BusProvider bus. run() picks a single-file or a folder path from the source DMFile built in the
 * constructor. A folder is rebuilt from its stored subtasks: its local directory tree is created
 * first, then each waiting subtask is downloaded in turn. When the target already exists and
 * showExist is set, the worker thread blocks on a semaphore while a dialog on the main looper asks
 * whether to skip or overwrite. cancel() sets a flag that the progress callbacks read to mark the
 * task paused.
 */
package com.zenribex.nas.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.zenribex.dmcsdk.model.DMDownload;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.event.SubTaskProgressEvent;
import com.zenribex.nas.event.SubTaskStatusEvent;
import com.zenribex.nas.event.TaskCountChangeEvent;
import com.zenribex.nas.event.TaskProgressEvent;
import com.zenribex.nas.event.TaskStatusEvent;
import com.zenribex.nas.model.DMSubTask;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.ui.widget.dialog.MessageDialog;
import com.zenribex.nas.util.FileUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.Semaphore;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.crud.DataSupport;

/**
 * Must run off the main thread: the same-file prompt blocks the calling thread until a dialog
 * button posted to the main looper releases the semaphore.
 */
public class FileDownloadTask implements Runnable {
    private Context mContext;
    private DMTask task;
    private DMFile mSrcFile;
    private DMFile mDesPath;
    /**
     * Set by cancel() and read in the progress callbacks, in the subtask loop and after each
     * download to tell a pause apart from an error.
     */
    private boolean mCancel;
    private int mTaskType = DMTask.DMTask_Download;

    /**
     * The answer from the same-file dialog; OP_SKIP stays in effect if no button ever set it, for
     * example when acquire is interrupted.
     */
    private int mSameRet = OP_SKIP;
    public static final int OP_SKIP = 1;
    public static final int OP_OVERWRITE = 2;
    /**
     * Name put into the dialog message; set just before the handler message is sent.
     */
    private String mSameFile;
    /**
     * One permit: the worker takes it, then blocks on a second acquire until a dialog button calls
     * release.
     */
    private Semaphore semp;

    /**
     * Bound to the main looper so the dialog is built on the UI thread; every message it gets
     * shows the dialog, whatever its code.
     */
    private Handler mHandler;
    private int taskID;
    /**
     * Percent at the last posted progress event for the single-file path; an event is posted only
     * once the new percent exceeds this by more than the size threshold.
     */
    private int lastPercent=0;
    /**
     * Same role as lastPercent, but for the current subfile of a folder download.
     */
    private int lastSubPercent=0;
    private long lastTime = 0;
    /**
     * True until the first progress event of a file, which only records a byte and time baseline,
     * so that event carries an empty speed string.
     */
    private boolean isFirst = true;
    /**
     * When false, an existing target makes the task fail with code -2 instead of prompting.
     */
    private boolean showExist;
    private long lastDownloadBytes = 0;


    /**
     * Builds the source DMFile from the task's source path and the public or client user id,
     * depending on the task's user type. The destination DMFile carries only the target directory
     * path.
     */
    public FileDownloadTask(Context context, DMTask task,boolean showExist) {
        this.mContext = context;
        this.task = task;
        this.showExist = showExist;
        this.semp = new Semaphore(1);
        mTaskType = task.getTaskType();
        long userId;
        if (task.getTaskUserType() == DMTask.DMTask_Public) {
            userId = App.getInstance().getPublicUid();
        } else {
            userId = App.getInstance().getClientUid();
        }
        DMFile srcFile = new DMFile(task.getTaskSourcePath(), userId);

        srcFile.mName = Kits.File.getFileName(task.getTaskSourcePath());
        // Only this flag sends run() down the folder path.
        if(task.getTaskFileType() == DMTask.DMTask_Folder) {
            srcFile.isDir = true;
        }
        DMFile desFile = new DMFile();
        desFile.mPath = task.getTaskTargetPath();
        this.mSrcFile = srcFile;
        this.mDesPath = desFile;
        this.taskID = task.getId();
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onSameFileDialog();
            }
        };
    }

    public DMTask getTaskInfo() {
        return task;
    }

    /**
     * Only sets the flag; the download stops being reported as progressing when the next progress
     * callback sees it and returns -1.
     */
    public void cancel() {
        this.mCancel = true;
        System.out.println("cancel:" + task.getId());
    }

    @Override
    public void run() {
        if (!mSrcFile.isDir) {
            downloadFile(mSrcFile, mDesPath.mPath);
        } else {
            downloadFolder(mSrcFile, mDesPath.mPath);
        }
    }

    /**
     * The local file is savePath plus the remote name. If it exists, the task either fails with
     * code -2 or, on a fresh start with progress 0, asks the user to choose. Otherwise it streams
     * the file through the storage service and records success or error. A task resumed with saved
     * progress skips the prompt and downloads again.
     */
    private void downloadFile(final DMFile srcFile, String savePath) {
        System.out.println("downloadFile");
        // Reset so the first progress event of this file sets a new speed baseline.
        isFirst = true;
        File file = new File(savePath + File.separator + srcFile.mName);
        if (file.exists()) {
            System.out.println("downloadFile showExist");
            // The status is written with a fresh DMTask and update(taskID), so only the fields set
            // here change in the stored row.
            if(!showExist) {
                DMTask tas = new DMTask();
                tas.setTaskStatus(DMTask.DMTask_Status_Error);
                tas.setTaskErrorCode(-2);
                tas.update(taskID);
                BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Download, DMTask.DMTask_Status_Error, -2));
                BusProvider.getBus().post(new TaskCountChangeEvent());
                return;
            } else {
                // Progress 0 means the task never reported progress before a pause, so only a
                // fresh start asks about the existing file.
                if (this.task.getTaskProgress() == 0) {
                    try {
                        System.out.println("downloadFile showExist11");
                        // Takes the only permit, so the second acquire below waits until a dialog
                        // button releases it.
                        semp.acquire();
                        this.mSameFile = srcFile.mName;
                        mHandler.sendEmptyMessage(1000);
                        // blocks until the dialog releases the permit
                        semp.acquire();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("downloadFile showExist22");
                    // Skipping deletes the task record and reports it as a success with code 0, so
                    // the listeners drop it like a finished task.
                    if (mSameRet == OP_SKIP) {
                        System.out.println("downloadFile showExist33");
                        DataSupport.delete(DMTask.class, taskID);
                        BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Download, DMTask.DMTask_Status_Success, 0));
                        BusProvider.getBus().post(new TaskCountChangeEvent());
                        return;
                    }
                }
            }
        } else {
            if (!file.exists()) {
                // Creates the whole target directory chain, so a deep savePath works on a first
                // download.
                File fileDir = new File(savePath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
            }
        }



        // The listener is called by the download with the total size and bytes so far; its return
        // value is -1 once cancel() was called and 0 otherwise.
        DMDownload task = new DMDownload(srcFile, savePath, new DMDownload.DownloadListener() {

            @Override
            public int onProgressChange(long totalSize, long downloadSize) {
                // Bigger files get finer steps: over 500 MB every percent change is posted, over
                // 100 MB steps of 2 or more, down to steps of 41 or more at 10 MB and below. For a
                // 5 MB file events go out at 41% and 82%, and the end is reported by the status
                // event after download returns.
                int threhold = 0;
                if (totalSize > 500 * 1024 * 1024) {
                    threhold = 0;
                } else if (totalSize > 100 * 1024 * 1024) {
                    threhold = 1;
                } else if (totalSize > 50 * 1024 * 1024) {
                    threhold = 5;
                } else if (totalSize > 10 * 1024 * 1024) {
                    threhold = 10;
                } else if (totalSize > 0) {
                    threhold = 40;
                }

                // For example 30 MB of 200 MB gives 0.15 times 100, so pro is 15.
                int pro = (int) (downloadSize / (totalSize * 1.0) * 100);
                if (pro - lastPercent > threhold) {
                    lastPercent = pro;
                    String speed = "";
                    if (isFirst) {
                        isFirst = false;
                        lastDownloadBytes = downloadSize;
                        lastTime = System.currentTimeMillis();
                    } else {
                        long deltaBytes = downloadSize - lastDownloadBytes;
                        long deltaTime = System.currentTimeMillis() - lastTime;
                        lastDownloadBytes = downloadSize;
                        lastTime = System.currentTimeMillis();
                        if (deltaTime != 0) {
                            // Whole bytes per millisecond are scaled to seconds: 5,000,000 bytes
                            // over 2,000 ms gives 2,500 times 1,000, which is 2,500,000 bytes per
                            // second.
                            long bytePerSencond = deltaBytes / deltaTime * 1000;
                            speed = FileUtil.getLegibilityFileSize(bytePerSencond) + "/s";
                        }
                    }
                    BusProvider.getBus().post(new TaskProgressEvent(taskID, DMTask.DMTask_Download, pro, speed, srcFile));
                }
                // On cancel, each callback stores Pause with the current percent, which is what
                // later marks this task as a resumed one and not a fresh start.
                if(mCancel) {
                    DMTask tas = new DMTask();
                    tas.setTaskStatus(DMTask.DMTask_Status_Pause);
                    tas.setTaskProgress(pro);
                    tas.update(taskID);
                    BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Download, DMTask.DMTask_Status_Pause, 0));
                }
                System.out.println("taskcancle:"+mCancel);
                return mCancel ? -1 : 0;
            }
        });
        int ret = App.getInstance().getDeviceUser().getStorageService().download(task);
        System.out.println("download ret:" + ret);
        System.out.println("download srcFile:" + srcFile.mPath);
        DMTask tas = new DMTask();
        // Only a return value of 0 counts as success; any other value is stored as the error code
        // unless the task was cancelled, in which case the Pause status written by the callback
        // stays.
        if (ret == 0) {
            tas.setTaskStatus(DMTask.DMTask_Status_Success);
            tas.setTaskErrorCode(0);
            tas.setTaskFinishDate(System.currentTimeMillis());
            tas.update(taskID);

            // Uses the same local path that was checked for existence above.
            refreshSytemDataBase(file.getAbsolutePath());

            BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Download, DMTask.DMTask_Status_Success, 0));
        } else {
            if(!mCancel)
            {
                tas.setTaskStatus(DMTask.DMTask_Status_Error);
                tas.setTaskErrorCode(ret);
                tas.update(taskID);
                BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Download, DMTask.DMTask_Status_Error, ret));
            }
        }
        // Posted on success, error and cancel alike so that task counts are refreshed.
        BusProvider.getBus().post(new TaskCountChangeEvent());
        // lastPercent is reset so the next file's threshold comparison starts from 0.
        lastPercent =0;
    }




    /**
     * Reloads the task with its subtasks, since the folder is downloaded as a list of DMSubTask
     * rows. An existing local folder fails the task or prompts as in downloadFile, but the prompt
     * comes only when progress is 0 and the first subtask is still waiting. The directory tree is
     * built once, then the subtasks run, and the overall result becomes the task status.
     */
    private void downloadFolder(final DMFile srcFile, String desFolder) {
        System.out.println("downloadFolder des:" + desFolder);

        // The eager find loads the subtask association, which getSubFiles needs below; it also
        // replaces the task passed to the constructor.
        task = DataSupport.find(DMTask.class,taskID,true);
        File file = new File(desFolder + File.separator + srcFile.mName);
        int i = 0;
        String fileName = null;
        if (file.exists()) {
            if(!showExist) {
                DMTask tas = new DMTask();
                tas.setTaskStatus(DMTask.DMTask_Status_Error);
                tas.setTaskErrorCode(-2);
                tas.update(taskID);
                // This posts error code 0 on the bus, while the stored error code is -2.
                BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Download, DMTask.DMTask_Status_Error, 0));
                return;
            }else {
                if (this.task.getTaskProgress() == 0 && this.task.getSubFiles() != null && this.task.getSubFiles().size() > 0) {
                    if(this.task.getSubFiles().get(0).getTaskStatus() == DMTask.DMTask_Status_Wait) {
                        try {
                            System.out.println("downloadFolder showExist11");
                            semp.acquire();
                            this.mSameFile = srcFile.mName;
                            mHandler.sendEmptyMessage(1000);
                            // blocks until the dialog releases the permit
                            semp.acquire();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mSameRet == OP_SKIP) {
                            DataSupport.delete(DMTask.class, taskID);
                            BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Download, DMTask.DMTask_Status_Success, 0));
                            BusProvider.getBus().post(new TaskCountChangeEvent());
                            return;
                        }
                    }
                }
            }
        } else {
            // mkdir creates a single level, so desFolder itself has to exist already.
            file.mkdir();
        }


        for(DMSubTask subTask : task.getSubFiles()) {
            if(i!=0) {
                String desPath = desFolder + File.separator + fileName;
                System.out.println("ssssave:"+desPath);
                DMSubTask sub = DataSupport.find(DMSubTask.class,subTask.getId(),true);
                if(sub!=null) {
                    sub.setTaskTargetPath(desPath);
                }
            }
        }

        // The tree is created only on a fresh start; a resumed folder reuses the directories it
        // already has.
        if (this.task.getTaskProgress() == 0 && this.task.getSubFiles() != null && this.task.getSubFiles().size() > 0) {
            if(this.task.getSubFiles().get(0).getTaskStatus() == DMTask.DMTask_Status_Wait) {
                createAllDirs();
            }
        }


        // Subtasks already marked Success count toward the result, so a resumed folder can still
        // end as Success.
        boolean ret = startDownloadFolderSubTasks(task.getSubFiles());
        DMTask tas = new DMTask();
        if (ret) {
            tas.setTaskStatus(DMTask.DMTask_Status_Success);
            tas.setTaskErrorCode(0);
            tas.setTaskFinishDate(System.currentTimeMillis());
            tas.update(taskID);
            BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Download, DMTask.DMTask_Status_Success, 0));
        } else {
            // A cancelled folder keeps the Pause status written by the subtask callback.
            if(!mCancel){
                tas.setTaskStatus(DMTask.DMTask_Status_Error);
                tas.setTaskErrorCode(-1);
                tas.update(taskID);
                BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Download, DMTask.DMTask_Status_Error, -1));
            }
        }
        BusProvider.getBus().post(new TaskCountChangeEvent());
        lastPercent =0;
    }

    /**
     * Downloads each subtask still in Wait and counts the successes, including subtasks that were
     * already Success. The result is true only when every subtask counts: with 10 subtasks, 7 done
     * before and 3 downloaded with return 0, count is 10. An empty list gives 0 equals 0, so true.
     * On cancel it returns false at once and leaves the later subtasks in Wait for a resume.
     */
    private boolean startDownloadFolderSubTasks(List<DMSubTask> tasks) {
        boolean ret = false;
        int count = 0;
        System.out.println("startDownloadFolderSubTasks:" + tasks.size());
        for (DMSubTask task : tasks) {
            // Subtasks in Error or Pause are not retried here and keep the result false.
            if(task.getTaskStatus() != DMTask.DMTask_Status_Wait) {
                if (task.getTaskStatus() == DMTask.DMTask_Status_Success) {
                    count ++;
                }
                continue;
            }
            int downloadRet = downloadSubFile(task);
            if(mCancel) {
                return ret;
            }
            if (downloadRet == 0) {
                count++;
            }
        }
        if (count == tasks.size()) {
            ret = true;
        }
        return ret;
    }




    /**
     * Downloads one subtask into its stored target directory and returns the storage service
     * result, 0 meaning success. Progress is posted for both the parent task and the subtask. On
     * cancel the Pause status and the percent go to the parent task row, and the subtask row
     * changes only on success, or on error without a cancel.
     */
    private int downloadSubFile(final DMSubTask subTask) {
        isFirst = true;
        long userId;
        // Each subtask has its own user type, so the uid is chosen per file and not taken from the
        // parent.
        if (subTask.getTaskUserType() == DMTask.DMTask_Public) {
            userId = App.getInstance().getPublicUid();
        } else {
            userId = App.getInstance().getClientUid();
        }
        final DMFile srcFile = new DMFile(subTask.getTaskSourcePath(), userId);

        String savePath = subTask.getTaskTargetPath();
        File fileDir = new File(savePath);
        // Creates missing directories for files whose parents were not made by createAllDirs.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        DMDownload task = new DMDownload(srcFile, savePath, new DMDownload.DownloadListener() {

            @Override
            public int onProgressChange(long totalSize, long downloadSize) {
                int threhold = 0;
                if (totalSize > 500 * 1024 * 1024) {
                    threhold = 0;
                } else if (totalSize > 100 * 1024 * 1024) {
                    threhold = 1;
                } else if (totalSize > 50 * 1024 * 1024) {
                    threhold = 5;
                } else if (totalSize > 10 * 1024 * 1024) {
                    threhold = 10;
                } else if (totalSize > 0) {
                    threhold = 40;
                }

                int pro = (int) (downloadSize / (totalSize * 1.0) * 100);
                if (pro - lastSubPercent > threhold) {
                    System.out.println("downloadSubFile pro:" + pro);
                    lastSubPercent = pro;
                    String speed = "";
                    if (isFirst) {
                        isFirst = false;
                        lastDownloadBytes = downloadSize;
                        lastTime = System.currentTimeMillis();
                    } else {
                        long deltaBytes = downloadSize - lastDownloadBytes;
                        long deltaTime = System.currentTimeMillis() - lastTime;
                        lastDownloadBytes = downloadSize;
                        lastTime = System.currentTimeMillis();
                        if (deltaTime != 0) {
                            long bytePerSencond = deltaBytes / deltaTime * 1000;
                            speed = FileUtil.getLegibilityFileSize(bytePerSencond) + "/s";
                        }
                    }
                    BusProvider.getBus().post(new TaskProgressEvent(taskID, DMTask.DMTask_Download, pro, speed, srcFile));
                    // Posts progress for the parent task and the subtask with the same percent.
                    // The threshold counter is lastSubPercent, which is kept apart from lastPercent.
                    BusProvider.getBus().post(new SubTaskProgressEvent(subTask.getId(), DMTask.DMTask_Download, pro));

                }
                if(mCancel) {
                    DMTask tas = new DMTask();
                    tas.setTaskStatus(DMTask.DMTask_Status_Pause);
                    tas.setTaskProgress(pro);
                    tas.update(taskID);
                    BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Download, DMTask.DMTask_Status_Pause, 0));
                }
                return mCancel ? -1 : 0;
            }
        });
        int ret = App.getInstance().getDeviceUser().getStorageService().download(task);
        System.out.println("sub download:" + ret+",task:"+subTask.getTaskSourcePath()+",id:"+subTask.getId());
        // A fresh model with only the new fields set is written to the subtask's row by id.
        DMSubTask sub = new DMSubTask();
        if (sub != null) {
            if (ret == 0) {
                sub.setTaskStatus(DMTask.DMTask_Status_Success);
                sub.setTaskErrorCode(0);
                sub.setTaskFinishDate(System.currentTimeMillis());
                sub.update(subTask.getId());
                BusProvider.getBus().post(new SubTaskStatusEvent(subTask.getId(), DMTask.DMTask_Download, DMTask.DMTask_Status_Success));
            } else {
                if(!mCancel) {
                    sub.setTaskStatus(DMTask.DMTask_Status_Error);
                    sub.setTaskErrorCode(ret);
                    sub.update(subTask.getId());
                    BusProvider.getBus().post(new SubTaskStatusEvent(subTask.getId(), DMTask.DMTask_Download, DMTask.DMTask_Status_Error));

                }
            }
        }
        // lastSubPercent is reset so the next subfile's threshold starts from 0.
        lastSubPercent = 0;
        return ret;
    }

    /**
     * Mirrors the remote folder tree under the local target before any file is fetched. Each
     * remote subfolder path has the source prefix removed and is joined to the target, the root
     * name and the rest: for source /a/b, target /sd/dl and a subfolder /a/b/c, the local path is
     * /sd/dl/ plus rootName plus /c.
     */
    private void createAllDirs() {
        String src = task.getTaskSourcePath();
        String des = task.getTaskTargetPath();

        long userid;
        if (task.getTaskUserType() == DMTask.DMTask_Public) {
            userid = App.getInstance().getPublicUid();
        } else {
            userid = App.getInstance().getClientUid();
        }
        DMFile dFile = new DMFile(src, userid);
        String rootName = FileUtil.getFileNameFromPath(src);

        // Makes sure there is a separator between the target and the root name.
        if(!des.endsWith("/")) {
            des=des+"/";
        }
        List<DMFile> subs = FileOperationHelper.getInstance().getAllSubFolders(dFile);
        String subPath = null;
        if (subs != null) {
            for (DMFile dmFile : subs) {
                subPath = des + rootName + dmFile.mPath.replace(src, "");
                System.out.println("create dir:" + subPath);
                File subFolder = new File(subPath);
                if (!subFolder.exists()) {
                    subFolder.mkdirs();
                }
            }
        }
    }

    /**
     * Runs on the main thread through mHandler. Each button stores its choice in mSameRet before
     * releasing the semaphore, so the waiting worker reads the choice after it wakes.
     */
    public void onSameFileDialog() {
        System.out.println("onSameFileDialog");
        MessageDialog dlg = new MessageDialog(mContext);
        String msg = String.format(mContext.getString(R.string.DM_Remind_Operate_SameFile), mSameFile);
        dlg.setMessage(msg);
        dlg.setTitleContent(mContext.getString(R.string.DM_Public_Tips));
        // The left button continues the download over the existing file by setting OP_OVERWRITE.
        dlg.setLeftBtn(mContext.getString(R.string.DM_Task_Confirm_Rename), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                mSameRet = OP_OVERWRITE;
                semp.release();
            }
        });
        // The right button sets OP_SKIP, which deletes the task record in the waiting download
        // method.
        dlg.setRightBtn(mContext.getString(R.string.DM_Task_Confirm_Jump), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                mSameRet = OP_SKIP;
                semp.release();
            }
        });
        dlg.show();
    }
    /**
     * Makes the new file visible to other apps after a single-file download. Before KitKat this
     * broadcasts a media-mounted intent for all external storage; later versions scan only the
     * given path.
     */
    private void refreshSytemDataBase(String absolutePath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            MediaScannerConnection.scanFile(mContext, new String[]{absolutePath}, null, null);
        }
    }
}

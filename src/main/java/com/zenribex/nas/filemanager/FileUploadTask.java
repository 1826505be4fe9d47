/*
 * Runs one upload task from the local task table against the device storage service, either as a
 * single file or as a folder whose files are stored as sub-task rows. run() reloads the task with
 * its sub-tasks and then takes the file path or the folder path. Each path checks whether the
 * target name already exists and, when allowed, parks the worker thread on a one-permit semaphore
 * while a dialog on the main thread asks the user to skip or continue. Progress callbacks post
 * percent and speed events on the bus and watch the cancel flag, and at the end the task row is
 * updated and a task-count event is posted. The speed and percent fields are shared by the file
 * and sub-file listeners and are reset as each upload ends.
 */
package com.zenribex.nas.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMUpload;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.event.SubTaskProgressEvent;
import com.zenribex.nas.event.SubTaskStatusEvent;
import com.zenribex.nas.event.TaskCountChangeEvent;
import com.zenribex.nas.event.TaskProgressEvent;
import com.zenribex.nas.event.TaskStatusEvent;
import com.zenribex.nas.model.DMSubTask;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.model.SpeedRecordInfo;
import com.zenribex.nas.ui.widget.dialog.MessageDialog;
import com.zenribex.nas.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.crud.DataSupport;

/**
 * Intended for a worker thread, since run() blocks on the storage service calls and on the
 * semaphore while the main-thread dialog is open.
 */
public class FileUploadTask implements Runnable {
    public static final int OP_SKIP = 1; // 跨越操作
    /**
     * Set by the dialog's rename button; uploadFile then uploads under a new free name, while
     * uploadFolder uploads into the existing folder.
     */
    public static final int OP_OVERWRITE = 2; // 覆盖写

    private int mTaskType = DMTask.DMTask_Upload;
    private DMFile mSrcFile;
    private DMFile mDesPath;
    private List<String> mTags = new ArrayList<String>();
    /**
     * Set by cancel() from another thread; each progress callback reads it and returns -1 once it
     * is true.
     */
    private boolean mCancel;
    /**
     * Name shown in the same-name dialog, set just before the message that opens the dialog is
     * sent.
     */
    private String mSameFile;
    /**
     * Written by a dialog button handler on the main thread and read by the worker only after the
     * semaphore wait ends.
     */
    private int mSameRet = OP_SKIP;
    /**
     * Holds one permit: the worker takes it, then blocks on a second acquire until a dialog button
     * releases one.
     */
    private Semaphore semp;
    private DMTask task;
    private int taskID;
    private long mUploaded;
    private Context mContext;
    /**
     * Bound to the main looper so the dialog is built on the UI thread; any message opens it,
     * whatever its what value.
     */
    private Handler mHandler;
    private boolean showExist;

    private long lastTime = 0;
    /**
     * Ring of the last five one-second samples used by getAverageValueOfPre5s; index is the next
     * slot to write.
     */
    private SpeedRecordInfo[] speedRecordInfos = new SpeedRecordInfo[5];
    private int index = 0;
    /**
     * The first rising callback of an upload only records a baseline byte count, so no speed is
     * shown for it.
     */
    private boolean isFirst = true;
    /**
     * Byte count at the last sample; the bytes sent since then form the current interval.
     */
    private long lastUploadBytes = 0;


    /**
     * Builds the source and target DMFile from the task row; public tasks use the public user id
     * as the target bucket, all others the client id. Folder tasks mark the source as a directory,
     * which run() uses to choose between the two paths.
     */
    public FileUploadTask(Context context, DMTask task,boolean showExist) {
        this.mContext = context;
        this.task = task;
        this.showExist=showExist;
        semp = new Semaphore(1);

        mTaskType = task.getTaskType();
        long userid;
        if(task.getTaskUserType()==DMTask.DMTask_Public){
            userid = App.getInstance().getPublicUid();
        }else{
            userid = App.getInstance().getClientUid();
        }

        mSrcFile = new DMFile();
        mSrcFile.mPath = task.getTaskSourcePath();
        mSrcFile.mName = Kits.File.getFileName(task.getTaskSourcePath());
        if(task.getTaskFileType()==DMTask.DMTask_Folder){
            mSrcFile.isDir = true;
        }
        mDesPath = new DMFile(task.getTaskTargetPath(),userid);
        mDesPath.mName = Kits.File.getFileName(task.getTaskTargetPath());
        mTags = task.getTag();
        taskID = task.getId();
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
     * Only sets the flag; a running upload notices it on its next progress callback, and a folder
     * upload also stops before the next sub-task.
     */
    public void cancel() {
        mCancel = true;
    }

    @Override
    public void run() {
        // Reloads the row eagerly, which is what LitePal's third argument asks for, so its
        // sub-task list is filled in for uploadFolder.
        task = DataSupport.find(DMTask.class, task.getId(), true);
        if (!mSrcFile.isDir) {
            uploadFile(mSrcFile, mDesPath.mPath);
        } else {
            uploadFolder(mSrcFile, mDesPath);
        }
    }

    /**
     * Uploads one file into saveFolder, resolving a name clash first; the result code from
     * tagUpload decides the final status written to the row.
     */
    private void uploadFile(final DMFile srcFile, String saveFolder) {
        System.out.println("uploadFile:"+saveFolder);
        System.out.println("uploadFile:"+srcFile.mPath);
        final String desUrl;
        // Joins folder and name with exactly one separator: "/a/" or "/a" with "x.txt" both give
        // "/a/x.txt".
        if (saveFolder != null && saveFolder.length() > 0 && saveFolder.endsWith("/")) {
            desUrl = saveFolder + srcFile.mName;
        } else {
            desUrl = saveFolder + File.separator + srcFile.mName;
        }
        System.out.println("ddddd:"+desUrl);
        final DMFile test = new DMFile(desUrl, mDesPath.mBucketId);
        test.mName = srcFile.mName;

        // The user is only asked when the task has made no progress; a resumed task with progress
        // above zero goes on to upload to the same path.
        if (App.getInstance().getDeviceUser().getStorageService().isExisted(test)) {
            // Without permission to ask, a clash fails the task with error code -2.
            if (!showExist) {
                DMTask task = new DMTask();
                task.setTaskStatus(DMTask.DMTask_Status_Error);
                task.setTaskErrorCode(-2);
                task.update(taskID);

                BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Upload, DMTask.DMTask_Status_Error, -2));
                BusProvider.getBus().post(new TaskCountChangeEvent());
                return;
            }else{

                //任务刚开始就比较
                if(this.task.getTaskProgress() == 0) {
                    try {
                        // The first acquire takes the only permit, so the second one below waits
                        // for a button handler's release.
                        semp.acquire();
                        mSameFile = srcFile.mName;
                        mHandler.sendEmptyMessage(1000);
                        // blocks until the dialog releases the semaphore
                        semp.acquire();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The task row is deleted and reported as status 3 with code 0 instead of being
                    // uploaded.
                    if (mSameRet == OP_SKIP) {
                        DataSupport.delete(DMTask.class, taskID);

                        BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Upload, DMTask.DMTask_Status_Success,0));
                        BusProvider.getBus().post(new TaskCountChangeEvent());
                        return;
                    } else {
                        // 查找新的文件名
                        String dir = test.getParent();
                        // Asks the helper for a name not yet present in dir, probing the storage
                        // service through the callback below for each candidate.
                        String newName = FileOperationHelper.getInstance().getFileName(dir,test.getName(), new FileOperationHelper.FileExistsTest() {
                            @Override
                            public boolean test(String dir, String name) {
                                String url = dir + "/" + name;
                                if(dir.endsWith("/")){
                                    url = dir + name;
                                }
                                return App.getInstance().getDeviceUser().getStorageService().isExisted(new DMFile(url, mDesPath.mBucketId));
                            }
                        });
                        // getParent ends in a slash, so the new name joins it directly.
                        test.mPath = dir + newName;

                    }
                }
            }
        }

        // This local named task hides the field from here on; it is the SDK upload request, not
        // the task row.
        DMUpload task = new DMUpload(srcFile.mPath, test,
                new DMUpload.UploadListener() {
                    @Override
                    public int onProgressChange(long total, long already) {

                        // For example, 30 MB sent of 120 MB gives 25.
                        int percent = (int) (already / (total * 1.0) * 100);

                        // Posts only when the percentage rises. lastPercent is shared with the sub-file
                        // listener and reset to 0 when this upload ends.
                        if (percent-lastPercent>0) {

                            lastPercent=percent;
                            System.out.println("pro upload a:"+percent);
                            long curTime = System.currentTimeMillis();
                            String speed = "";
                            long bytePerSencond = 0;
                            // A speed sample is taken at most once per second, and never on the
                            // first rising callback, which only stores the baseline.
                            if(curTime-lastTime>=1000 && !isFirst) {

                                // While the ring is filling, slot 0 uses the raw interval and
                                // later slots average over what is stored; once it is full, the
                                // oldest slot is averaged out and then overwritten.
                                if(speedRecordInfos[index] == null){
                                    if(index == 0){
                                        bytePerSencond = already-lastUploadBytes;
                                    }else {
                                        bytePerSencond = getAverageValueOfPre5s(already,curTime);
                                    }
                                    speedRecordInfos[index] = new SpeedRecordInfo(curTime,already-lastUploadBytes);
                                }else {
                                    bytePerSencond = getAverageValueOfPre5s(already,curTime);
                                    speedRecordInfos[index].curTime = curTime;
                                    speedRecordInfos[index].transBytes = already-lastUploadBytes;
                                }
                                speed = FileUtil.getLegibilityFileSize(bytePerSencond) + "/s";
                                // After slot 4 the index wraps back to 0.
                                index = (++index)%speedRecordInfos.length;
                                lastTime = curTime;
                                lastUploadBytes = already;
                            }else if(isFirst){
                                isFirst = false;
                                lastUploadBytes = already;
                            }


                            // Speed is an empty string when no sample was taken on this callback.
                            BusProvider.getBus().post(new TaskProgressEvent(taskID,
                                    DMTask.DMTask_Upload, percent,speed, srcFile));

                        }
                        // While cancelled, every callback writes the pause state and current
                        // percent to the row and posts a pause event.
                        if (mCancel) {
                            DMTask tas = new DMTask();
                            tas.setTaskStatus(DMTask.DMTask_Status_Pause);
                            tas.setTaskProgress(percent);
                            tas.update(taskID);
                            BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Upload, DMTask.DMTask_Status_Pause,0));
                        }
                        return mCancel ? -1 : 0;
                    }
                });

        // Returns when the SDK upload ends; 0 counts as success and any other value is stored as
        // the error code.
        int ret = App.getInstance().getDeviceUser().getStorageService().tagUpload(mTags, task);

        // When cancelled, the pause state written by the listener is left in place.
        if (!mCancel) {
            DMTask tas = new DMTask();
            if (ret == 0) {
                tas.setTaskStatus(DMTask.DMTask_Status_Success);
                tas.setTaskErrorCode(0);
                tas.setTaskFinishDate(System.currentTimeMillis());
                tas.update(taskID);
                BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Upload, DMTask.DMTask_Status_Success,0));
            } else {
                tas.setTaskStatus(DMTask.DMTask_Status_Error);
                tas.setTaskErrorCode(ret);
                tas.update(taskID);
                BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Upload, DMTask.DMTask_Status_Error,ret));
            }
        }
        BusProvider.getBus().post(new TaskCountChangeEvent());
        // Resets so the next upload compares from zero percent.
        lastPercent = 0;
    }
    int temp;
    /**
     * Last percent posted, shared by the file and sub-file listeners and reset to 0 after each
     * upload.
     */
    int lastPercent;

    /**
     * Handles a folder task: checks for a same-name folder at the target, creates the remote
     * folder tree on a fresh start, then uploads each waiting sub-task in list order.
     */
    private void uploadFolder(DMFile srcFile, DMFile desFolder) {
        System.out.println("uploadFolder:"+desFolder.mPath);

        mUploaded = 0;
        //判断同名
        String desFilePath;
        if (desFolder.mPath.endsWith("/")) {
            desFilePath = desFolder.mPath + srcFile.mName;//使用目标路径作为目标路径查询是否有同名存在
        } else {
            desFilePath = desFolder.mPath + File.separator + srcFile.mName;//使用目标路径作为目标路径查询是否有同名存在
        }
        DMFile test = new DMFile(desFilePath, mDesPath.mBucketId);
        test.mName = srcFile.mName;
        if (App.getInstance().getDeviceUser().getStorageService().isExisted(test)) {
            if (!showExist) {
                DMTask task = new DMTask();
                task.setTaskStatus(DMTask.DMTask_Status_Error);
                task.setTaskErrorCode(-2);
                task.update(taskID);

                BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Upload, DMTask.DMTask_Status_Error,-2));
                BusProvider.getBus().post(new TaskCountChangeEvent());
                return;
            }else  if(this.task.getTaskProgress() == 0
                    && this.task.getSubFiles() != null
                    && this.task.getSubFiles().size() > 0
                    && this.task.getSubFiles().get(0).getTaskStatus() == DMTask.DMTask_Status_Wait){


                //询问是否重命名
                    try {
                        // The dialog is only shown on a fresh start, when there is no progress and
                        // the first sub-task is still waiting.
                        semp.acquire();
                        mSameFile = srcFile.mName;
                        mHandler.sendEmptyMessage(1000);
                        // blocks until the dialog releases the semaphore
                        semp.acquire();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The other choice goes on and uploads into the existing folder under its
                    // current name.
                    if (mSameRet == OP_SKIP) {
                        DataSupport.delete(DMTask.class, taskID);

                        BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Upload, DMTask.DMTask_Status_Success,0));
                        BusProvider.getBus().post(new TaskCountChangeEvent());
                        return;
                    }
            }

        }

        // Same fresh-start test as above; a resumed folder keeps the remote folders already made.
        if(this.task.getTaskProgress() == 0
                && this.task.getSubFiles() != null
                &&this.task.getSubFiles().size() > 0
                && this.task.getSubFiles().get(0).getTaskStatus() == DMTask.DMTask_Status_Wait){
            createAllDirs();
        }

        // Sub-tasks already marked as success are counted but not uploaded again.
        boolean ret = startUploadFolderSubTasks(this.task.getSubFiles());



        DMTask tas = new DMTask();
        if(ret){
            tas.setTaskStatus(DMTask.DMTask_Status_Success);
            tas.setTaskErrorCode(0);
            tas.setTaskFinishDate(System.currentTimeMillis());
            tas.update(taskID);
            BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Upload, DMTask.DMTask_Status_Success,0));
        }else if (!mCancel) {

            // A cancelled run keeps the pause state its listener wrote instead of being marked as
            // failed.
            tas.setTaskStatus(DMTask.DMTask_Status_Error);
            tas.setTaskErrorCode(-1);
            tas.update(taskID);
            BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Upload, DMTask.DMTask_Status_Error,-1));
        }

        System.out.println("uploadFolder end");

        temp = 0;
        BusProvider.getBus().post(new TaskCountChangeEvent());
    }

    /**
     * Returns true only when every sub-task ends as success: three sub-tasks, one already done and
     * two uploaded now, give 3 == 3. An empty list also returns true. A sub-task in any other
     * status, such as an earlier error, is not retried and makes the result false, and cancelling
     * returns false right after the current sub-task.
     */
    private boolean startUploadFolderSubTasks(List<DMSubTask> subTasks){
        System.out.println("startUploadFolderSubTasks:"+subTasks.size());
        boolean ret =  false;
        int i = 0;
        for (DMSubTask subTask:subTasks) {
            if(subTask.getTaskStatus() == DMTask.DMTask_Status_Wait){
                ret =  uploadSubFile(subTask) == 0;
                if(mCancel)
                    return false;
                if(ret)
                    i++;
            }else if(subTask.getTaskStatus() == DMTask.DMTask_Status_Success){
                i++;
            }
        }
        return i == subTasks.size();
    }


    /**
     * Uploads one sub-task's local file to its target path, records the outcome on the sub-task
     * row and returns the SDK result, with 0 meaning success.
     */
    private int uploadSubFile(final DMSubTask subTask){
        // Each sub-file starts its own speed baseline.
        isFirst = true;

        long userid;
        if(subTask.getTaskUserType()==DMTask.DMTask_Public){
            userid = App.getInstance().getPublicUid();
        }else{
            userid = App.getInstance().getClientUid();
        }

        final String srcPath = subTask.getTaskSourcePath();
        DMFile savePath = new DMFile(subTask.getTaskTargetPath(),userid);
        System.out.println("uploadSubFile srcPath:"+srcPath);
        System.out.println("uploadSubFile savePath:"+savePath.mPath);

        DMUpload upload = new DMUpload(srcPath,savePath,new DMUpload.UploadListener() {
            @Override
            public int onProgressChange(long total, long already) {
                // larger files report progress in smaller percentage steps
                int curStep =0;
                // For example, a 20 MB file uses step 10, so events fire when the percent first
                // exceeds the last one by more than 10, at 11, 22, 33 and so on. Above 500 MB
                // every one-point rise is posted, and a total of 0 leaves the step at 0.
                if(total>500*1024*1024)
                {
                    curStep = 0;
                }else if(total>100*1024*1024)
                {
                    curStep = 1;
                }
                else if(total>50*1024*1024)
                {
                    curStep = 5;
                }

                else if(total>10*1024*1024)
                {
                    curStep = 10;
                }
                else if(total>0)
                {
                    curStep = 40;
                }



                int percent = (int) (already / (total * 1.0) * 100);

                if (percent-lastPercent>curStep) {
                    lastPercent=percent;

                    System.out.println("uploadSubFile pro:"+percent);

                    String speed = "";
                    if (isFirst){
                        isFirst = false;
                        lastUploadBytes = already;
                        lastTime = System.currentTimeMillis();
                    }
                    else if (!isFirst){
                        // Speed covers the interval since the last posted event: bytes divided by
                        // elapsed milliseconds, times 1000; no speed is shown when no time has
                        // passed.
                        long deltaBytes = already - lastUploadBytes;
                        long deltaTime = System.currentTimeMillis() - lastTime;
                        lastUploadBytes = already;
                        lastTime = System.currentTimeMillis();
                        if(deltaTime!=0) {
                            long bytePerSencond = deltaBytes / deltaTime * 1000;
                            speed = FileUtil.getLegibilityFileSize(bytePerSencond) + "/s";
                        }
                    }

                    // The task-level event names the current sub-file; the second event updates
                    // the sub-task's own entry.
                    BusProvider.getBus().post(new TaskProgressEvent(taskID,
                            DMTask.DMTask_Upload, percent,speed,new DMFile(srcPath,0L)));
                    BusProvider.getBus().post(new SubTaskProgressEvent(subTask.getId(),DMTask.DMTask_Upload, percent));
                }
                if (mCancel) {
                    DMTask tas = new DMTask();
                    tas.setTaskStatus(DMTask.DMTask_Status_Pause);
                    tas.setTaskProgress(percent);
                    tas.update(taskID);
                    BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Upload, DMTask.DMTask_Status_Pause,0));
                }
                return mCancel ? -1 : 0;
            }
        });
        int ret = App.getInstance().getDeviceUser().getStorageService().upload(upload);

        System.out.println("sub upload:"+ret+",task:"+subTask.getTaskSourcePath()+",id:"+subTask.getId());
        // A fresh DMSubTask carries only the values set below, and update(id) writes them to the
        // existing sub-task row with that id.
        DMSubTask sub = new DMSubTask();
        if(sub!= null){
            if(ret == 0){
                sub.setTaskStatus(DMTask.DMTask_Status_Success);
                sub.setTaskErrorCode(0);
                sub.setTaskFinishDate(System.currentTimeMillis());
                sub.update(subTask.getId());
                BusProvider.getBus().post(new SubTaskStatusEvent(subTask.getId(),DMTask.DMTask_Upload,DMTask.DMTask_Status_Success));
                mUploaded += sub.getTaskSize();
            }else if (!mCancel) {

                // When cancelled, the sub-task keeps its waiting status, so a later run uploads it
                // again.
                sub.setTaskStatus(DMTask.DMTask_Status_Error);
                sub.setTaskErrorCode(-1);
                sub.update(subTask.getId());
                BusProvider.getBus().post(new SubTaskStatusEvent(subTask.getId(),DMTask.DMTask_Upload, DMTask.DMTask_Status_Error));
            }
        }
        lastPercent = 0;
        return ret;
    }

    //计算前5s平均值，5s重新计算一次值，以增加稳定性
    private long getAverageValueOfPre5s(long sentBytes, long curTime){
        long ret = 0, countSentBytes = 0;
        // Not full yet: sums slots 0 to index-1, and the extra 1000 ms covers slot 0's own
        // interval.
        if(speedRecordInfos[index] == null){
            for(int i=0; i<index; i++){
                countSentBytes += speedRecordInfos[i].transBytes;
            }
            countSentBytes += sentBytes-lastUploadBytes;
            ret = 1000*countSentBytes/(curTime-speedRecordInfos[0].curTime+1000);
        }else {
            for(SpeedRecordInfo info:speedRecordInfos){
                countSentBytes += info.transBytes;
            }
            // Full: drops the oldest slot, the one at index that is about to be overwritten, and
            // divides by the time since it was written.
            countSentBytes -= speedRecordInfos[index].transBytes;
            countSentBytes += sentBytes-lastUploadBytes;
            ret = 1000*countSentBytes/(curTime-speedRecordInfos[index].curTime);
        }

        return ret;
    }

/**
 * Creates on the device each local subfolder returned by the helper, mirrored under the target
 * path and the source folder's name: source /sdcard/Photos, target /Backup and subfolder
 * /sdcard/Photos/trips give /Backup/Photos/trips.
 */
private void createAllDirs(){
            String srcPath = task.getTaskSourcePath();
            String desPath = task.getTaskTargetPath();
            File file = new File(srcPath);
            String name = file.getName();
            long userid;
            if(task.getTaskUserType()==DMTask.DMTask_Public){
                userid = App.getInstance().getPublicUid();
            }else{
                userid = App.getInstance().getClientUid();
            }

            if(!desPath.endsWith("/")){
                desPath = desPath + "/";
            }

            List<DMFile> subFolders = FileOperationHelper.getInstance().getLocalAllSubFolders(srcPath);
            if(subFolders != null){
                for (DMFile folder:subFolders) {
                    String des  = desPath + name + folder.mPath.replace(srcPath, "");
                    App.getInstance().getDeviceUser().getStorageService().createDir(new DMFile(des, userid));
                }
            }

}

    /**
     * Runs on the main thread through mHandler; each button stores the choice and releases the
     * permit the worker waits for. The left button, with the rename text, sets OP_OVERWRITE, and
     * the right button, with the skip text, sets OP_SKIP.
     */
    public void onSameFileDialog() {
            System.out.println("onSameFileDialog");
        MessageDialog dialog = new MessageDialog(mContext);
        dialog.setMessage(String.format(mContext.getString(R.string.DM_Remind_Operate_SameFile), mSameFile));
        dialog.setTitleContent(mContext.getString(R.string.DM_Public_Tips));
        dialog.setLeftBtn(mContext.getString(R.string.DM_Task_Confirm_Rename), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSameRet = OP_OVERWRITE;
                semp.release();
            }
        });
        dialog.setRightBtn(mContext.getString(R.string.DM_Task_Confirm_Jump), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSameRet = OP_SKIP;
                semp.release();
            }
        });
        dialog.show();
    }
}

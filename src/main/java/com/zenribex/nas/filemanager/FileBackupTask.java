/*
 * Runs one backup job on a worker thread. run() reloads the task row from the LitePal database
 * along with its subtasks, then takes one of two paths: it uploads a single file through the
 * device user's backup service, or it walks the task's subtask list and uploads each waiting entry
 * in order. Progress callbacks from the service are thinned out, turned into a percent and a speed
 * string, and posted on the event bus together with status changes. Outcomes are written back to
 * the task and subtask rows. cancel() sets a flag that both the listeners and the subtask loop
 * check, and the percent and speed fields are shared by both paths.
 */
package com.zenribex.nas.filemanager;

import android.util.Log;

import com.zenribex.dmcsdk.model.DMBackup;
import com.zenribex.dmcsdk.model.DMBackupResult;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.App;
import com.zenribex.nas.event.BackFinishEvent;
import com.zenribex.nas.event.SubTaskProgressEvent;
import com.zenribex.nas.event.SubTaskStatusEvent;
import com.zenribex.nas.event.TaskCountChangeEvent;
import com.zenribex.nas.event.TaskProgressEvent;
import com.zenribex.nas.event.TaskStatusEvent;
import com.zenribex.nas.model.DMSubTask;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.model.SpeedRecordInfo;
import com.zenribex.nas.util.FileUtil;

import java.io.File;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.crud.DataSupport;

public class FileBackupTask implements Runnable {

    private DMTask task;

    private boolean mCancel;

    private int mTaskType = DMTask.DMTask_Backup;

    private DMFile mSrcFile;

    private int taskID;

    private long lastTime = 0;

    /**
     * Ring buffer of up to five one-second samples read by getAverageValueOfPre5s. index is the
     * next slot to write, and a null slot at index means the buffer has not wrapped yet.
     */
    private SpeedRecordInfo[] speedRecordInfos = new SpeedRecordInfo[5];
    private int index = 0;
    /**
     * While isFirst is true, the next posted progress only sets the byte baseline in
     * lastBackupBytes and computes no speed.
     */
    private boolean isFirst = true;
    private long lastBackupBytes = 0;

    /**
     * For a folder task the DMFile is flagged as a directory. For a file, the modification time is
     * copied only if the file exists on disk; otherwise it keeps its default.
     */
    public FileBackupTask(DMTask task) {
        mTaskType = task.getTaskType();
        this.task = task;
        mSrcFile = new DMFile();
        mSrcFile.mPath = task.getTaskSourcePath();
        mSrcFile.mName = Kits.File.getFileName(task.getTaskSourcePath());
        if (task.getTaskFileType() == DMTask.DMTask_Folder) {
            mSrcFile.isDir = true;
        } else {
            File file = new File(mSrcFile.mPath);
            if (file.exists())
                mSrcFile.mLastModify = file.lastModified();
        }
        taskID = task.getId();
    }

    public DMTask getTaskInfo() {
        return task;
    }

    /**
     * Only sets the flag. A running upload sees it at its next progress callback, and the subtask
     * loop sees it before starting its next waiting entry.
     */
    public void cancel() {
        mCancel = true;
    }

    @Override
    public void run() {
        // The eager flag loads the associated subtasks, which autoBackupFiles needs. Re-reading
        // also picks up stored statuses, so subtasks that succeeded in an earlier run are counted
        // rather than uploaded again.
        this.task = DataSupport.find(DMTask.class, task.getId(), true);
        if (task != null) {
            System.out.println("task run:" + task.getTaskFileType());
            if (task.getTaskFileType() == DMTask.DMTask_File) {
                backupFile();
            } else {
                autoBackupFiles();
            }
        } else {
            Log.e("FileBackupTask", "filebackup task run null");
        }
    }

    /**
     * Last percent that was posted. It is reset after backupFile and at the start of each
     * backupSubFile, so every file starts again from zero.
     */
    int lastPercent;

    private void backupFile() {
        String uuid = FileOperationHelper.getInstance().generateFileId(mSrcFile);
        System.out.println("baba33:" + uuid);
        DMBackup backup = new DMBackup(uuid, mSrcFile.getParentName(), mSrcFile.mPath, new DMBackup.BackupListener() {
            @Override
            public int onProgressChange(long total, long already) {
                // Truncates to a whole percent; for example, 250 of 1000 bytes gives 25.
                int percent = (int) (already / (total * 1.0) * 100);
                if (percent - lastPercent > 0) {
                    lastPercent = percent;
                    System.out.println("pro a:" + percent);
                    String speed = "";
                    long curTime = System.currentTimeMillis();
                    // Speed is recomputed at most once per second, and on every other post it is
                    // an empty string. The very first post only records a baseline.
                    if (curTime - lastTime >= 1000 && !isFirst) {
                        long bytePerSencond;
                        if (speedRecordInfos[index] == null) {
                            if (index == 0) {
                                // On the first measurement the speed is the raw byte count since
                                // the baseline, taken as one second's worth.
                                bytePerSencond = already - lastBackupBytes;
                            } else {
                                bytePerSencond = getAverageValueOfPre5s(already, curTime);
                            }
                            speedRecordInfos[index] = new SpeedRecordInfo(curTime, already - lastBackupBytes);
                        } else {
                            // The average must be computed before this slot is overwritten,
                            // because it subtracts the oldest sample stored at index.
                            bytePerSencond = getAverageValueOfPre5s(already, curTime);
                            speedRecordInfos[index].curTime = curTime;
                            speedRecordInfos[index].transBytes = already - lastBackupBytes;
                        }
                        speed = FileUtil.getLegibilityFileSize(bytePerSencond) + "/秒";
                        // Advances through slots 0 to 4 and wraps back to 0, so the oldest sample
                        // is overwritten next.
                        index = ++index % speedRecordInfos.length;
                        lastTime = curTime;
                        lastBackupBytes = already;
                    } else if (isFirst) {
                        isFirst = false;
                        lastBackupBytes = already;
                    }
                    BusProvider.getBus().post(new TaskProgressEvent(taskID, DMTask.DMTask_Backup, percent, speed, mSrcFile));
                }
                // While cancelled, each callback writes the paused status and the current percent
                // to the task row and posts a pause event.
                if (mCancel) {
                    DMTask tas = new DMTask();
                    tas.setTaskStatus(DMTask.DMTask_Status_Pause);
                    tas.setTaskProgress(percent);
                    tas.update(taskID);
                    BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Backup, DMTask.DMTask_Status_Pause, 0));
                }
                // Returns -1 once cancel() has been called and 0 otherwise; this value goes back
                // to the backup service that calls the listener.
                return mCancel ? -1 : 0;
            }
        });
        DMBackupResult ret = App.getInstance().getDeviceUser().getBackupService().backupFile(backup);
        System.out.println("backkk ret:" + ret);
        // After a cancel, the pause written by the listener stays in place and no success or error
        // is recorded.
        if (!mCancel) {
            DMTask tas = new DMTask();

            if (ret.getResult() == 0) {
                tas.setTaskStatus(DMTask.DMTask_Status_Success);
                tas.setTaskErrorCode(ret.getResult());
                tas.update(taskID);
                BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Backup, DMTask.DMTask_Status_Success, 0));
                BusProvider.getBus().post(new BackFinishEvent(mSrcFile));
            } else {
                tas.setTaskStatus(DMTask.DMTask_Status_Error);
                tas.update(taskID);
                BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Backup, DMTask.DMTask_Status_Error, ret.getResult()));
            }
        }
        // Posted whatever the outcome, so listeners can recount their tasks.
        BusProvider.getBus().post(new TaskCountChangeEvent());
        lastPercent = 0;
    }

    private void autoBackupFiles() {
        System.out.println("autoBackupFiles start");
        int finished = 0;
        // Running total of bytes from successful subfile uploads, reset for each run.
        mBackuped = 0;
        List<DMSubTask> subs = task.getSubFiles();
        System.out.println("autoBackupFiles subs:" + subs.size());
        if (subs != null && subs.size() > 0) {
            for (DMSubTask sub : subs) {
                System.out.println("autoBackupFiles sub status:" + sub.getTaskStatus());
                int ret;
                // Only waiting entries are uploaded. Entries with any status other than Wait or
                // Success are neither retried nor counted, so they make the whole task end in
                // error.
                if (sub.getTaskStatus() == DMTask.DMTask_Status_Wait) {
                    // A cancel stops the loop before the next upload starts; entries after it keep
                    // their waiting status.
                    if (mCancel) {
                        break;
                    }
                    ret = backupSubFile(sub);
                    if (ret == 0) {
                        finished++;
                    }
                } else if (sub.getTaskStatus() == DMTask.DMTask_Status_Success) {
                    finished++;
                }
            }
            System.out.println("autoBackupFiles finished:" + finished);
        }
        // An empty subtask list gives 0 equal to 0, so the task is marked successful.
        if (finished == subs.size()) {
            DMTask save = new DMTask();
            save.setTaskStatus(DMTask.DMTask_Status_Success);
            save.setTaskErrorCode(0);
            save.setTaskFinishDate(System.currentTimeMillis());
            save.update(task.getId());
            BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Backup, DMTask.DMTask_Status_Success, 0));
        } else {
            // On cancel, the pause status already written by the listener is kept.
            if (!mCancel) {
                DMTask save = new DMTask();
                save.setTaskStatus(DMTask.DMTask_Status_Error);
                save.setTaskErrorCode(-1);
                save.update(task.getId());
                BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Backup, DMTask.DMTask_Status_Error, -1));
            }
        }
        BusProvider.getBus().post(new TaskCountChangeEvent());
    }

    int subTmp;
    private long mBackuped;

    private int backupSubFile(DMSubTask sub) {
        // Resets the per-file progress state. The speed ring buffer is not used on this path.
        isFirst = true;
        subTmp = 0;
        lastPercent = 0;
        File srcFile = new File(sub.getTaskSourcePath());
        DMFile src = new DMFile();
        src.mPath = sub.getTaskSourcePath();
        src.mSize = sub.getTaskSize();
        src.mLastModify = srcFile.lastModified();
        String uuid = FileOperationHelper.getInstance().generateFileId(src);
        System.out.println("backupSubFile:" + uuid);
        DMBackup backup = new DMBackup(uuid, src.getParentName(), src.mPath, new DMBackup.BackupListener() {
            @Override
            public int onProgressChange(long total, long already) {
                // Smaller files report progress in coarser percentage steps
                int step = 0;
                // Larger files post on every point, smaller ones less often. For a 20 MB file the
                // step is 10, so posts happen once the percent passes 10, then passes the last
                // posted value by more than 10 again.
                if (total > 500 * 1024 * 1024) {
                    step = 0;
                } else if (total > 100 * 1024 * 1024) {
                    step = 1;
                } else if (total > 50 * 1024 * 1024) {
                    step = 5;
                } else if (total > 10 * 1024 * 1024) {
                    step = 10;
                } else if (total > 0) {
                    step = 40;
                }
                int percent = (int) (already / (total * 1.0) * 100);
                if (percent - lastPercent > step) {
                    lastPercent = percent;
                    System.out.println("backSubFile pro tmp:" + lastPercent);
                    String speed = "";
                    // The first post for each file only stores the baseline bytes and time. Later
                    // posts measure the speed since the previous post.
                    if (isFirst) {
                        isFirst = false;
                        lastBackupBytes = already;
                        lastTime = System.currentTimeMillis();
                    } else {
                        long deltaBytes = already - lastBackupBytes;
                        long deltaTime = System.currentTimeMillis() - lastTime;
                        lastBackupBytes = already;
                        lastTime = System.currentTimeMillis();
                        if (deltaTime != 0) {
                            // Bytes since the last post, scaled to one second. For example, 5 MB
                            // over 2500 ms gives 2 MB/s. The check on deltaTime avoids dividing by
                            // zero when two posts share a millisecond.
                            long bytePerSencond = deltaBytes * 1000 / deltaTime;
                            speed = FileUtil.getLegibilityFileSize(bytePerSencond) + "/s";
                        }
                    }
                    BusProvider.getBus().post(new SubTaskProgressEvent(sub.getId(), DMTask.DMTask_Backup, percent));
                    // The parent task's progress event carries this subfile's percent and DMFile,
                    // not an overall percent.
                    BusProvider.getBus().post(new TaskProgressEvent(taskID, DMTask.DMTask_Backup, percent, speed, src));
                }
                if (mCancel) {
                    DMTask tas = new DMTask();
                    tas.setTaskStatus(DMTask.DMTask_Status_Pause);
                    tas.setTaskProgress(percent);
                    tas.update(taskID);
                    BusProvider.getBus().post(new TaskStatusEvent(taskID, DMTask.DMTask_Backup, DMTask.DMTask_Status_Pause, 0));
                }
                return mCancel ? -1 : 0;
            }
        });
        DMBackupResult ret = App.getInstance().getDeviceUser().getBackupService().backupFile(backup);

        // LitePal's update(id) writes the fields set on this fresh object to the subtask row with
        // that id.
        DMSubTask subTask = new DMSubTask();
        if (subTask != null) {
            if (ret.getResult() == 0) {
                subTask.setTaskStatus(DMTask.DMTask_Status_Success);
                subTask.setTaskErrorCode(ret.getResult());
                BusProvider.getBus().post(new SubTaskStatusEvent(sub.getId(), DMTask.DMTask_Backup, DMTask.DMTask_Status_Success));
                subTask.update(sub.getId());
                mBackuped = mBackuped + subTask.getTaskSize();
            } else {
                // A cancelled upload leaves the subtask row untouched, so it stays at Wait and a
                // later run will upload it again.
                if (!mCancel) {
                    subTask.setTaskStatus(DMTask.DMTask_Status_Error);
                    subTask.setTaskErrorCode(ret.getResult());
                    BusProvider.getBus().post(new SubTaskStatusEvent(sub.getId(), DMTask.DMTask_Backup, DMTask.DMTask_Status_Error));
                    subTask.update(sub.getId());
                }
            }
        }

        // A result of 0 means success, and autoBackupFiles counts only that value as finished.
        return ret.getResult();
    }

    /**
     * Returns bytes per second over the recent window. It must run before the current slot and
     * lastBackupBytes are updated, since it adds the bytes since lastBackupBytes as the newest
     * interval.
     */
    private long getAverageValueOfPre5s(long sentBytes, long curTime) {
        long ret = 0;
        long countSentBytes = 0;
        if (speedRecordInfos[index] == null) {
            for (int i = 0; i < index; i++) {
                countSentBytes += speedRecordInfos[i].transBytes;
            }
            countSentBytes += sentBytes - lastBackupBytes;
            // Slot 0's time marks the end of the first one-second interval, so 1000 ms is added to
            // cover it. For example, slots of 2 MB and 3 MB, a current delta of 1 MB and 2000 ms
            // since slot 0 give 6 MB × 1000 / 3000 = 2 MB/s.
            ret = 1000 * countSentBytes / (curTime - speedRecordInfos[0].curTime + 1000);
        } else {
            for (SpeedRecordInfo info : speedRecordInfos) {
                countSentBytes += info.transBytes;
            }
            // Drops the oldest sample, which is about to be replaced. The four remaining samples
            // plus the current delta span the time since the oldest one's timestamp; for example,
            // 8 MB plus 2 MB over 5000 ms gives 2 MB/s.
            countSentBytes = countSentBytes - speedRecordInfos[index].transBytes;
            countSentBytes += sentBytes - lastBackupBytes;
            ret = 1000 * countSentBytes / (curTime - speedRecordInfos[index].curTime);
        }
        return ret;
    }
}

/*
 * Runs three task queues in the background: download, upload and backup, each with its own polling
 * thread started on the first start command. Each thread takes the next task from its manager
 * singleton and runs it to completion on that thread, sleeping two seconds when the queue is
 * empty, until the service is destroyed. A bus event asking to cancel the current task is handled
 * on the main thread and sent to the matching runnable, which cancels the task it last started.
 */
package com.zenribex.nas.filemanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zenribex.nas.event.TaskCancelCurrentEvent;
import com.zenribex.nas.model.DMTask;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FileTaskService extends Service {
    private FileDownloadTaskThread downloadTaskThread;
    private FileUploadTaskThread uploadTaskThread;
    private FileBackupTaskThread backupTaskThread;
    /**
     * Set in onDestroy to end all three loops; a loop sees it only after its running task returns
     * or its sleep ends.
     */
    private boolean isExit = false;
    /**
     * Keeps repeated start commands from launching duplicate threads.
     */
    private boolean isStarted = false;
    @Override
    public void onCreate() {
        super.onCreate();
        BusProvider.getBus().register(this);
        downloadTaskThread = new FileDownloadTaskThread();
        uploadTaskThread = new FileUploadTaskThread();
        backupTaskThread = new FileBackupTaskThread();
        // Events are matched by task type; types other than download, upload and backup are
        // ignored.
        BusProvider.getBus().toObservable(TaskCancelCurrentEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskCancelCurrentEvent>() {
                    @Override
                    public void call(TaskCancelCurrentEvent event) {
                        System.out.println("TaskCancelCurrentEvent:"+event.getTaskType());
                        // 0: download, 1: upload, 2: backup
                        if(event.getTaskType() == DMTask.DMTask_Download) downloadTaskThread.stopCurrentTask();
                        else if(event.getTaskType() == DMTask.DMTask_Upload) uploadTaskThread.stopCurrentTask();
                        else if(event.getTaskType() == DMTask.DMTask_Backup) backupTaskThread.stopCurrentTask();
                    }
                });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding gives no interface.
        return null;
    }
    /**
     * The first start command starts one thread per runnable; later ones find them running.
     * START_NOT_STICKY means the service is not recreated after its process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isStarted) {
            isStarted = true;
            new Thread(downloadTaskThread).start();
            new Thread(uploadTaskThread).start();
            new Thread(backupTaskThread).start();
        }
        return Service.START_NOT_STICKY;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loops and unregisters from the bus; tasks already running are not cancelled
        // here.
        isExit = true;
        BusProvider.getBus().unregister(this);
    }

    class FileDownloadTaskThread implements Runnable {
        private DownloadTaskManager manager;
        private final int SLEEP_TIME = 2000;
        /**
         * Last task started; it stays here after finishing until the next task replaces it.
         */
        private FileDownloadTask curTask;

        public FileDownloadTaskThread() {
            manager = DownloadTaskManager.getInstance();
        }

        @Override
        public void run() {
            while (!isExit) {
                // A null task means nothing is queued, which leads to the sleep below.
                FileDownloadTask task = manager.getTask();
                if (task != null) {
                    curTask = task;
                    // Runs on this thread, so downloads go one at a time and the loop waits until
                    // this one ends.
                    task.run();
                } else {
                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Called from the main thread while run may be executing the task on the polling thread.
         */
        public void stopCurrentTask() {
            if(curTask != null) curTask.cancel();
        }
    }

    /**
     * Same loop as the download runnable, fed by UploadTaskManager.
     */
    class FileUploadTaskThread implements Runnable {
        private UploadTaskManager manager;
        private final int SLEEP_TIME = 2000;
        private FileUploadTask curTask;

        public FileUploadTaskThread() {
            manager = UploadTaskManager.getInstance();
        }

        @Override
        public void run() {
            while (!isExit) {
                FileUploadTask task = manager.getTask();
                if (task != null) {
                    curTask = task;
                    task.run();
                } else {
                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void stopCurrentTask() {
            if(curTask != null) curTask.cancel();
        }
    }

    /**
     * Same loop as the download runnable, fed by BackupTaskManager.
     */
    class FileBackupTaskThread implements Runnable {
        private BackupTaskManager manager;
        private final int SLEEP_TIME = 2000;
        private FileBackupTask curTask;

        public FileBackupTaskThread() {
            manager = BackupTaskManager.getInstance();
        }

        @Override
        public void run() {
            while (!isExit) {
                FileBackupTask task = manager.getTask();
                if (task != null) {
                    curTask = task;
                    task.run();
                } else {
                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void stopCurrentTask() {
            if(curTask != null) curTask.cancel();
        }
    }
}

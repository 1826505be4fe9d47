/*
 * A single process-wide queue of backup tasks. Producers append at the tail or push to the head,
 * and a consumer polls getTask, which hands out only the head task and only if it is waiting.
 * Every change to the list locks on the list itself, so calls from several threads do not
 * interleave.
 */
package com.zenribex.nas.filemanager;

import com.zenribex.nas.model.DMTask;

import java.util.LinkedList;
import java.util.List;

public class BackupTaskManager {
    /**
     * Created lazily on the first getInstance call; that method is synchronized on the class, so
     * two threads cannot create two instances.
     */
    private static BackupTaskManager taskManager = null;
    /**
     * Used as its own lock object in every method below.
     */
    private LinkedList<FileBackupTask> tasks = new LinkedList<>();
    private BackupTaskManager() {
    }

    public static synchronized BackupTaskManager getInstance() {
        if (taskManager == null) {
            taskManager = new BackupTaskManager();
        }
        return taskManager;
    }

    public void addTask(FileBackupTask task) {
        synchronized (tasks) {
            System.out.println("manager add task");
            tasks.addLast(task);
        }
    }
    /**
     * Puts a task ahead of the rest, in place of its queued copy, so the next getTask() looks at it first.
     */
    public void addTaskToHead(FileBackupTask task) {
        synchronized (tasks) {
            // The nested synchronized block in removeTask takes the same lock again, which Java
            // allows.
            removeTask(task);
            tasks.add(0,task);
        }
    }
    /**
     * Appends all tasks at the tail in list order, after anything already queued.
     */
    public void addTask(List<FileBackupTask> task) {
        synchronized (tasks) {
            tasks.addAll(task);
        }
    }

    /**
     * Removes the queued task with the same id, and stops looping right after the removal.
     */
    public void removeTask(FileBackupTask task) {
        synchronized (tasks) {
            for(FileBackupTask fileTask : tasks){
                if(fileTask.getTaskInfo().getId()==task.getTaskInfo().getId()){
                    tasks.remove(fileTask);
                    break;
                }
            }
        }
    }

    public void clear() {
        synchronized (tasks) {
            tasks.clear();
        }
    }

    /**
     * The head task is returned and removed only when its status is waiting. Otherwise the method
     * returns null and leaves the queue as it is, even if a later task is waiting, so a head that
     * is not waiting holds back the tasks behind it.
     */
    public FileBackupTask getTask() {
        synchronized (tasks) {
            // 只取出队首状态为 2 的任务
            if (tasks.size() > 0) {
                FileBackupTask task = tasks.getFirst();
                System.out.println("备份任务："+task.getTaskInfo().getTaskStatus());

                if(task.getTaskInfo().getTaskStatus()==DMTask.DMTask_Status_Wait){
                    System.out.println("取出备份任务："+task.getTaskInfo().getId());
                    tasks.remove(task);
                    return task;
                }
            }

            return null;
        }
    }
}

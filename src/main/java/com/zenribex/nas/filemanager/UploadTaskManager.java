/*
 * Holds a process-wide first-in-first-out queue of FileUploadTask objects behind a lazily created
 * singleton. Every queue change locks on the list itself, and tasks are matched by their task info
 * id. getTask hands out only the head task, and only while it is waiting.
 */
package com.zenribex.nas.filemanager;

import com.zenribex.nas.model.DMTask;

import java.util.LinkedList;
import java.util.List;

public class UploadTaskManager {

    private static UploadTaskManager taskManager;
    private LinkedList<FileUploadTask> tasks = new LinkedList<>();

    private UploadTaskManager() {
    }

    public static synchronized UploadTaskManager getInstance() {
        if (taskManager == null) {
            taskManager = new UploadTaskManager();
        }

        return taskManager;
    }

    public void addTask(FileUploadTask task) {
        synchronized (tasks) {
            tasks.addLast(task);
        }
    }

    public void addTaskToHead(FileUploadTask task){
        synchronized (tasks) {
            // Drops any queued task with the same id first, so the task is not queued twice. The
            // nested lock on tasks is reentrant.
            removeTask(task);
            tasks.add(0, task);
        }
    }

    public void addTask(List<FileUploadTask> task) {
        synchronized (tasks) {
            tasks.addAll(task);
        }
    }

    public void removeTask(FileUploadTask task) {
        synchronized (tasks) {
            for (FileUploadTask fileTask : tasks) {
                // Only the first match is removed. Breaking right after remove avoids continuing
                // an iterator over a list that was modified under it.
                if (fileTask.getTaskInfo().getId() == task.getTaskInfo().getId()) {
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

    public FileUploadTask getTask() {
        synchronized (tasks) {
            if (tasks.size() > 0) {
                FileUploadTask task = tasks.getFirst();
                // A head task that is not waiting stays in place and null is returned, even if
                // later tasks are waiting.
                if (task.getTaskInfo().getTaskStatus() == DMTask.DMTask_Status_Wait) {
                    System.out.println("取出上传任务：" + task.getTaskInfo().getId());
                    tasks.remove(task);
                    return task;
                }
            }
        }
        return null;
    }

}

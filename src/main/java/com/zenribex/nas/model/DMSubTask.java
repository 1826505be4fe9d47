package com.zenribex.nas.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * One file of a folder or backup task. Many sub tasks belong to one DMTask; LitePal keeps the
 * link in the dmtask_id column. Type and status codes are DMTask's.
 */
public class DMSubTask extends DataSupport implements Serializable {

    //数据库id
    private int id;

    private int taskType;       //任务类型 0下载 1上传 2备份
    private int taskUserType;   //用户类型 0公有 1私有
    private int taskStatus;     //任务状态
    private int taskErrorCode;  //任务错误码
    private int taskProgress;   //任务进度
    private long taskSize;      //文件大小
    private long taskFinishDate;
    private String taskSourcePath;
    private String taskTargetPath;

    private DMTask dmTask;

    /**
     * LitePal builds rows through this one; update(id) writes only the fields set afterwards.
     */
    public DMSubTask() {
    }

    public DMSubTask(int taskType, int taskUserType, int taskStatus, int taskErrorCode, int taskProgress,
                     long taskSize, long taskFinishDate, String taskSourcePath, String taskTargetPath) {
        this.taskType = taskType;
        this.taskUserType = taskUserType;
        this.taskStatus = taskStatus;
        this.taskErrorCode = taskErrorCode;
        this.taskProgress = taskProgress;
        this.taskSize = taskSize;
        this.taskFinishDate = taskFinishDate;
        this.taskSourcePath = taskSourcePath;
        this.taskTargetPath = taskTargetPath;
    }

    public int getId() {
        return id;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getTaskUserType() {
        return taskUserType;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTaskErrorCode() {
        return taskErrorCode;
    }

    public void setTaskErrorCode(int taskErrorCode) {
        this.taskErrorCode = taskErrorCode;
    }

    public int getTaskProgress() {
        return taskProgress;
    }

    public void setTaskProgress(int taskProgress) {
        this.taskProgress = taskProgress;
    }

    public long getTaskSize() {
        return taskSize;
    }

    public void setTaskFinishDate(long taskFinishDate) {
        this.taskFinishDate = taskFinishDate;
    }

    public String getTaskSourcePath() {
        return taskSourcePath;
    }

    public String getTaskTargetPath() {
        return taskTargetPath;
    }

    public void setTaskTargetPath(String taskTargetPath) {
        this.taskTargetPath = taskTargetPath;
    }

    public void setDmTask(DMTask dmTask) {
        this.dmTask = dmTask;
    }
}

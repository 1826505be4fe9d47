/*
 * A persistable, serializable record of one transfer task: its type, file kind, owner kind,
 * status, error code, progress, source and target paths, tag strings and sub-files. The integer
 * constants give the codes that the matching int fields hold. Extending LitePal's DataSupport lets
 * callers store instances, as BackupFilePresent.addTask does in one batch with
 * DataSupport.saveAll.
 */
package com.zenribex.nas.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * @describe 任务信息
 */

public class DMTask extends DataSupport implements Serializable{

    //任务类型
    public final static int DMTask_Upload = 1;//上传照片任务
    /**
     * Task-type codes are held in taskType and are not in declaration order: download is 0, upload
     * 1 and backup 2.
     */
    public final static int DMTask_Download = 0;//下载文件任务
    public final static int DMTask_Backup = 2;//备份任务

    //文件类型
    public final static int DMTask_File = 0;//文件上传任务
    /**
     * File-kind codes are held in taskFileType, and BackupFilePresent.addTask always writes 0
     * here.
     */
    public final static int DMTask_Folder = 1;//文件夹上传任务

    //用户类型
    public final static int DMTask_Public = 0;//公有
    /**
     * Owner codes are held in taskUserType, and addTask picks 0 only when the file's bucket id
     * equals the app's public uid.
     */
    public final static int DMTask_Private = 1;//私有

    //任务错误码
    public final static int DMTask_CODE_FAIL = -1;//失败
    public final static int DMTask_CODE_EXIST = -2;//已经存在
    /**
     * Error codes are held in taskErrorCode, and only success is non-negative.
     */
    public final static int DMTask_CODE_SUCCESS = 0;//成功

    //任务状态
    public final static int DMTask_Status_Start = 0;//已开始
    public final static int DMTask_Status_Pause = 1;//已暂停
    public final static int DMTask_Status_Wait = 2;//等待
    public final static int DMTask_Status_Success = 3;//已完成
    /**
     * Status codes are held in taskStatus, and addTask creates every backup task as Wait (2) with
     * progress 0.
     */
    public final static int DMTask_Status_Error = 4;//错误

    //数据库id
    private int id;

    private int taskType;   //任务类型 0下载 1上传 2备份
    private int taskFileType;   //文件类型 文件，夹
    private int taskUserType;   //用户类型  公有 私有
    private int taskStatus; //任务状态  暂停 开始 等待
    private int taskErrorCode;  //任务错误码
    private int taskProgress;   //任务进度
    /**
     * addTask fills this with System.currentTimeMillis() when the task is created, so it holds
     * epoch milliseconds.
     */
    private long taskFinishDate; //文件结束时间
    private String taskSourcePath;  //源文件路径
    private String taskTargetPath;  //目标文件路径

    /**
     * Starting as an empty list means the no-argument and ten-argument constructors leave getTag
     * non-null, while the eleven-argument constructor or setTag can replace it with any list, null
     * included.
     */
    private List<String> tag = new ArrayList<>();   //标记字段

    /**
     * The constructors and setSubFiles keep the caller's list reference, so later edits to that
     * list show through getSubFiles.
     */
    private List<DMSubTask> subFiles = new ArrayList<>();   //子文件


    public DMTask() {

    }

    /**
     * Sets every coded field except id, which stays 0, and keeps the default empty tag list.
     */
    public DMTask(int taskType, int taskFileType, int taskUserType, int taskStatus, int taskErrorCode, int taskProgress, long taskFinishDate, String taskSourcePath, String taskTargetPath, List<DMSubTask> subFiles) {
        this.taskType = taskType;
        this.taskFileType = taskFileType;
        this.taskUserType = taskUserType;
        this.taskStatus = taskStatus;
        this.taskErrorCode = taskErrorCode;
        this.taskProgress = taskProgress;
        this.taskFinishDate = taskFinishDate;
        this.taskSourcePath = taskSourcePath;
        this.taskTargetPath = taskTargetPath;
        this.subFiles = subFiles;
    }

    /**
     * Same as the ten-argument constructor, but also replaces the default tag list with the given
     * one.
     */
    public DMTask(int taskType, int taskFileType, int taskUserType, int taskStatus, int taskErrorCode, int taskProgress, long taskFinishDate, String taskSourcePath, String taskTargetPath, List<DMSubTask> subFiles, List<String> tags) {
        this.taskType = taskType;
        this.taskFileType = taskFileType;
        this.taskUserType = taskUserType;
        this.taskStatus = taskStatus;
        this.taskErrorCode = taskErrorCode;
        this.taskProgress = taskProgress;
        this.taskFinishDate = taskFinishDate;
        this.taskSourcePath = taskSourcePath;
        this.taskTargetPath = taskTargetPath;
        this.subFiles = subFiles;
        this.tag = tags;

    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskFileType() {
        return taskFileType;
    }

    public void setTaskFileType(int taskFileType) {
        this.taskFileType = taskFileType;
    }

    public int getTaskUserType() {
        return taskUserType;
    }

    public void setTaskUserType(int taskUserType) {
        this.taskUserType = taskUserType;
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

    public long getTaskFinishDate() {
        return taskFinishDate;
    }

    public void setTaskFinishDate(long taskFinishDate) {
        this.taskFinishDate = taskFinishDate;
    }

    public String getTaskSourcePath() {
        return taskSourcePath;
    }

    public void setTaskSourcePath(String taskSourcePath) {
        this.taskSourcePath = taskSourcePath;
    }

    public String getTaskTargetPath() {
        return taskTargetPath;
    }

    public void setTaskTargetPath(String taskTargetPath) {
        this.taskTargetPath = taskTargetPath;
    }

    public List<DMSubTask> getSubFiles() {
        return subFiles;
    }

    public void setSubFiles(List<DMSubTask> subFiles) {
        this.subFiles = subFiles;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }



}

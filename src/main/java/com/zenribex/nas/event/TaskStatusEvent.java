package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * Status change of a task: its database id, type, new DMTask status code and error code.
 */
public class TaskStatusEvent implements IBus.IEvent {
    private int id;
    private int taskType;
    private int status;
    private int errorCode;

    public TaskStatusEvent(int id, int taskType, int status, int errorCode) {
        this.id = id;
        this.taskType = taskType;
        this.status = status;
        this.errorCode = errorCode;
    }

    public int getId() {
        return id;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int getTag() {
        return 6;
    }
}

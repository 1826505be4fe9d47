package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * Status change of one sub task: its database id, task type and new status code.
 */
public class SubTaskStatusEvent implements IBus.IEvent {
    private int id;
    private int taskType;
    private int status;

    public SubTaskStatusEvent(int id, int taskType, int status) {
        this.id = id;
        this.taskType = taskType;
        this.status = status;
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

    @Override
    public int getTag() {
        return 9;
    }
}

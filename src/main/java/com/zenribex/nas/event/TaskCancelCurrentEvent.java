package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * Asks the task service to stop the running task of one type (0 download, 1 upload, 2 backup).
 */
public class TaskCancelCurrentEvent implements IBus.IEvent {
    private int taskType;

    public TaskCancelCurrentEvent(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskType() {
        return taskType;
    }

    @Override
    public int getTag() {
        return 3;
    }
}

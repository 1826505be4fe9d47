package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * The tasks of one type were cleared (0 download, 1 upload, 2 backup).
 */
public class TaskClearEvent implements IBus.IEvent {
    private int taskType;

    public TaskClearEvent(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskType() {
        return taskType;
    }

    @Override
    public int getTag() {
        return 2;
    }
}

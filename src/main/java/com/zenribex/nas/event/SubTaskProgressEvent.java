package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * Progress of one sub task (a file of a folder or backup task): its database id, task type and percent.
 */
public class SubTaskProgressEvent implements IBus.IEvent {
    private int id;
    private int taskType;
    private int progress;

    public SubTaskProgressEvent(int id, int taskType, int progress) {
        this.id = id;
        this.taskType = taskType;
        this.progress = progress;
    }

    public int getId() {
        return id;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public int getTag() {
        return 8;
    }
}

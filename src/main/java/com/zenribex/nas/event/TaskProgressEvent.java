package com.zenribex.nas.event;

import com.zenribex.dmcsdk.model.DMFile;

import me.yokeyword.fragmentation.event.IBus;

/**
 * Progress of a task: its database id, type (0 download, 1 upload, 2 backup), percent, speed text and the file in transfer.
 */
public class TaskProgressEvent implements IBus.IEvent {
    private int id;
    private int taskType;
    private int progress;
    private String speed;
    private DMFile file;

    public TaskProgressEvent(int id, int taskType, int progress, String speed, DMFile file) {
        this.id = id;
        this.taskType = taskType;
        this.progress = progress;
        this.speed = speed;
        this.file = file;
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

    public String getSpeed() {
        return speed;
    }

    public DMFile getFile() {
        return file;
    }

    @Override
    public int getTag() {
        return 4;
    }
}

package com.zenribex.nas.model;

import java.util.List;

/**
 * One section of a task's file list: the unfinished files or the finished ones.
 */
public class DMSubTaskSticky {

    private boolean finished;
    private List<DMSubTask> tasks;

    public DMSubTaskSticky(boolean finished, List<DMSubTask> tasks) {
        this.finished = finished;
        this.tasks = tasks;
    }

    public boolean isFinished() {
        return finished;
    }

    public List<DMSubTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<DMSubTask> tasks) {
        this.tasks = tasks;
    }
}

package com.zenribex.nas.model;

import java.util.List;

/**
 * One section of the task list: the unfinished tasks or the finished ones.
 */
public class DMTaskSticky {

    private boolean finished;
    private List<DMTask> tasks;

    public DMTaskSticky(boolean finished, List<DMTask> tasks) {
        this.finished = finished;
        this.tasks = tasks;
    }

    public boolean isFinished() {
        return finished;
    }

    public List<DMTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<DMTask> tasks) {
        this.tasks = tasks;
    }
}

package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMInitTask;

/**
 * 设备初始化服务
 */
public interface IInitDeviceService {

    /**
     * Runs the disk init that leads the device out of the task's status (format, data sync or
     * expansion) and blocks until it ends. Progress reaches the task's listener, and so does the
     * outcome.
     *
     * @param task 初始化任务
     * @return 0 when the init succeeded, otherwise the native error code
     */
    int initDisk(DMInitTask task);
}

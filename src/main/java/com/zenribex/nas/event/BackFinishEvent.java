package com.zenribex.nas.event;

import com.zenribex.dmcsdk.model.DMFile;

import me.yokeyword.fragmentation.event.IBus;

/**
 * One local file finished its backup to the device.
 */
public class BackFinishEvent implements IBus.IEvent {
    private DMFile srcFile;

    public BackFinishEvent(DMFile srcFile) {
        this.srcFile = srcFile;
    }

    public DMFile getSrcFile() {
        return srcFile;
    }

    @Override
    public int getTag() {
        return 12;
    }
}

package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * The user asked to back up the phone's pictures.
 */
public class BackupFileEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 13;
    }
}

package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * The selection of files changed; receivers recount the selected files.
 */
public class FileSelectedEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 16;
    }
}

package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * Asks the file pages to go back one level.
 */
public class BackEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 11;
    }
}

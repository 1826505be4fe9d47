package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * The sort order changed; receivers read the new order from App and reload.
 */
public class FileSortEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 17;
    }
}

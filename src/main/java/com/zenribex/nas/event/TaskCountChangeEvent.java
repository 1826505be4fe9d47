package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * The number of tasks in a list changed; receivers recount.
 */
public class TaskCountChangeEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 1;
    }
}

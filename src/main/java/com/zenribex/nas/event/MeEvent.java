package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * A row of the profile page was clicked; index is the row (0 to 8).
 */
public class MeEvent implements IBus.IEvent {
    private int index;

    public MeEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int getTag() {
        return 18;
    }
}

/*
 * A bus event carrying the pager's new page index, with tag 20.
 */
package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * The file pager moved to another page.
 */
public class PageScrollEvent implements IBus.IEvent {
    private int position;

    public PageScrollEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getTag() {
        return 20;
    }
}

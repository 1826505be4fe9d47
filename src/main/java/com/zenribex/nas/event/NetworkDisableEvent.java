package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * The network went away; screens that need the device close.
 */
public class NetworkDisableEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 19;
    }
}

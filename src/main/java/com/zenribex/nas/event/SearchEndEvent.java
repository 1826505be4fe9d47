package com.zenribex.nas.event;

import com.zenribex.dmcsdk.model.DMFile;

import me.yokeyword.fragmentation.event.IBus;

/**
 * A search ended on a folder; the file page opens it.
 */
public class SearchEndEvent implements IBus.IEvent {
    private DMFile path;

    public SearchEndEvent(DMFile path) {
        this.path = path;
    }

    public DMFile getPath() {
        return path;
    }

    @Override
    public int getTag() {
        return 22;
    }
}

package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * Asks to show the album view of the pictures.
 */
public class FileAlbumEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 15;
    }
}

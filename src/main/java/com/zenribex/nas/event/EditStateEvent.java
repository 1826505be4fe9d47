package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * A file page entered (true) or left (false) its selection mode.
 */
public class EditStateEvent implements IBus.IEvent {
    private boolean edit;

    public EditStateEvent(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }

    @Override
    public int getTag() {
        return 14;
    }
}

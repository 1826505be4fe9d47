package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * The automatic photo backup was switched on or off.
 */
public class AutoBackupSwitchEvent implements IBus.IEvent {
    private boolean auto;

    public AutoBackupSwitchEvent(boolean auto) {
        this.auto = auto;
    }

    public boolean isAuto() {
        return auto;
    }

    @Override
    public int getTag() {
        return 10;
    }
}

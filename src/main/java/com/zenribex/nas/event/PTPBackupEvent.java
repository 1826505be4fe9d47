/*
 * Event that carries a list of PTP backup info records to bus subscribers, with fixed tag 7.
 */
package com.zenribex.nas.event;

import com.zenribex.dmcsdk.model.DMPTPBackupInfo;

import java.util.List;

import me.yokeyword.fragmentation.event.IBus;

public class PTPBackupEvent implements IBus.IEvent {
    /**
     * The list is kept by reference and may be replaced later through setInfos.
     */
    List<DMPTPBackupInfo> infos;
    public PTPBackupEvent(List<DMPTPBackupInfo> infos) {
        this.infos = infos;
    }

    public List<DMPTPBackupInfo> getInfo() {
        return infos;
    }

    public void setInfos(List<DMPTPBackupInfo> info) {
        this.infos = info;
    }

    @Override
    public int getTag() {
        return 7;
    }

}

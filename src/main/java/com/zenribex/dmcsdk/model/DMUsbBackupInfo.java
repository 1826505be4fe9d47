package com.zenribex.dmcsdk.model;

/**
 * USB backup settings: whether a plugged-in USB disk is backed up, and into which folder.
 */
public class DMUsbBackupInfo {
    boolean enable;
    String backupDir;

    public DMUsbBackupInfo(boolean enable, String backupDir) {
        this.enable = enable;
        this.backupDir = backupDir;
    }
}

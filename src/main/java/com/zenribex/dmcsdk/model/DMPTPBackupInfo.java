/*
 * Carries one snapshot of a camera backup as seven values set in the constructor and returned by
 * getters. Nothing is computed or checked here, so the caller derives any progress figure itself.
 */
package com.zenribex.dmcsdk.model;

/**
 * Progress of the backup of a camera plugged into the device. connectStatus 0 is connected;
 * backupStatus 1 is backing up.
 */
public class DMPTPBackupInfo {
    int connectStatus;
    int backupStatus;
    String devName;
    /**
     * Nothing checks that totalBytes is above zero or that alreadyBytes stays below it. For
     * example, 512 of 2048 bytes is 25% as alreadyBytes * 100 / totalBytes, and that long division
     * throws when totalBytes is 0.
     */
    long alreadyBytes;
    long totalBytes;
    int alreadyCount;
    int totalCount;

    public DMPTPBackupInfo(int connectStatus, int backupStatus, String devName, long alreadyBytes,
                           long totalBytes, int alreadyCount, int totalCount) {
        this.connectStatus = connectStatus;
        this.backupStatus = backupStatus;
        this.devName = devName;
        this.alreadyBytes = alreadyBytes;
        this.totalBytes = totalBytes;
        this.alreadyCount = alreadyCount;
        this.totalCount = totalCount;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public int getBackupStatus() {
        return backupStatus;
    }

    public String getDevName() {
        return devName;
    }

    public long getAlreadyBytes() {
        return alreadyBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getAlreadyCount() {
        return alreadyCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}

package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Error code plus the names, of those asked about, that the device has not backed up yet.
 */
public class DMBackupFilesResult {
    int errorCode;
    List<String> backupList;

    public DMBackupFilesResult(int errorCode, String[] backupList) {
        this.errorCode = errorCode;
        this.backupList = backupList == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(backupList));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<String> getBackupList() {
        return backupList;
    }
}

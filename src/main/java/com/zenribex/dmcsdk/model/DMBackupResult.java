package com.zenribex.dmcsdk.model;

/**
 * Outcome of one backup: 0 is success, anything else an error code.
 */
public class DMBackupResult {
    int result;

    public DMBackupResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}

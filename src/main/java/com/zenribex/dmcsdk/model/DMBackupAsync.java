/*
 * Request for a backup that runs in the background, with the same uuid, directory and path fields
 * as DMBackup. Its listener also receives the final outcome. BackupService calls onBackupSuccess
 * when the native result is 0. Otherwise it calls onBackupFailed with the raw result, or -1 for a
 * null result, on the main thread.
 */
package com.zenribex.dmcsdk.model;

public class DMBackupAsync extends Request {

    String fileUuid;
    String fileDir;
    String filePath;
    /**
     * Must be non-null by the time the backup finishes, because BackupService calls it without a
     * null check.
     */
    BackupListener listener;
    public DMBackupAsync(String uuid, String fileDir, String filePath, BackupListener listener) {
        this.fileUuid = uuid;
        this.fileDir = fileDir;
        this.filePath = filePath;
        this.listener = listener;
    }

    public String getFileUuid() {
        return fileUuid;
    }

    public void setFileUuid(String fileUuid) {
        this.fileUuid = fileUuid;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public BackupListener getBackupListener() {
        return this.listener;
    }
    public void setBackupListener(BackupListener listener)
    {
        this.listener = listener;
    }

    public interface BackupListener{
        void onBackupSuccess(DMBackupResult result);
        void onBackupFailed(int errorCode);
        int onProgressChange(long total, long already);
    }
}

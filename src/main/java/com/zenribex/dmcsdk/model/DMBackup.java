/*
 * Request for a blocking backup of one file. It carries the file's uuid, directory and path, plus
 * a listener that only gets progress. BackupService passes these three values to nativeBackup and
 * registers this object with addListen first.
 */
package com.zenribex.dmcsdk.model;

public class DMBackup extends Request {

    /**
     * These fields are package-private, so classes in the model package can read them without the
     * getters.
     */
    String fileUuid;
    String fileDir;
    String filePath;
    BackupListener listener;
    /**
     * The uuid parameter is stored as fileUuid, the value returned by getFileUuid.
     */
    public DMBackup(String uuid, String fileDir, String filePath, BackupListener listener) {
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
        /**
         * Called with the total and the bytes done so far. The int returned goes back to whoever
         * reports progress.
         */
        int onProgressChange(long total, long already);
    }
}

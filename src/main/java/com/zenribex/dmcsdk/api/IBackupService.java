/*
 * Declares backup and filter operations in pairs of overloads. One form returns a DMFileTask or
 * reports through BackupFilesFilterListener; the other returns a result object directly.
 */
package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMBackup;
import com.zenribex.dmcsdk.model.DMBackupAsync;
import com.zenribex.dmcsdk.model.DMBackupFilesResult;
import com.zenribex.dmcsdk.model.DMBackupResult;
import com.zenribex.dmcsdk.model.DMFileTask;

import java.util.List;

/** 文件备份
 *
 */
public interface IBackupService {

    /**
     * Chosen by argument type: DMBackupAsync yields a DMFileTask, and DMBackup yields a
     * DMBackupResult.
     */
    DMFileTask backupFile(DMBackupAsync fileTask);

    DMBackupResult backupFile(DMBackup fileTask);

    /** 设置过滤器
     * @param listener
     */

    void filterBackupFiles(List<String> fullfileName, BackupFilesFilterListener listener);


    /** 判断文件 是否存在于本地备份
     */
    DMBackupFilesResult filterBackupFiles(List<String> fullfileName);

    interface BackupFilesFilterListener {
        /**过滤成功
         */
        void onFilteredSuccess(List<String> isNotExistFileList);

        /**过滤失败
         */
        void onFilteredFailed(int errorCode);

    }
}

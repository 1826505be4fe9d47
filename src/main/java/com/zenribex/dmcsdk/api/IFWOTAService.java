package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMOtaInfo;

/**
 * 固件升级接口
 */
public interface IFWOTAService {

    /**
     * 获取新固件回调接口
     */
    interface NewFwListener {

        /**
         * 获取新固件成功回调
         *
         * @param newFw 服务器新固件信息
         */
        public void onGetNewFw(DMOtaInfo newFw);

        /**
         * 获取新固件失败回调
         *
         * @param error 失败码
         */
        public void onGetFailed(int error);
    }

    /**
     * 升级回调接口
     */
    interface UpgradeListener {

        /**
         * 升级成功回调
         */
        public void onUpgradeSuccess();

        /**
         * 升级失败回调
         *
         * @param error 失败码
         */
        public void onUpgradeFailed(int error);

        /**
         * 升级进度变化回调
         *
         * @param total   总大小
         * @param already 当前大小
         * @return 返回码
         */
        public int onProgressChange(long total, long already);
    }

    /**
     * 获取新固件信息
     *
     * @param type     固件类型
     * @param hwId     硬件id
     * @param listener 回调
     */
    public void checkNewFw(String type, String hwId, NewFwListener listener);

    /**
     * 升级
     *
     * @param path     固件升级包地址
     * @param listener 固件升级回调
     */
    public void upgrade(String path, UpgradeListener listener);
}

package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceInfo;
import com.zenribex.dmcsdk.model.DMDownloadAsync;
import com.zenribex.dmcsdk.model.DMFileTask;
import com.zenribex.dmcsdk.model.DMPTPBackupInfo;
import com.zenribex.dmcsdk.model.DMTutkInfo;

import java.util.ArrayList;

import rx.Subscription;

/**
 * 设备用户接口
 */
public interface IDeviceUser {


    /**
     * 用户状态更新回调接口
     */
    interface DMUserStateListener {

        /**
         * 用户状态改变
         *
         * @param userState 状态
         * @return 返回码
         */
        public int onUserStateChange(String userState);

        /**
         * 返回成功回调
         */
        public void onSetSuccess();

        /**
         * 设置用户失败回调
         *
         * @param error 失败码
         */
        public void onSetFailed(int error);
    }

    /**
     * 设备登陆回调接口
     */
    interface DeviceLoginListener {

        /**
         * 登陆成功回调
         *
         * @param useId 返回id
         * @param token 返回token
         */
        public void onLoginSuccess(long useId, String token);

        /**
         * 登陆失败回调
         *
         * @param error 失败码
         */
        public void onLoginFailed(int error);
    }

    /**
     * 设备登出回调接口
     */
    interface DeviceLogoutListener {

        /**
         * 登出成功回调
         */
        public void onLogoutSuccess();

        /**
         * 登出失败回调
         *
         * @param error 失败码
         */
        public void onLogoutFailed(int error);
    }

    /**
     * 用户设备信息获取回调接口
     */
    interface DeviceInfoListener {

        /**
         * 获取用户设备信息成功回调
         *
         * @param dmDeviceInfo 用户设备信息
         */
        public void onGetSuccess(DMDeviceInfo dmDeviceInfo);

        /**
         * 获取用户设备信息失败回调
         *
         * @param error 失败码
         */
        public void onGetFailed(int error);
    }

    /**
     * 获取设备固件版本回调接口
     */
    interface FwVersionGetListener {

        /**
         * 固件版本成功回调
         *
         * @param version 版本号
         */
        public void onGetSuccess(String version);

        /**
         * 获取固件版本失败回调
         *
         * @param error 失败码
         */
        public void onGetFailed(int error);
    }

    /**
     * 获取设备名称回调接口
     */
    interface NickNameGetListener {

        /**
         * 获取设备名称成功回调
         *
         * @param nickName 设备名称
         */
        public void onGetSuccess(String nickName);

        /**
         * 获取设备名称失败回调
         *
         * @param error 失败码
         */
        public void onGetFailed(int error);
    }

    /**
     * 设备名称设置回调接口
     */
    interface NickNameSetListener {

        /**
         * 设置设备名称成功回调
         */
        public void onSetSuccess();

        /**
         * 设置设备名称失败回调
         *
         * @param error 失败码
         */
        public void onSetFailed(int error);
    }


    /**
     * 获取tutk信息回调接口
     */
    interface TutkInfoListener {

        /**
         * 获取tutk信息成功回调
         *
         * @param tutkInfo tutk信息
         */
        public void onGetSuccess(DMTutkInfo tutkInfo);

        /**
         * 获取tutk信息失败回调
         *
         * @param error 失败码
         */
        public void onGetFailed(int error);
    }

    /**
     * 网络网关设置信息回调接口
     */
    interface GatewaySetListener {

        /**
         * 设置网络网关成功回调
         */
        public void onSetSuccess();

        /**
         * 设置网络网关信息失败回调
         *
         * @param error 失败码
         */
        public void onSetFailed(int error);
    }

    /**
     * 照片备份信息变化回调接口
     */
    interface DMPTPBackupListener {

        /**
         * 照片备份进度变化回调
         *
         * @param progress 照片备份信息列表
         */
        public void onPTPBackupProgressChange(ArrayList<DMPTPBackupInfo> progress);
    }

    /**
     * 扫码登陆初始化
     */
    interface ScanLoginInitListener {

        /**
         * 初始化成功回调
         */
        public void onInitSuccess();

        /**
         * 初始化失败回调
         *
         * @param error 错误码
         */
        public void onInitFailed(int error);
    }

    /**
     * 扫码登陆信息发送
     */
    interface ScanLoginSendListener {

        /**
         * 发送成功回调
         */
        public void onSendSuccess();

        /**
         * 发送失败回调
         *
         * @param error 错误码
         */
        public void onSendFailed(int error);
    }

    /**
     * 登陆设备
     *
     * @param token 上次登陆获取的token
     */
    public void loginDevice(DMDevice device, String token, DeviceLoginListener listener);

    /**
     * 登录局域网设备
     *
     * @param device   设备
     * @param listener 回调
     */
    void loginLANDevice(DMDevice device, DeviceLoginListener listener);

    /**
     * 登出设备
     *
     * @param listener 回调
     */
    public void logoutDevice(DeviceLogoutListener listener);

    /**
     * 获取设备信息
     *
     * @param listener 回调
     */
    public void getDeviceInfo(DeviceInfoListener listener);

    /**
     * 设置用户状态变化监听
     *
     * @param userState 用户状态
     * @param listener  回调
     */
    public void setUserStateChangeListener(String userState, DMUserStateListener listener);

    /**
     * 获取存储服务
     *
     * @return 存储服务
     */
    public IStorageService getStorageService();

    /**
     * 获取照片备份服务
     *
     * @return 备份服务
     */
    public IBackupService getBackupService();

    /**
     * 获取最近服务
     *
     * @return 最近服务
     */
    public IRecentService getRecentService();

    /**
     * 获取固件版本
     *
     * @param listener 回调
     */
    public void getFwVersion(FwVersionGetListener listener);

    /**
     * 获取设备名字
     *
     * @param listener 回调
     */
    public void getDeviceNickName(NickNameGetListener listener);

    /**
     * 设置设备名称
     *
     * @param nickName 设备名称
     * @param listener 回调
     */
    public void setDeviceNickName(String nickName, NickNameSetListener listener);


    /**
     * 获取设备tutk信息
     *
     * @param listener 回调
     */
    public void getTutkInfo(TutkInfoListener listener);


    /**
     * 设置网络网关信息
     *
     * @param gateway  网关信息
     * @param listener 回调
     */
    public void setGateway(String gateway, GatewaySetListener listener);

    /**
     * 下载错误日志
     *
     * @param manual  true 手动排查  false 自动排查
     * @param handler 下载回调
     * @return 任务
     */
    public DMFileTask downloadErrorLog(boolean manual, DMDownloadAsync handler);

    /**
     * 监视照片备份状态
     *
     * @param listener 回调
     * @return listenerId 返回值
     * listenerId 用来删除监听器
     */
    public int addPTPBackupListen(DMPTPBackupListener listener);

    /**
     * 去除照片备份状态
     *
     * @param listenerId listenerId 添加照片备份状态时的返回值
     */
    public void removePTPBackupListen(int listenerId);

    /**
     * 扫码登陆初始化
     */
    Subscription initScanLogin(String equipmentRandomCode, String equipmentToken, ScanLoginInitListener initListener);

    /**
     * 发送授权码
     */
    void sendAuthCode(String equipmentRandomCode, String userTocken, ScanLoginSendListener sendListener);

    /**
     * 发送用户信息
     */
    void sendUserInfo(String equipmentRandomCode, String userName, String userHead, ScanLoginSendListener sendListener);
}

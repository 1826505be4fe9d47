package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMDefaultSpaceLimitInfo;
import com.zenribex.dmcsdk.model.DMDiskStatusInfo;
import com.zenribex.dmcsdk.model.ZenriBexInfo;
import com.zenribex.dmcsdk.model.DMUsbBackupInfo;
import com.zenribex.dmcsdk.model.DMUserSpaceInfo;

import java.util.List;

/**
 * 设备管理接口
 */
public interface IDeviceManager {
    /**
     * 获取设备备份状态回调接口
     */
    interface UsbBackupGetListener {

        /**
         * 成功回调
         *
         * @param dmUsbBackupInfo 备份信息
         */
        public void onGetSuccess(DMUsbBackupInfo dmUsbBackupInfo);

        /**
         * 失败回调
         *
         * @param errorCode 错误码
         */
        public void onGetFailed(int errorCode);
    }

    /**
     * 设置设备备份状态回调接口
     */
    interface UsbBackupSetListener {

        /**
         * 成功回调
         */
        public void onSetSuccess();

        /**
         * 失败回调
         *
         * @param errorCode 错误码
         */
        public void onSetFailed(int errorCode);
    }


    /**
     * 获取设备WebService(自启动)状态回调接口
     */
    interface SelfStartStatusGetListener {

        /**
         * 成功回调
         *
         * @param status 设备WebService(自启动)状态 true为开启 false为关闭
         */
        public void onGetSuccess(boolean status);

        /**
         * 失败回调
         *
         * @param error 失败码
         */
        public void onGetFailed(int error);
    }

    /**
     * 设置设备WebService(自启动)状态回调接口
     */
    interface SelfStartStatusSetListener {

        /**
         * 设置WebService(自启动)状态成功回调
         */
        public void onSetSuccess();

        /**
         * 返回失败回调
         *
         * @param error 失败码
         */
        public void onSetFailed(int error);
    }

    /**
     * 获取设备远程绑定状态回调接口
     */
    interface RemoteBindStatusGetListener {

        /**
         * 成功回调
         *
         * @param status 设备远程绑定状态 true为开启 false为关闭
         */
        public void onGetSuccess(boolean status);

        /**
         * 失败回调
         *
         * @param error 失败码
         */
        public void onGetFailed(int error);
    }

    /**
     * 设置设备远程绑定状态回调接口
     */
    interface RemoteBindStatusSetListener {

        /**
         * 设置设备远程绑定状态成功回调
         */
        public void onSetSuccess();

        /**
         * 返回失败回调
         *
         * @param error 失败码
         */
        public void onSetFailed(int error);
    }

    /**
     * 获取设备共享绑定信息回调接口
     */
    interface SharedBindUrlListener {

        /**
         * get成功回调
         */
        public void onGetSuccess(String url);

        /**
         * get失败回调
         */
        public void onGetFailed(int error);
    }

    /**
     * 获取设备重置密码回调接口
     */
    interface DeviceManagerPasswordResetListener {

        /**
         * 重置密码成功回调
         */
        public void onResetSuccess();

        /**
         * 重置密码失败回调
         *
         * @param error 失败码
         */
        public void onResetFailed(int error);
    }

    /**
     * 获取设备密码状态回调接口
     */
    interface DeviceManagerPasswordStateListener {

        /**
         * 成功回调
         *
         * @param status 设备密码状态
         */
        public void onGetSuccess(PasswordState status);

        /**
         * 失败回调
         *
         * @param error 失败码
         */
        public void onGetFailed(int error);
    }

    /**
     * 设置设备密码回调接口
     */
    interface DeviceManagerPasswordSetListener {

        /**
         * 设置密码成功回调
         */
        public void onSetSuccess();

        /**
         * 返回失败回调
         *
         * @param error 失败码
         */
        public void onSetFailed(int error);
    }

    /**
     * 设备容量限额状态回调接口
     */
    interface SpaceLimitStatusSetListener {

        /**
         * set成功回调
         */
        public void onSetSuccess();

        /**
         * set失败回调
         *
         * @param error 失败码
         */
        public void onSetFailed(int error);
    }

    /**
     * 设备容量限额状态回调接口
     */
    interface SpaceLimitStatusGetListener {

        /**
         * 成功回调
         *
         * @param status 设备容量限额状态 true为开启 false为关闭
         */
        public void onGetSuccess(boolean status);

        /**
         * 失败回调
         *
         * @param error 失败码
         */
        public void onGetFailed(int error);
    }

    /**
     * 设置设备容量限额信息
     */
    interface SpaceLimitInfoSetListener {

        /**
         * 设置成功回调
         */
        public void onSetSuccess();

        /**
         * 设置失败回调
         */
        public void onSetFailed(int error);
    }

    /**
     * 获取设备默认容量限额信息回调接口
     */
    interface DefaultSpaceLimitInfoGetListener {

        /**
         * get成功回调
         */
        public void onGetSuccess(DMDefaultSpaceLimitInfo dmDefaultSpaceLimitInfo);

        /**
         * 返回get失败回调
         */
        public void onGetFailed(int error);
    }

    /**
     * 设置设备容量信息回调接口
     */
    interface UserSpaceInfoSetListener {

        /**
         * 设置成功回调
         */
        public void onSetSuccess();

        /**
         * 设置失败回调
         */
        public void onSetFailed(int error);
    }

    /**
     * 获取设备容量信息回调接口
     */
    interface UserSpaceInfoGetListener {

        /**
         * 成功回调
         */
        public void onGetSuccess(List<DMUserSpaceInfo> dmUserSpaceInfoList);

        /**
         * 返回get失败回调
         */
        public void onGetFailed(int error);
    }

    /**
     * 获取user清除回调接口
     */
    interface UserClearListener {

        /**
         * 清除成功回调
         */
        public void onClearSuccess();

        /**
         * 清除失败回调
         */
        public void onClearFailed(int error);
    }

    /**
     * 获取samba服务状态回调接口
     */
    interface SambaStatusGetListener {

        /**
         * 成功回调
         *
         * @param status samba服务状态 true为开启 false为关闭
         */
        public void onGetSuccess(boolean status);

        /**
         * 失败回调
         *
         * @param error 失败码
         */
        public void onGetFailed(int error);
    }

    /**
     * 设置samba服务状态回调接口
     */
    interface SambaStatusSetListener {

        /**
         * 设置samba服务状态成功回调
         */
        public void onSetSuccess();

        /**
         * 返回失败回调
         *
         * @param error 失败码
         */
        public void onSetFailed(int error);
    }

    /**
     * 获取磁盘信息回调接口
     */
    interface DiskStatusInfoListener {

        /**
         * 成功回调
         *
         * @param dmDiskStatusInfoList 磁盘信息
         */
        public void onGetSuccess(List<DMDiskStatusInfo> dmDiskStatusInfoList);

        /**
         * 失败回调
         *
         * @param error 失败码
         */
        public void onGetFailed(int error);
    }

    /**
     * 获取系统信息回调接口
     */
    interface SysInfoListener {

        /**
         * 成功回调
         *
         * @param sysInfo 系统信息
         */
        public void onGetSuccess(ZenriBexInfo sysInfo);

        /**
         * 失败回调
         *
         * @param error 失败码
         */
        public void onGetFailed(int error);
    }

    /**
     * 获取设备登陆回调接口
     */
    interface DeviceManagerLoginListener {

        /**
         * 登陆成功回调
         */
        public void onLoginSuccess();

        /**
         * 登陆失败回调
         *
         * @param error 失败码
         */
        public void onLoginFailed(int error);
    }

    /**
     * 设备重新启动
     */
    interface DeviceRebootListener {

        /**
         * 成功回调
         */
        public void onSetSuccess();

        /**
         * 失败回调
         *
         * @param error 错误码
         */
        public void onSetFailed(int error);
    }


    /**
     * 清除用户信息
     *
     * @param userId   用户id
     * @param listener 回调
     */
    public void clearUser(int userId, UserClearListener listener);

    /**
     * 获取Samba服务状态
     *
     * @param listener 回调
     */
    public void getSambaStatus(SambaStatusGetListener listener);

    /**
     * 设置Samba服务状态
     *
     * @param on       状态(on\off)
     * @param listener 回调
     */
    public void setSambaStatus(boolean on, SambaStatusSetListener listener);

    /**
     * 获取磁盘状态信息
     *
     * @param listener 回调
     */
    public void getDiskStatusInfos(DiskStatusInfoListener listener);

    /**
     * 获取用户容量限额
     *
     * @param listener 回调
     */
    public void getUserSpaceInfos(UserSpaceInfoGetListener listener);

    /**
     * 设置用户容量限额信息
     *
     * @param userId     用户id
     * @param limitPoint 容量限额
     * @param listener   回调
     */
    public void setUserSpace(int userId, long limitPoint, UserSpaceInfoSetListener listener);

    /**
     * 获取默认容量限额
     *
     * @param listener 回调
     */
    public void getDefaultSpaceLimitInfo(DefaultSpaceLimitInfoGetListener listener);

    /**
     * 设置默认容量信息
     *
     * @param spaceLimitInfo 容量信息
     * @param listener       回调
     */
    public void setSpaceLimitInfo(DMDefaultSpaceLimitInfo spaceLimitInfo, SpaceLimitInfoSetListener listener);

    /**
     * 获取容量限额状态
     *
     * @param listener 回调
     */
    public void getSpaceLimitStatus(SpaceLimitStatusGetListener listener);

    /**
     * 设置容量限额状态
     *
     * @param on       状态(on\off)
     * @param listener 回调
     */
    public void setSpaceLimitStatus(boolean on, SpaceLimitStatusSetListener listener);

    /**
     * 获取设备密码状态
     *
     * @param equipmentRandomCode 设备随机码
     * @param listener            回调
     */
    public void getDeviceManagerPasswordState(String equipmentRandomCode, DeviceManagerPasswordStateListener listener);

    /**
     * 设置设备密码
     *
     * @param equipmentRandomCode 设备随机码
     * @param password            密码
     * @param listener            回调
     */
    public void setDeviceManagerPassword(String equipmentRandomCode, String password, DeviceManagerPasswordSetListener listener);

    /**
     * 重置设备密码
     *
     * @param equipmentRandomCode 设备随机码
     * @param newPassword         新密码
     * @param listener            回调
     */
    public void resetDeviceManagerPassword(String equipmentRandomCode, String newPassword, DeviceManagerPasswordResetListener listener);


    /**
     * 获取共享绑定信息
     *
     * @param listener 回调
     */
    public void getSharedBindUrl(SharedBindUrlListener listener);

    /**
     * 获取设备远程绑定状态
     *
     * @param listener 回调
     */
    public void getDeviceRemoteBindEnable(RemoteBindStatusGetListener listener);

    /**
     * 设置设备远程绑定状态
     *
     * @param enable   状态
     * @param listener 回调
     */
    public void setDeviceRemoteBindFlag(boolean enable, RemoteBindStatusSetListener listener);

    /**
     * 获取设备WebService（自启动）状态
     *
     * @param listener 回调
     */
    public void getDeviceSelfStartEnable(SelfStartStatusGetListener listener);

    /**
     * 设置设备WebService（自启动）状态
     *
     * @param enable   状态
     * @param listener 回调
     */
    public void setDeviceSelfStartFlag(boolean enable, IDeviceManager.SelfStartStatusSetListener listener);

    /**
     * 登陆设备
     *
     * @param equipmentRandomCode 设备随机码
     * @param listener            回调
     */
    public void loginDeviceManager(String equipmentRandomCode, DeviceManagerLoginListener listener);

    /**
     * 获取备份信息
     *
     * @param listener 回调
     */
    public void getUsbBackupSettings(UsbBackupGetListener listener);

    /**
     * 设置备份设置
     *
     * @param dmUsbBackupInfo 备份信息
     * @param listener        回调
     */
    public void setUsbBackupSettings(DMUsbBackupInfo dmUsbBackupInfo, UsbBackupSetListener listener);


    /**
     * 重启设备
     *
     * @param listener 回调
     */
    public void rebootDevice(DeviceRebootListener listener);


    /**
     * 获取系统信息
     * @param listener 回调
     */
    public void getSysInfo(SysInfoListener listener);


    /**
     * 设备密码状态
     * <p>
     * STATE_ORIGINAL 种子状态
     * STATE_ALREADY_SET 设置过密码，需要输入密码登陆
     * STATE_NOT_SET 从未设置过密码，可以设置密码
     */
    public enum PasswordState {
        /**
         * Declaration order fixes ordinal(): State_Not_Set is 0, State_Already_Set is 1 and
         * State_Original is 2. Any code that stores, sends or maps ordinal() changes meaning if
         * these are reordered, so add new states at the end. valueOf() accepts only the exact
         * mixed-case names written here, not the upper-case spellings in the type's doc. Any other
         * text, including the same word in a different case, makes it throw
         * IllegalArgumentException. In this state no password has been set yet, and the type's doc
         * allows setting one, which is what setDeviceManagerPassword does.
         */
        State_Not_Set, //未设置密码
        /**
         * A password already exists and, per the type's doc, must be entered to log in. In this
         * interface, resetDeviceManagerPassword is the call that replaces it, taking only the new
         * password.
         */
        State_Already_Set, //已经设置了密码
        /**
         * The type's doc calls this the seed state and gives it no rule about setting or entering
         * a password. A switch over PasswordState therefore needs its own branch here rather than
         * folding it into either state above. The trailing comma after the last constant is legal
         * Java and does not require another constant to follow.
         */
        State_Original,//原始状态
    }
}

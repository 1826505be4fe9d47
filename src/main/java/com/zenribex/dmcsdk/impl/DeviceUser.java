/*
 * Runs one device user's calls: cloud or LAN login, logout, device info, firmware, nickname,
 * gateway, error-log download, PTP backup listeners and the scan-login handshake. Each native call
 * goes through the DMNativeAPIs singleton inside NativeTask.run. Int results go to an Outcome, and
 * result objects go to an Action1 that maps null to -1, code 0 to success and any other code c to
 * c + 100000. Both fields are set once in the constructor. loginDevice and loginLANDevice both end
 * in the private login.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IBackupService;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.IRecentService;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.model.AuthCodeResponse;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceInfoResult;
import com.zenribex.dmcsdk.model.DMDeviceNickNameResult;
import com.zenribex.dmcsdk.model.DMDownloadAsync;
import com.zenribex.dmcsdk.model.DMFileTask;
import com.zenribex.dmcsdk.model.DMFwVersionResult;
import com.zenribex.dmcsdk.model.DMLoginResult;
import com.zenribex.dmcsdk.model.DMTutkInfoResult;
import com.zenribex.dmcsdk.service.UserService;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * The user of one device. With a cloud UserService it logs in with an auth code the cloud issues
 * for the device; without one (null) only the LAN login works.
 */
public class DeviceUser implements IDeviceUser {
    /**
     * This must be a DecorateUserService for loginDevice to work. Any other type, or null, makes
     * that method fail with -1.
     */
    private UserService userService;
    /**
     * Only getStorageService reads this, to get the IP. The login methods take their own device
     * argument.
     */
    private DMDevice device;

    public DeviceUser(UserService userService, DMDevice device) {
        this.userService = userService;
        this.device = device;
    }

    /**
     * Asks the cloud for the device's auth code, then logs in with nativeLoginDeviceByAuth(token,
     * authCode). On success the listener gets the device's login token and the auth code.
     */
    @Override
    public void loginDevice(final DMDevice device, final String token, final DeviceLoginListener listener) {
        // instanceof is false for null too, so a missing user service ends here without a
        // NullPointerException.
        if (!(userService instanceof DecorateUserService)) {
            listener.onLoginFailed(-1);
            return;
        }
        ((DecorateUserService) userService).getDeviceAuthCode(device.getUuid(), new DecorateUserService.DeviceAuthCodeListener() {
            @Override
            public void onGetSuccess(AuthCodeResponse.AuthBean bean) {
                // A success callback without a bean still counts as a failed login.
                if (bean == null) {
                    listener.onLoginFailed(-1);
                } else {
                    // The caller's token travels to login as the account argument.
                    login(token, bean.getAuthCode(), listener);
                }
            }

            @Override
            public void onGetFail(int errorCode, String des) {
                // Cloud error codes pass through as they are, unlike native login errors, which
                // get +100000.
                listener.onLoginFailed(errorCode);
            }

            @Override
            public void onGetError(Exception e) {
                listener.onLoginFailed(-1);
            }
        });
    }

    /**
     * Logs in without the cloud: nativeLoginDeviceByAuth with no account and no auth code.
     */
    @Override
    public void loginLANDevice(DMDevice device, DeviceLoginListener listener) {
        // Passing null for both the account and the auth code makes this the LAN path.
        // onLoginSuccess then receives null as the auth code.
        login(null, null, listener);
    }

    /**
     * The status comes from getResult rather than getErrorCode. 0 succeeds, so a native 12 fails
     * as 100012.
     */
    private void login(final String account, final String authCode, final DeviceLoginListener listener) {
        NativeTask.run(new Func0<DMLoginResult>() {
            @Override
            public DMLoginResult call() {
                return DMNativeAPIs.getInstance().nativeLoginDeviceByAuth(account, authCode);
            }
        }, new Action1<DMLoginResult>() {
            @Override
            public void call(DMLoginResult result) {
                if (result == null) {
                    listener.onLoginFailed(-1);
                } else if (result.getResult() == 0) {
                    // The auth code passed back is the one sent in, not one read from the result.
                    listener.onLoginSuccess(result.getToken(), authCode);
                } else {
                    listener.onLoginFailed(result.getResult() + 100000);
                }
            }
        });
    }

    @Override
    public void logoutDevice(final DeviceLogoutListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeLogout();
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onLogoutSuccess();
            }

            @Override
            public void onFailed(int error) {
                listener.onLogoutFailed(error);
            }
        });
    }

    @Override
    public void getDeviceInfo(final DeviceInfoListener listener) {
        NativeTask.run(new Func0<DMDeviceInfoResult>() {
            @Override
            public DMDeviceInfoResult call() {
                return DMNativeAPIs.getInstance().nativeGetDeviceInfo();
            }
        }, new Action1<DMDeviceInfoResult>() {
            @Override
            public void call(DMDeviceInfoResult result) {
                if (result == null) {
                    listener.onGetFailed(-1);
                } else if (result.getErrorCode() == 0) {
                    listener.onGetSuccess(result.getDeviceInfo());
                } else {
                    listener.onGetFailed(result.getErrorCode() + 100000);
                }
            }
        });
    }

    /**
     * The listener hears of state changes through DMNativeAPIs' listenUserStateChange callback,
     * and of whether listening started through onSetSuccess/onSetFailed.
     */
    @Override
    public void setUserStateChangeListener(final String userState, final DMUserStateListener listener) {
        // The same listener goes to the native layer as the receiver of later state changes and is
        // also the target of the registration outcome, so it gets both kinds of callback.
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().listenUserStateChange(userState, listener);
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onSetSuccess();
            }

            @Override
            public void onFailed(int error) {
                listener.onSetFailed(error);
            }
        });
    }

    @Override
    public IStorageService getStorageService() {
        // A new StorageService is built on each call, and a null device gives it a null IP.
        return new StorageService(device == null ? null : device.getIp());
    }

    @Override
    public IBackupService getBackupService() {
        // A new BackupService is returned on each call; no instance is cached.
        return new BackupService();
    }

    /**
     * There is no recent service yet: always null.
     */
    @Override
    public IRecentService getRecentService() {
        return null;
    }

    /**
     * On success the listener gets the version string from DMFwVersionResult. Failures follow the
     * -1 / +100000 scheme.
     */
    @Override
    public void getFwVersion(final FwVersionGetListener listener) {
        NativeTask.run(new Func0<DMFwVersionResult>() {
            @Override
            public DMFwVersionResult call() {
                return DMNativeAPIs.getInstance().nativeGetFWVersion();
            }
        }, new Action1<DMFwVersionResult>() {
            @Override
            public void call(DMFwVersionResult result) {
                if (result == null) {
                    listener.onGetFailed(-1);
                } else if (result.getErrorCode() == 0) {
                    listener.onGetSuccess(result.getVersion());
                } else {
                    listener.onGetFailed(result.getErrorCode() + 100000);
                }
            }
        });
    }

    /**
     * On success the listener gets the nickname from DMDeviceNickNameResult. setDeviceNickName
     * writes the same value back.
     */
    @Override
    public void getDeviceNickName(final NickNameGetListener listener) {
        NativeTask.run(new Func0<DMDeviceNickNameResult>() {
            @Override
            public DMDeviceNickNameResult call() {
                return DMNativeAPIs.getInstance().nativeGetDeviceNickName();
            }
        }, new Action1<DMDeviceNickNameResult>() {
            @Override
            public void call(DMDeviceNickNameResult result) {
                if (result == null) {
                    listener.onGetFailed(-1);
                } else if (result.getErrorCode() == 0) {
                    listener.onGetSuccess(result.getNickName());
                } else {
                    listener.onGetFailed(result.getErrorCode() + 100000);
                }
            }
        });
    }

    @Override
    public void setDeviceNickName(final String nickName, final NickNameSetListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                // The nickname goes to the native call unchecked.
                return DMNativeAPIs.getInstance().nativeSetDeviceNickName(nickName);
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onSetSuccess();
            }

            @Override
            public void onFailed(int error) {
                listener.onSetFailed(error);
            }
        });
    }

    /**
     * On success the listener gets the TUTK info from the result. Failures follow the -1 / +100000
     * scheme.
     */
    @Override
    public void getTutkInfo(final TutkInfoListener listener) {
        NativeTask.run(new Func0<DMTutkInfoResult>() {
            @Override
            public DMTutkInfoResult call() {
                return DMNativeAPIs.getInstance().natvieGetTutukInfo();
            }
        }, new Action1<DMTutkInfoResult>() {
            @Override
            public void call(DMTutkInfoResult result) {
                if (result == null) {
                    listener.onGetFailed(-1);
                } else if (result.getErrorCode() == 0) {
                    listener.onGetSuccess(result.getTutkInfo());
                } else {
                    listener.onGetFailed(result.getErrorCode() + 100000);
                }
            }
        });
    }

    @Override
    public void setGateway(final String gateway, final GatewaySetListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                // The gateway string is passed unchanged, with no format check here.
                return DMNativeAPIs.getInstance().nativeSetGateway(gateway);
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onSetSuccess();
            }

            @Override
            public void onFailed(int error) {
                listener.onSetFailed(error);
            }
        });
    }

    /**
     * Downloads the device's error log to the handler's destination path: type 1 for a manual,
     * 0 for an automatic check. Progress comes as download progress (type 0) under the handler's
     * uid.
     */
    @Override
    public DMFileTask downloadErrorLog(final boolean manual, final DMDownloadAsync handler) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                // The handler is registered before the native download starts, so progress
                // callbacks under its uid find it while the download runs.
                DMNativeAPIs.getInstance().addListen(handler);
                return DMNativeAPIs.getInstance().nativeDownloadLog(manual ? 1 : 0, handler.getDesPath(), handler.getUid());
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                // The handler is unregistered on success and on failure alike, before its listener
                // is told, so a finished download leaves no registration behind.
                DMNativeAPIs.getInstance().removeListen(handler.getUid());
                handler.getDownloadListener().onDownloadSuccess();
            }

            @Override
            public void onFailed(int error) {
                DMNativeAPIs.getInstance().removeListen(handler.getUid());
                handler.getDownloadListener().onDownloadFailed(error);
            }
        });
        // The returned task wraps the same handler whose uid keys the registration.
        return new DMFileTask<>(handler);
    }

    @Override
    public int addPTPBackupListen(DMPTPBackupListener listener) {
        // The returned id is what removePTPBackupListen later takes to drop this listener.
        return DMNativeAPIs.getInstance().attachPTPBackupListener(listener);
    }

    @Override
    public void removePTPBackupListen(int listenerId) {
        // removeListen is the same call that drops error-log download handlers by their uid.
        DMNativeAPIs.getInstance().removeListen(listenerId);
    }

    @Override
    public Subscription initScanLogin(final String equipmentRandomCode, final String equipmentToken, final ScanLoginInitListener initListener) {
        // Unlike the other calls here, the Subscription from NativeTask.run is returned, so the
        // caller can keep it or unsubscribe.
        return NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeInitScanLogin(equipmentRandomCode, equipmentToken);
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                initListener.onInitSuccess();
            }

            @Override
            public void onFailed(int error) {
                initListener.onInitFailed(error);
            }
        });
    }

    @Override
    public void sendAuthCode(final String equipmentRandomCode, final String userTocken, final ScanLoginSendListener sendListener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                // The user token and the random code are both sent as given; sendOutcome reports
                // the result.
                return DMNativeAPIs.getInstance().nativeSendAuthCode(equipmentRandomCode, userTocken);
            }
        }, sendOutcome(sendListener));
    }

    @Override
    public void sendUserInfo(final String equipmentRandomCode, final String userName, final String userHead, final ScanLoginSendListener sendListener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeSendUserInfo(equipmentRandomCode, userName, userHead);
            }
        }, sendOutcome(sendListener));
    }

    /**
     * A new Outcome is built for each send. sendAuthCode and sendUserInfo share it because both
     * report through onSendSuccess and onSendFailed.
     */
    private static NativeTask.Outcome sendOutcome(final ScanLoginSendListener listener) {
        return new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onSendSuccess();
            }

            @Override
            public void onFailed(int error) {
                listener.onSendFailed(error);
            }
        };
    }
}

/*
 * Wraps each device-administration call in one shape: a Func0 makes a single native call through
 * the DMNativeAPIs singleton, and NativeTask carries its result to a handler. Plain int results go
 * to NativeTask.run with an Outcome, which picks onSuccess or onFailed(error). Switch reads go to
 * NativeTask.runState with a StateOutcome that receives onState(boolean). Result objects go to
 * NativeTask.run with an Action1 that checks them here: null fails with -1, errorCode 0 succeeds,
 * and any other code c fails as c + 100000. No state is kept between calls.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.model.DMDefaultSpaceLimitInfo;
import com.zenribex.dmcsdk.model.DMDefaultSpaceLimitInfoResult;
import com.zenribex.dmcsdk.model.DMDiskStatusInfoResult;
import com.zenribex.dmcsdk.model.DMSharedBindUrlResult;
import com.zenribex.dmcsdk.model.DMUsbBackupInfo;
import com.zenribex.dmcsdk.model.DMUsbBackupInfoResult;
import com.zenribex.dmcsdk.model.DMUserSpaceInfo;
import com.zenribex.dmcsdk.model.ZenriBexInfoResult;

import java.util.ArrayList;
import java.util.Arrays;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Administration of the connected device. Switch states travel to and from the native layer as
 * 1 (on) and 0 (off).
 */
public class DeviceManager implements IDeviceManager {

    /**
     * userId reaches the native call unchanged. Whether the int result counts as success is
     * decided inside NativeTask's Outcome handling, and onFailed forwards its error with no offset
     * added here.
     */
    @Override
    public void clearUser(final int userId, final UserClearListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeClearUser(userId);
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onClearSuccess();
            }

            @Override
            public void onFailed(int error) {
                listener.onClearFailed(error);
            }
        });
    }

    /**
     * runState turns the native int into the boolean that onState receives. Both that translation
     * and the failure case are handled in NativeTask, so this method adds no mapping of its own.
     */
    @Override
    public void getSambaStatus(final SambaStatusGetListener listener) {
        NativeTask.runState(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeGetSambaStatus();
            }
        }, new NativeTask.StateOutcome() {
            @Override
            public void onState(boolean on) {
                listener.onGetSuccess(on);
            }

            @Override
            public void onFailed(int error) {
                listener.onGetFailed(error);
            }
        });
    }

    @Override
    public void setSambaStatus(final boolean on, final SambaStatusSetListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                // The boolean is narrowed before the native call: true sends 1 and false sends 0.
                return DMNativeAPIs.getInstance().nativeSetSambaStatus(on ? 1 : 0);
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
     * Trace: errorCode 0 hands the disk status list to onGetSuccess as it is. errorCode 5 becomes
     * onGetFailed(100005), and a null result becomes onGetFailed(-1).
     */
    @Override
    public void getDiskStatusInfos(final DiskStatusInfoListener listener) {
        NativeTask.run(new Func0<DMDiskStatusInfoResult>() {
            @Override
            public DMDiskStatusInfoResult call() {
                return DMNativeAPIs.getInstance().nativeGetDiskStatusInfos();
            }
        }, new Action1<DMDiskStatusInfoResult>() {
            @Override
            public void call(DMDiskStatusInfoResult result) {
                // Null is tested first because calling getErrorCode on a null result would throw
                // inside the handler.
                if (result == null) {
                    listener.onGetFailed(-1);
                } else if (result.getErrorCode() == 0) {
                    listener.onGetSuccess(result.getDiskStatusInfoList());
                } else {
                    // The 100000 offset separates native result codes from the -1 used for a
                    // missing result.
                    listener.onGetFailed(result.getErrorCode() + 100000);
                }
            }
        });
    }

    /**
     * The native call returns a bare array with no error code, so only null counts as failure
     * (-1). An empty array is a success with an empty list.
     */
    @Override
    public void getUserSpaceInfos(final UserSpaceInfoGetListener listener) {
        NativeTask.run(new Func0<DMUserSpaceInfo[]>() {
            @Override
            public DMUserSpaceInfo[] call() {
                return DMNativeAPIs.getInstance().nativeGetUserSpaceInfos();
            }
        }, new Action1<DMUserSpaceInfo[]>() {
            @Override
            public void call(DMUserSpaceInfo[] infos) {
                if (infos == null) {
                    listener.onGetFailed(-1);
                } else {
                    // Arrays.asList is a fixed-size view over the array. Copying it into an
                    // ArrayList gives the listener a list it can add to or remove from.
                    listener.onGetSuccess(new ArrayList<>(Arrays.asList(infos)));
                }
            }
        });
    }

    /**
     * limitPoint is passed as the long it was given, with no range check here.
     */
    @Override
    public void setUserSpace(final int userId, final long limitPoint, final UserSpaceInfoSetListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeSetUserSpace(userId, limitPoint);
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
     * The read follows the null / 0 / +100000 scheme, and setSpaceLimitInfo sends the same
     * DMDefaultSpaceLimitInfo type back.
     */
    @Override
    public void getDefaultSpaceLimitInfo(final DefaultSpaceLimitInfoGetListener listener) {
        NativeTask.run(new Func0<DMDefaultSpaceLimitInfoResult>() {
            @Override
            public DMDefaultSpaceLimitInfoResult call() {
                return DMNativeAPIs.getInstance().nativeGetSpaceLimitInfo();
            }
        }, new Action1<DMDefaultSpaceLimitInfoResult>() {
            @Override
            public void call(DMDefaultSpaceLimitInfoResult result) {
                if (result == null) {
                    listener.onGetFailed(-1);
                } else if (result.getErrorCode() == 0) {
                    listener.onGetSuccess(result.getSpaceLimitInfo());
                } else {
                    listener.onGetFailed(result.getErrorCode() + 100000);
                }
            }
        });
    }

    @Override
    public void setSpaceLimitInfo(final DMDefaultSpaceLimitInfo spaceLimitInfo, final SpaceLimitInfoSetListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                // The object goes to the native call as given, with no field checked or changed
                // here.
                return DMNativeAPIs.getInstance().nativeSetSpaceLimitInfo(spaceLimitInfo);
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
     * This reads the on/off switch for space limits, which is separate from the limit values read
     * by getDefaultSpaceLimitInfo.
     */
    @Override
    public void getSpaceLimitStatus(final SpaceLimitStatusGetListener listener) {
        NativeTask.runState(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeGetSpaceLimitStatus();
            }
        }, new NativeTask.StateOutcome() {
            @Override
            public void onState(boolean on) {
                listener.onGetSuccess(on);
            }

            @Override
            public void onFailed(int error) {
                listener.onGetFailed(error);
            }
        });
    }

    @Override
    public void setSpaceLimitStatus(final boolean on, final SpaceLimitStatusSetListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                // true is sent as 1 and false as 0, matching the value getSpaceLimitStatus reads
                // back as on or off.
                return DMNativeAPIs.getInstance().nativeSetSpaceLimitStatus(on ? 1 : 0);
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
     * The native answer is the state's ordinal in PasswordState; any other value is an error code.
     */
    @Override
    public void getDeviceManagerPasswordState(final String equipmentRandomCode, final DeviceManagerPasswordStateListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeGetAdminPasswordState(equipmentRandomCode);
            }
        }, new Action1<Integer>() {
            @Override
            public void call(Integer ret) {
                // The order of values() sets the mapping, so ret 0 is the first constant and ret 1
                // the second. Reordering PasswordState changes what the native answer means.
                PasswordState[] states = PasswordState.values();
                // Any value outside 0..length-1 counts as a native error. For example, ret -3
                // reaches onGetFailed(99997), and ret equal to states.length reaches it as
                // states.length + 100000.
                if (ret >= 0 && ret < states.length) {
                    listener.onGetSuccess(states[ret]);
                } else {
                    listener.onGetFailed(ret + 100000);
                }
            }
        });
    }

    /**
     * The random code and the password go to the native call together, with neither checked here.
     */
    @Override
    public void setDeviceManagerPassword(final String equipmentRandomCode, final String password, final DeviceManagerPasswordSetListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeSetAdminPassword(equipmentRandomCode, password);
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
     * The device random code stands in for the old password.
     */
    @Override
    public void resetDeviceManagerPassword(final String equipmentRandomCode, final String newPassword, final DeviceManagerPasswordResetListener listener) {
        // Results come back through onResetSuccess and onResetFailed, not the set pair that
        // setDeviceManagerPassword uses.
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeModifyAdminPassword(equipmentRandomCode, newPassword);
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onResetSuccess();
            }

            @Override
            public void onFailed(int error) {
                listener.onResetFailed(error);
            }
        });
    }

    /**
     * On success the listener gets only the URL string from the result. Failures follow the -1 /
     * +100000 scheme.
     */
    @Override
    public void getSharedBindUrl(final SharedBindUrlListener listener) {
        NativeTask.run(new Func0<DMSharedBindUrlResult>() {
            @Override
            public DMSharedBindUrlResult call() {
                return DMNativeAPIs.getInstance().nativeGetSharedBindUrl();
            }
        }, new Action1<DMSharedBindUrlResult>() {
            @Override
            public void call(DMSharedBindUrlResult result) {
                if (result == null) {
                    listener.onGetFailed(-1);
                } else if (result.getErrorCode() == 0) {
                    listener.onGetSuccess(result.getUrl());
                } else {
                    listener.onGetFailed(result.getErrorCode() + 100000);
                }
            }
        });
    }

    /**
     * The remote-bind flag is read through runState, so the listener gets a boolean, not the raw
     * native int.
     */
    @Override
    public void getDeviceRemoteBindEnable(final RemoteBindStatusGetListener listener) {
        NativeTask.runState(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeGetDeviceRemoteBindFlag();
            }
        }, new NativeTask.StateOutcome() {
            @Override
            public void onState(boolean on) {
                listener.onGetSuccess(on);
            }

            @Override
            public void onFailed(int error) {
                listener.onGetFailed(error);
            }
        });
    }

    @Override
    public void setDeviceRemoteBindFlag(final boolean enable, final RemoteBindStatusSetListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                // true is sent as 1 and false as 0.
                return DMNativeAPIs.getInstance().nativeSetDeviceRemoteBindFlag(enable ? 1 : 0);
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
     * The self-start switch is read through runState, the same way as the samba and remote-bind
     * switches.
     */
    @Override
    public void getDeviceSelfStartEnable(final SelfStartStatusGetListener listener) {
        NativeTask.runState(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeGetSelfStartStatus();
            }
        }, new NativeTask.StateOutcome() {
            @Override
            public void onState(boolean on) {
                listener.onGetSuccess(on);
            }

            @Override
            public void onFailed(int error) {
                listener.onGetFailed(error);
            }
        });
    }

    @Override
    public void setDeviceSelfStartFlag(final boolean enable, final SelfStartStatusSetListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                // true is sent as 1 and false as 0.
                return DMNativeAPIs.getInstance().nativeSetSelfStartStatus(enable ? 1 : 0);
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
     * Only the equipment random code is sent; no password passes through this call.
     */
    @Override
    public void loginDeviceManager(final String equipmentRandomCode, final DeviceManagerLoginListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeLoginAdmin(equipmentRandomCode);
            }
        }, new NativeTask.Outcome() {
            @Override
            public void onSuccess() {
                listener.onLoginSuccess();
            }

            @Override
            public void onFailed(int error) {
                listener.onLoginFailed(error);
            }
        });
    }

    /**
     * On success the listener gets the DMUsbBackupInfo held in the result. A null result gives -1,
     * and any other code is offset by 100000.
     */
    @Override
    public void getUsbBackupSettings(final UsbBackupGetListener listener) {
        NativeTask.run(new Func0<DMUsbBackupInfoResult>() {
            @Override
            public DMUsbBackupInfoResult call() {
                return DMNativeAPIs.getInstance().nativeGetUsbBackupSettings();
            }
        }, new Action1<DMUsbBackupInfoResult>() {
            @Override
            public void call(DMUsbBackupInfoResult result) {
                if (result == null) {
                    listener.onGetFailed(-1);
                } else if (result.getErrorCode() == 0) {
                    listener.onGetSuccess(result.getUsbBackupInfo());
                } else {
                    listener.onGetFailed(result.getErrorCode() + 100000);
                }
            }
        });
    }

    /**
     * The same DMUsbBackupInfo type that getUsbBackupSettings delivers is handed to the native
     * call unchanged.
     */
    @Override
    public void setUsbBackupSettings(final DMUsbBackupInfo dmUsbBackupInfo, final UsbBackupSetListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeSetUsbBackupSettings(dmUsbBackupInfo);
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
     * Results come back through the listener's onSetSuccess and onSetFailed pair.
     */
    @Override
    public void rebootDevice(final DeviceRebootListener listener) {
        NativeTask.run(new Func0<Integer>() {
            @Override
            public Integer call() {
                return DMNativeAPIs.getInstance().nativeRootDevice();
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
     * On success the listener gets the sysInfo from the ZenriBexInfoResult. Failures follow the -1
     * / +100000 scheme.
     */
    @Override
    public void getSysInfo(final SysInfoListener listener) {
        NativeTask.run(new Func0<ZenriBexInfoResult>() {
            @Override
            public ZenriBexInfoResult call() {
                return DMNativeAPIs.getInstance().nativeGetSysInfo();
            }
        }, new Action1<ZenriBexInfoResult>() {
            @Override
            public void call(ZenriBexInfoResult result) {
                if (result == null) {
                    listener.onGetFailed(-1);
                } else if (result.getErrorCode() == 0) {
                    listener.onGetSuccess(result.getSysInfo());
                } else {
                    listener.onGetFailed(result.getErrorCode() + 100000);
                }
            }
        });
    }
}

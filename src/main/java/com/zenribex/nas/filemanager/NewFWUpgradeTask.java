/*
 * Starts a device firmware upgrade through the SDK's OTA service for the given IP and forwards
 * each callback to one listener as an UpgradeState, with a percent or error code in the int
 * argument. execute() makes the whole call on the calling thread, and an exception thrown by the
 * call is reported as FAIL with -1.
 */
package com.zenribex.nas.filemanager;

import android.util.Log;

import com.zenribex.dmcsdk.api.IFWOTAService;
import com.zenribex.dmcsdk.model.DMOtaInfo;
import com.zenribex.nas.App;

public class NewFWUpgradeTask {

    private static final String TAG = "UploadUpgradeFileTask";

    private static final int SUCCESS = 0;



    public enum UpgradeState{
        INPROGRESS,
        FAIL,
        SUCCESS,
    }

    /**
     * Every call made in this class passes null as the ErrorCode argument.
     */
    public interface OnFWUpgradeTaskListener {
        void onProgressChanged(UpgradeState state, int errorStatus, ErrorCode errorCode);
    }

    private DMOtaInfo ota;

    private String mIP;

    private OnFWUpgradeTaskListener mOnFWUpgradeTaskListener;

    /**
     * Its default of 0 is what each progress callback returns to the SDK.
     */
    private int mStoped;

    public NewFWUpgradeTask(DMOtaInfo ota, String ip, OnFWUpgradeTaskListener onFWUpgradeTaskListener) {
        this.ota = ota;
        mIP = ip;
        mOnFWUpgradeTaskListener = onFWUpgradeTaskListener;
    }

    public void execute(){
        upgradeFW();
    }

    /**
     * Reports FAIL with -1, the same as an exception thrown by the upgrade call.
     */
    protected void onCancelled() {
        mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.FAIL, -1, null);
    }
    private void upgradeFW(){

        IFWOTAService.UpgradeListener listener = new IFWOTAService.UpgradeListener() {
            @Override
            public void onUpgradeSuccess() {
                Log.i(TAG, "result SUCCESS ");
                // Passes the int constant 0 as the status; it is not an error value.
                mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.SUCCESS,SUCCESS,null);
            }

            @Override
            public int onProgressChange(long totalBytes, long currentBytes) {
                // The multiply happens in long arithmetic before the cast: 3 MB of 12 MB gives 25.
                int pro = (int) (100 * currentBytes / totalBytes);
                System.out.println("upgradeFW pro:" + pro);
                mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.INPROGRESS,pro,null);
                return mStoped;
            }

            @Override
            public void onUpgradeFailed(int errorCode) {
                mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.FAIL,errorCode,null);
            }
        };
        try {
            App.getInstance().getDeviceConnect().getFwOtaService().upgrade(mIP,  listener);
        } catch (Exception e) {
            e.printStackTrace();
            mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.FAIL, -1, null);
        }
    }


    public enum ErrorCode{
        DEVICE_DISCONNECT,
        NETWORK_DISCONNECT,
        FAIL_HEADER,
        FAIL_PROJECT,
        FAIL_LOWPOWER,
        FAIL_MD5,
    }

}

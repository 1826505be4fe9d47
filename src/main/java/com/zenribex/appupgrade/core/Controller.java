/*
 * Runs one upgrade check per instance, started from its constructor: a background connectivity
 * probe, then an optional Wi-Fi-only gate, then an UpgradeCheckTask whose JSON reply is parsed
 * into UpgradeInfo. If an UpgradeInfoListener was given, the parsed reply goes to it and nothing
 * more happens; otherwise a forced or optional upgrade dialog may be shown, and confirming it
 * starts a DownloadTask whose finished file is handed to the package installer through a
 * FileProvider URI. The progress dialog opened in the constructor is closed on each early exit and
 * when the check reply arrives.
 */
package com.zenribex.appupgrade.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.zenribex.appupgrade.R;
import com.zenribex.appupgrade.dialog.UDiskTextViewDialog;
import com.zenribex.appupgrade.dialog.UpdateProgressDialog;
import com.zenribex.appupgrade.listener.AppUpgradeListener;
import com.zenribex.appupgrade.listener.UpgradeInfoListener;
import com.zenribex.appupgrade.model.UpgradeInfo;
import com.zenribex.appupgrade.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Controller {

    private Context context;
    private String project;
    /**
     * When true, a forced upgrade is shown as the optional dialog with a No button, and the flag
     * is also passed to DownloadTask, where it picks the progress dialog constructor.
     */
    boolean ignoreForceUpgrade;
    private boolean runBackgroud, onlyWifi;
    private AppUpgradeListener upgradeListener;
    private UpgradeInfoListener infoListener;

    /**
     * Version entry from the latest valid reply; it is set before either dialog is shown and read
     * again on confirm for the version name and download URL.
     */
    private UpgradeInfo.DataBean.VersionInfoBean mVersionInfo;

    private UpdateProgressDialog mUpdateProgressDialog;

    /**
     * At most one check task and one download task are held; starting a new one stops the previous
     * one first.
     */
    private UpgradeCheckTask mUpdateCheckTask;
    private DownloadTask mDownloadTask;

    private UDiskTextViewDialog updateDialog;

    /**
     * Used by Builder.upgrade; copies the options and starts the check immediately, so creating
     * the object already shows a progress dialog unless running in background, which Android
     * requires to happen on a thread with a Looper.
     */
    Controller(Builder builder) {
        this.context = builder.context;
        this.project = builder.project;
        this.runBackgroud = builder.isRunBackground;
        this.onlyWifi = builder.isOnlyWifi;
        this.upgradeListener = builder.upgradeListener;
        this.ignoreForceUpgrade = builder.isIgnoreForceUpgrade;

        if (!runBackgroud) {
            createUpdateProgressDialog();
        }
        checkInternetAndDoUpdate();
    }

    /**
     * Used by Builder.getUpgradeInfo; ignoreForceUpgrade stays false and upgradeListener stays
     * null here, and the reply is handed to infoListener before any code that reads them.
     */
    Controller(Builder builder, UpgradeInfoListener infoListener) {
        this.context = builder.context;
        this.project = builder.project;
        this.runBackgroud = builder.isRunBackground;
        this.onlyWifi = builder.isOnlyWifi;
        this.infoListener = infoListener;

        if (!runBackgroud) {
            createUpdateProgressDialog();
        }
        checkInternetAndDoUpdate();
    }

    /**
     * Calls NetWorkUtil.manyPing on an IO thread and handles its result on the main thread: true
     * continues to doUpdateChk, false closes the progress dialog and shows a no-network Toast.
     */
    private void checkInternetAndDoUpdate() {

        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Anonymous ArrayList subclass whose instance initializer fills in the hosts to
                // probe.
                List<String> list = new ArrayList<String>(){
                    {
                        add("114.114.114.114");
                        add("www.microsoft.com");
                        add("www.baidu.com");
                    }
                };
                return new NetWorkUtil().manyPing(list);
            }
        }).onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean ret) {
                        if (ret) {
                            doUpdateChk();
                        } else {
                            closeUpdateProgressDialog();
                            Toast.makeText(context, R.string.DM_Seeting_no_connected_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    private void doUpdateChk() {


        // With onlyWifi set, the check stops unless Wi-Fi is connected or connecting, so mobile
        // data alone does not pass even after a successful probe.
        if (onlyWifi && !checkNetworkInfo(context)) {
            closeUpdateProgressDialog();
            Toast.makeText(context, R.string.DM_MDNS_Disconect_WiFi, Toast.LENGTH_SHORT).show();
            return;
        }

        // Stops any earlier check task before a new one replaces it.
        if (mUpdateCheckTask != null) {
            mUpdateCheckTask.stopTask();
            mUpdateCheckTask = null;
        }
        mUpdateCheckTask = new UpgradeCheckTask(context, project, new UpgradeCheckTask.UpdateCheckListener() {
            @Override
            public void getUpdateInfo(String result) {
                // The progress dialog closes as soon as any reply arrives, including a null or
                // unparsable one.
                closeUpdateProgressDialog();

                UpgradeInfo info = null;
                // Gson returns null for a null string and malformed JSON is caught below, so info
                // can be null past this point.
                try {
                    info = new Gson().fromJson(result, UpgradeInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // An info listener takes over completely: it receives info even when null or
                // carrying an error code, and no dialog or Toast follows.
                if (infoListener != null) {
                    infoListener.onGetUpgradeInfo(info);
                    return;
                }

                // Only errorCode 0 with a data block counts as a usable reply; anything else gets
                // the same 'no update' Toast as a current version.
                if (info!=null && info.getErrorCode() == 0 && info.getData() != null) {

                    // force is tested before status, so for example force 1 with status 0 still
                    // shows a dialog.
                    UpgradeInfo.DataBean data = info.getData();
                    //强制升级
                    if (data.getForce() == 1) {

                        mVersionInfo = data.getVersionInfo();
                        // ignoreForceUpgrade turns the forced dialog into the optional one.
                        if(ignoreForceUpgrade){
                            showUpgradeDialog();
                        }else{
                            showForceDialog();
                        }

                        return;
                    }

                    // 有最新版本
                    if (data.getStatus() == 1) {
                        mVersionInfo = data.getVersionInfo();
                        showUpgradeDialog();

                    } else {    // 无最新版本

                        // Background checks stay silent when there is no newer version; foreground
                        // checks show a Toast.
                        if (!runBackgroud) {
                            Toast.makeText(context, R.string.DM_Remind_Set_NoUpdate, Toast.LENGTH_SHORT).show();
                        }
                    }


                } else {
                    if (!runBackgroud) {
                        Toast.makeText(context, R.string.DM_Remind_Set_NoUpdate, Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
        mUpdateCheckTask.execute();
    }

    /**
     * setCancelable(false) and setCanceledOnTouchOutside(false) block back press and outside taps,
     * leaving the single confirm button to close the dialog and start the download.
     */
    private void showForceDialog() {
        final UDiskTextViewDialog forceDialog = new UDiskTextViewDialog(this.context, 1);
        forceDialog.setTitleContent(this.context.getString(R.string.DM_Update_Tips));
        forceDialog.setClickButtonDismiss(true);
        forceDialog.setCancelable(false);
        forceDialog.setCanceledOnTouchOutside(false);
        forceDialog.setContent(this.context.getString(R.string.DM_Update_APP_Upgrade));
        forceDialog.setLeftBtn(this.context.getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                forceDialog.dismiss();

                // stopTask only acts on a RUNNING task, so an earlier download is stopped before
                // the new one starts.
                if (mDownloadTask != null) {
                    mDownloadTask.stopTask();
                    mDownloadTask = null;
                }
                // The installer is launched before onUpgradeSuccess, so success means the install
                // screen was requested, not that installation finished.
                DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
                    @Override
                    public void onDownloadEnd(boolean success, String filePath) {
                        if (success) {
                            startInstall(context, new File(filePath));
                            if (upgradeListener != null) {
                                upgradeListener.onUpgradeSuccess();
                            }
                        } else {
                            if (upgradeListener != null) {
                                upgradeListener.onUpgradeFailed("download fail");
                            }
                        }
                    }
                };
                mDownloadTask = new DownloadTask(context,ignoreForceUpgrade,downloadListener);
                // mVersionInfo was set just before this dialog was shown; DownloadTask names the
                // saved file after the text following the last slash of this URL.
                mDownloadTask.execute(mVersionInfo.getUrl());
            }
        });
        forceDialog.show();
    }

    private void showUpgradeDialog() {
        // The version name is substituted into the DM_Update_Info string with String.format.
        String verName = mVersionInfo.getVersion();
        String title = context.getResources().getString(R.string.DM_Update_Tips);
        String mess = String.format(context.getResources().getString(R.string.DM_Update_Info), verName);
        // Dismisses and drops any earlier optional dialog so only one is on screen.
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
        updateDialog = new UDiskTextViewDialog(context, 2);
        updateDialog.setTitleContent(title);
        updateDialog.setClickButtonDismiss(true);
        updateDialog.setContent(mess);
        // The No button has an empty handler, so declining starts no download and the controller
        // stays idle.
        updateDialog.setLeftBtn(context.getString(R.string.DM_Update_No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        updateDialog.setRightBtn(context.getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mDownloadTask != null) {
                    mDownloadTask.stopTask();
                    mDownloadTask = null;
                }

                DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
                    @Override
                    public void onDownloadEnd(boolean success, String filePath) {
                        if (success) {
                            startInstall(context, new File(filePath));
                            if (upgradeListener != null) {
                                upgradeListener.onUpgradeSuccess();
                            }
                        } else {
                            if (upgradeListener != null) {
                                upgradeListener.onUpgradeFailed("download fail");
                            }
                        }
                    }
                };

                mDownloadTask = new DownloadTask(context,ignoreForceUpgrade,downloadListener);
                mDownloadTask.execute(mVersionInfo.getUrl());
            }
        });
        updateDialog.show();
    }

    /**
     * The content URI comes from the FileProvider whose authority is the package name plus
     * '.fileprovider', which must be declared with a path covering DownloadTask's folder;
     * FLAG_GRANT_READ_URI_PERMISSION lets the installer read the file.
     */
    private void startInstall(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Reads only the Wi-Fi network's state; CONNECTING counts too, so Wi-Fi that is still
     * associating passes the onlyWifi gate.
     */
    private boolean checkNetworkInfo(Context mContext) {
        ConnectivityManager conMan = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes any dialog already shown first, so repeated calls leave a single one on screen.
     */
    private void createUpdateProgressDialog() {
        closeUpdateProgressDialog();
        mUpdateProgressDialog = new UpdateProgressDialog(this.context);
        mUpdateProgressDialog.show();
    }

    private void closeUpdateProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden, which lets every exit path
        // call it.
        if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
            mUpdateProgressDialog.dismiss();
            mUpdateProgressDialog = null;
        }
    }
}

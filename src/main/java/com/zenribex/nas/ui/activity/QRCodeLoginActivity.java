/*
 * Entry screen for QR login. On a fresh create it reads whether a user was authorised before,
 * shows a spinner and, unless the intent asks to skip it, starts the SDK. It then loads the
 * first-time or the returning-user login fragment. That fragment receives true after a successful
 * or skipped start and false after a failed one. An update check runs on every initData. On
 * destroy the QR service's auth requests and scanner are stopped, and two back presses within two
 * seconds exit the app.
 */
package com.zenribex.nas.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.appupgrade.AppUpgrade;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMErrorCode;
import com.zenribex.dmcsdk.api.ISDK;
import com.zenribex.dmcsdk.impl.QRLoginService;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.common.Const;
import com.zenribex.nas.ui.fragment.QRLoginFragment;
import com.zenribex.nas.ui.fragment.QRSecondLoginFragment;
import com.zenribex.nas.util.SpUtil;
import com.ui.custom.snack.CenterSnackTool;
import com.umeng.analytics.MobclickAgent;
import com.victor.loading.rotate.RotateLoading;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.log.XLog;

public class QRCodeLoginActivity extends SupportActivity {
    private static final long WAIT_TIME = 2000L;
    private long touchTime = 0;
    @BindView(R.id.fl_container)
    FrameLayout rlContainer;
    @BindView(R.id.rotate_loading)
    RotateLoading rotateLoading;

    private AccountService accountService;
    private QRLoginService qrLoginService;
    /**
     * Read from preferences on fresh create; it picks QRSecondLoginFragment over QRLoginFragment.
     */
    private boolean hadAuthorized;

    @Override
    public void initData(Bundle savedInstanceState) {
        // All service fields are set only on a fresh create. After recreation they stay null,
        // which is why onDestroy checks qrLoginService.
        if (savedInstanceState == null) {
            boolean isSkipStartService = getIntent().getBooleanExtra("SKIP_START_SERVICE", false);
            accountService = DMCSDK.getInstance().getAccountService();
            qrLoginService = new QRLoginService();
            // The spinner is started only if it is not already running, and every branch below
            // stops it before loading a fragment.
            hadAuthorized = SpUtil.getBoolean(Const.SP_QR, Const.TAG_SP_HAD_AUTHORIZED_USER);

            if (!rotateLoading.isStart()) {
                rotateLoading.start();
            }

            // The SDK start reports back through the listener. Until it answers, the container
            // stays empty under the spinner.
            if (!isSkipStartService) {
                DMCSDK.getInstance().start(new ISDK.DMCSDKStartListener() {
                    @Override
                    public void onStartFailed(int code) {
                        // A disconnect gets the Wi-Fi message, and any other failure shows its raw
                        // code. In either case a login fragment still loads, with false.
                        if (code == DMErrorCode.DM_ERROR_DICONNECTED) {
                            CenterSnackTool.makeSnackbarShow(getString(R.string.DM_MDNS_Disconect_WiFi), rlContainer);
                        } else {
                            CenterSnackTool.makeSnackbarShow("sdk start error：" + code, rlContainer);
                        }

                        rotateLoading.stop();
                        if (!hadAuthorized) {
                            loadRootFragment(R.id.fl_container, QRLoginFragment.newInstance(false));
                        } else {
                            loadRootFragment(R.id.fl_container, QRSecondLoginFragment.newInstance(false));
                        }
                    }

                    @Override
                    public void onStartSuccess() {
                        XLog.d("start onStartSuccess");
                        rotateLoading.stop();
                        if (!hadAuthorized) {
                            loadRootFragment(R.id.fl_container, QRLoginFragment.newInstance(true));
                        } else {
                            loadRootFragment(R.id.fl_container, QRSecondLoginFragment.newInstance(true));
                        }
                    }
                });
            } else {
                // Skipping the start is treated like a successful start, so the fragment gets
                // true.
                rotateLoading.stop();
                if (!hadAuthorized) {
                    loadRootFragment(R.id.fl_container, QRLoginFragment.newInstance(true));
                } else {
                    loadRootFragment(R.id.fl_container, QRSecondLoginFragment.newInstance(true));
                }
            }
        }

        // 检查软件更新
        AppUpgrade.with(this)
                .project("AirNasTV", true)
                .upgrade();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_login;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null after a recreated instance, since the service is only built on a fresh create.
        if (qrLoginService != null) {
            qrLoginService.setRequestQRAuthStop();
            qrLoginService.setQRScanRelease();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // touchTime starts at 0, so the first press only shows the toast. A second press within
        // 2000 ms exits, and a later one restarts the window.
        if (System.currentTimeMillis() - touchTime < WAIT_TIME) {
            App.getInstance().exitAppList();
            finish();
        } else {
            touchTime = System.currentTimeMillis();
            Toast.makeText(QRCodeLoginActivity.this, R.string.DM_MainAc_Toast_Key_Back_Quit, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Runs QR login as a sequence: requestQRCode resets state, starts DMCSDK when needed, fetches an
 * authorisation URL, draws it as a bitmap, and listenAuth then subscribes to three SDK streams
 * keyed by the auth id. The first token to arrive is exchanged by login for a sub refresh token
 * and then an access token, after which a UserService is installed in App and MainActivity
 * replaces this activity. Failures and the expiry timer all end in stopListening plus showInvalid,
 * which leaves the refresh button focused. View work from SDK threads goes through the main-thread
 * handler and is skipped once the view is gone.
 */
package com.zenribex.nas.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IQRLoginService;
import com.zenribex.dmcsdk.api.ISDK;
import com.zenribex.dmcsdk.exception.SdkNotStartException;
import com.zenribex.dmcsdk.impl.QRLoginService;
import com.zenribex.dmcsdk.model.AccessToken;
import com.zenribex.dmcsdk.model.QRAuth;
import com.zenribex.dmcsdk.model.RefreshToken;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.dmcsdk.service.UserService;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.common.Const;
import com.zenribex.nas.ui.activity.MainActivity;
import com.zenribex.nas.util.SpUtil;
import com.ui.custom.snack.CenterSnackTool;
import com.victor.loading.rotate.RotateLoading;

import java.util.EnumMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscription;

/**
 * First-time login. The account server's authorisation URL is shown as a QR code; the phone app
 * scans it and authorises this box. The token that arrives is exchanged like a stored one in
 * QRSecondLoginFragment, the account is stored for the next start and MainActivity opens. A code
 * that expires or fails is replaced through btn_refresh_qr; tv_LAN_scan skips the account and
 * uses the devices of the local network.
 */
public class QRLoginFragment extends SupportFragment {

    /**
     * Values sent with the authorisation request: a TV box running Android.
     */
    private static final int PLATFORM_TYPE_TV = 2;
    private static final int OS_ANDROID = 1;
    /**
     * Side length in pixels requested from the QR writer.
     */
    private static final int QR_SIZE = 400;

    @BindView(R.id.iv_qr_code)
    ImageView ivQRCode;
    @BindView(R.id.rl_qr_invalid)
    RelativeLayout rlQRInvalid;
    @BindView(R.id.btn_refresh_qr)
    Button btnRefreshQR;
    @BindView(R.id.tv_qr_tip)
    TextView tvInvaildTip;
    @BindView(R.id.tv_qr_tip2)
    TextView tvBottomTip;
    @BindView(R.id.iv_shadow)
    ImageView ivShadowBack;
    @BindView(R.id.rotate_loading)
    RotateLoading rotateLoading;
    @BindView(R.id.iv_logo_content)
    ImageView ivLogoContent;
    @BindView(R.id.iv_scan_logo)
    ImageView ivScanLogo;
    @BindView(R.id.ll_qr_content)
    LinearLayout llQRContent;

    /**
     * Copied from the arguments and set true after a successful start, so a refresh does not start
     * the SDK again.
     */
    private boolean sdkStarted;
    private AccountService accountService;
    private IQRLoginService qrLoginService;
    /**
     * Set by listenAuth; stopListening unsubscribes and nulls all three, and tells the service to
     * stop only if at least one was set.
     */
    private Subscription authStartSub;
    private Subscription authSub;
    private Subscription userInfoSub;
    /**
     * Set once a token has arrived, so a second one or a late expiry does not start over.
     */
    private boolean authorised;
    /**
     * Bound to the main looper, so posts from SDK callbacks and the expiry timer both touch views
     * on the UI thread; onDestroyView clears every message it holds.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted for the code's lifetime and removed when a token arrives, when listening stops, or
     * when the view is destroyed.
     */
    private final Runnable expireRunnable = new Runnable() {
        @Override
        public void run() {
            stopListening();
            showInvalid(R.string.DM_Scan_QR_Expired);
        }
    };

    /**
     * sdkStarted says whether the caller already started DMCSDK; when false, this fragment starts
     * it before asking for a code.
     */
    public static QRLoginFragment newInstance(boolean sdkStarted) {
        // Kept in the arguments, which Android restores when it recreates the fragment.
        Bundle args = new Bundle();
        args.putBoolean("SdkStarted", sdkStarted);
        QRLoginFragment fragment = new QRLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_login;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        sdkStarted = getArguments().getBoolean("SdkStarted");
        accountService = DMCSDK.getInstance().getAccountService();
        // One service instance per view; stopListening later calls setRequestQRAuthStop on this
        // same instance.
        qrLoginService = new QRLoginService();
        requestQRCode();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh_qr:
                requestQRCode();
                break;
            case R.id.tv_LAN_scan:
                // As btn_LAN_scan of QRSecondLoginFragment: no account, the LAN's devices.
                SpUtil.put(Const.SP_QR, Const.TAG_SP_HAD_AUTHORIZED_USER, false);
                startActivity(new Intent(_mActivity, MainActivity.class));
                // Finishing removes the login screen from the back stack, so Back from
                // MainActivity does not return here.
                _mActivity.finish();
                break;
        }
    }

    /**
     * Starts the SDK first when it is not running, since the authorisation arrives through it.
     */
    private void requestQRCode() {
        // Cancels any pending URL request and the listeners of the previous code before asking for
        // a new one.
        accountService.cancleGetQRAuthUrl();
        stopListening();
        // Cleared so the next token is accepted; it stays true until the next refresh.
        authorised = false;
        showLoading();
        if (sdkStarted) {
            getAuthUrl();
        } else {
            // A failed start ends in the invalid state, so the refresh button retries the whole
            // start.
            DMCSDK.getInstance().start(new ISDK.DMCSDKStartListener() {
                @Override
                public void onStartSuccess() {
                    sdkStarted = true;
                    getAuthUrl();
                }

                @Override
                public void onStartFailed(int code) {
                    showInvalid(R.string.DM_Scan_QR_Get_Fail);
                }
            });
        }
    }

    private void getAuthUrl() {
        accountService.getQRAuthUrl(PLATFORM_TYPE_TV, OS_ANDROID, new AccountService.GetAuthUrlListener() {
            @Override
            public void onGetSuccess(QRAuth qrAuth) {
                // The answer can arrive after the view is destroyed; nothing is then drawn or
                // listened for.
                if (getView() == null) {
                    return;
                }
                // A null or empty URL, or an encoding error, gives null and counts as a failed
                // fetch.
                Bitmap code = createQRBitmap(qrAuth.getAuthUrl());
                if (code == null) {
                    showInvalid(R.string.DM_Scan_QR_Get_Fail);
                    return;
                }
                showQRCode(code);
                listenAuth(qrAuth);
            }

            @Override
            public void onGetFail(int errorCode, String errorMessage) {
                showInvalid(R.string.DM_Scan_QR_Get_Fail);
            }

            @Override
            public void onGetError(Exception e) {
                showInvalid(R.string.DM_Scan_QR_Get_Fail);
            }
        });
    }

    /**
     * Waits for the phone's answer to this code: its account's nickname and picture, and the
     * token that authorises this box. The callbacks come on the SDK's thread.
     */
    private void listenAuth(QRAuth qrAuth) {
        String authId = qrAuth.getAuthID();
        authStartSub = qrLoginService.setRequestQRAuthStart(authId, Build.MODEL, new IQRLoginService.RequestQRAuthStartListener() {
            @Override
            public void onQRAuthStartSuccess() {
            }

            @Override
            public void onQRAuthStartFailed(int error) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        stopListening();
                        showInvalid(R.string.DM_Scan_QR_Get_Fail);
                    }
                });
            }
        });
        // Nickname and picture are stored as soon as they arrive, before any token, so they remain
        // saved even if login later fails; this callback touches no views, so it skips
        // onMainThread.
        userInfoSub = qrLoginService.setQRUserInfoListener(authId, new IQRLoginService.QRUserInfoListener() {
            @Override
            public void onQRUserInfoRequest(String nickName, String headImgUrl) {
                SpUtil.put(Const.SP_QR, Const.TAG_SP_NICKNAME, nickName);
                SpUtil.put(Const.SP_QR, Const.TAG_SP_IMAGE_URL, headImgUrl);
            }

            @Override
            public void onQRUserInfoSuccess() {
            }

            @Override
            public void onQRUserInfoFailed(int error) {
            }
        });
        authSub = qrLoginService.setQRAuthListener(authId, new IQRLoginService.QRAuthListener() {
            @Override
            public void onQRAuthRequest(final String token) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // authorised is only read and written on the main thread, so two tokens
                        // posted back to back cannot both pass this check.
                        if (!authorised) {
                            authorised = true;
                            // The expiry timer stops before login, so the code cannot be greyed
                            // out while tokens are exchanged.
                            handler.removeCallbacks(expireRunnable);
                            rotateLoading.start();
                            login(token);
                        }
                    }
                });
            }

            @Override
            public void onQRAuthSuccess() {
            }

            @Override
            public void onQRAuthFailed(int error) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        stopListening();
                        showInvalid(R.string.DM_Scan_QR_Get_Fail);
                    }
                });
            }
        });
        // The value is in seconds, since postDelayed takes milliseconds: 120 becomes a 120000 ms
        // delay. With zero or less no timer runs, and the code stays until a listener fails or a
        // new one is requested.
        if (qrAuth.getExprect() > 0) {
            handler.postDelayed(expireRunnable, qrAuth.getExprect() * 1000);
        }
    }

    /**
     * The token from the phone buys this box a sub refresh token of its own, stored for the next
     * start (QRSecondLoginFragment reads it), and that one an access token for this session.
     */
    private void login(String token) {
        // The listeners stay attached during the exchange; only success or loginFailed calls
        // stopListening.
        accountService.getSubRefreshTokenByRefreshToken(token, new AccountService.GetSubRefreshTokenListener() {
            @Override
            public void onGetSuccess(RefreshToken refreshToken) {
                // The sub refresh token is saved before the access token is requested, so it is
                // kept even if that second step fails.
                SpUtil.putSimple(_mActivity, Const.TAG_SP_SUBREFRESH_TOKEN, refreshToken.getRefreshToken());
                accountService.getAccessTokenByRefreshToken(refreshToken.getRefreshToken(), new AccountService.GetAccessTokenListener() {
                    @Override
                    public void onGetSuccess(AccessToken accessToken) {
                        try {
                            // A SdkNotStartException here is reported as a failure without a code.
                            UserService userService = DMCSDK.getInstance().createUserServiceByAccessToken(accessToken.getAccessToken());
                            App.getInstance().setUserService(userService);
                            // Records that an account login exists; the LAN choice in onClick sets
                            // the same key to false.
                            SpUtil.put(Const.SP_QR, Const.TAG_SP_HAD_AUTHORIZED_USER, true);
                            stopListening();
                            startActivity(new Intent(_mActivity, MainActivity.class));
                            _mActivity.finish();
                        } catch (SdkNotStartException e) {
                            loginFailed(null);
                        }
                    }

                    @Override
                    public void onGetFail(int errorCode, String errorMessage) {
                        loginFailed(errorCode);
                    }

                    @Override
                    public void onGetError(Exception e) {
                        loginFailed(null);
                    }
                });
            }

            @Override
            public void onGetFail(int errorCode, String errorMessage) {
                loginFailed(errorCode);
            }

            @Override
            public void onGetError(Exception e) {
                loginFailed(null);
            }
        });
    }

    /**
     * code is null for exceptions and SDK errors, and the message then shows no number; with code
     * 401 it reads the message followed by " : 401".
     */
    private void loginFailed(Integer code) {
        stopListening();
        // Listeners are dropped before the view check, so they stop even when the screen is
        // already gone.
        if (getView() == null) {
            return;
        }
        String msg = getString(R.string.DM_Scan_QR_Login_Fail);
        CenterSnackTool.makeSnackbarShow(code == null ? msg : msg + " : " + code, getView());
        showInvalid(R.string.DM_Scan_QR_Login_Fail);
    }

    private void showLoading() {
        if (!rotateLoading.isStart()) {
            rotateLoading.start();
        }
        // INVISIBLE instead of GONE keeps the code's space in the layout, so nothing shifts while
        // it loads.
        ivQRCode.setVisibility(View.INVISIBLE);
        ivLogoContent.setVisibility(View.INVISIBLE);
        ivShadowBack.setVisibility(View.GONE);
        rlQRInvalid.setVisibility(View.GONE);
    }

    private void showQRCode(Bitmap code) {
        rotateLoading.stop();
        ivQRCode.setImageBitmap(code);
        ivQRCode.setVisibility(View.VISIBLE);
        ivLogoContent.setVisibility(View.VISIBLE);
        ivShadowBack.setVisibility(View.GONE);
        rlQRInvalid.setVisibility(View.GONE);
    }

    /**
     * Greys the code out and offers a new one; focus goes to the button so OK fetches it.
     */
    private void showInvalid(int tipRes) {
        // Several asynchronous failure paths lead here, so it returns quietly when the view no
        // longer exists.
        if (getView() == null) {
            return;
        }
        rotateLoading.stop();
        // The old code stays in ivQRCode under the shadow; only showLoading, called from
        // requestQRCode, hides it.
        ivShadowBack.setVisibility(View.VISIBLE);
        tvInvaildTip.setText(tipRes);
        rlQRInvalid.setVisibility(View.VISIBLE);
        btnRefreshQR.requestFocus();
    }

    private void stopListening() {
        handler.removeCallbacks(expireRunnable);
        boolean listening = false;
        // A subscription that was set counts as listening even if it has already been
        // unsubscribed.
        for (Subscription sub : new Subscription[]{authStartSub, authSub, userInfoSub}) {
            if (sub != null) {
                listening = true;
                if (!sub.isUnsubscribed()) {
                    sub.unsubscribe();
                }
            }
        }
        // Nulling the fields means a second call skips setRequestQRAuthStop, since several failure
        // paths and onDestroyView all call this.
        authStartSub = authSub = userInfoSub = null;
        if (listening) {
            qrLoginService.setRequestQRAuthStop();
        }
    }

    /**
     * SDK callbacks route view work through here: r runs later on the main thread and is dropped
     * if the view is gone by then.
     */
    private void onMainThread(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    r.run();
                }
            }
        });
    }

    /**
     * Black modules on white, one module of quiet zone.
     */
    private static Bitmap createQRBitmap(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // survives the logo over the centre
        try {
            // The writer scales the matrix to at least 400 by 400, so width and height are taken
            // from the result, not from the module count.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: pixel (x, y) goes to index y * width + x, so (3, 2) in a
                    // 400-wide matrix lands at 803.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the URL request and every listener, then clears all pending posts, including
        // queued onMainThread runnables, before the views go.
        accountService.cancleGetQRAuthUrl();
        stopListening();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}

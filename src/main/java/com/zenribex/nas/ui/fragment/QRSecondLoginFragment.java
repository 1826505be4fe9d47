/*
 * Shows the remembered account's nickname and avatar and lets the user log in again with a stored
 * token, switch account, or go to LAN scanning. initData reads the start-up flag from the
 * arguments and the cached profile from preferences, and starts the SDK if it was not running. The
 * login listener starts the SDK again on demand if the flag is still false. A successful login
 * trades the stored sub refresh token for a refresh token, then for an access token, builds a user
 * service, stores it on the application and opens the main activity. If the first exchange fails,
 * the authorized-user flag is cleared and this screen is replaced with the QR login screen.
 */
package com.zenribex.nas.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.ISDK;
import com.zenribex.dmcsdk.exception.SdkNotStartException;
import com.zenribex.dmcsdk.model.AccessToken;
import com.zenribex.dmcsdk.model.RefreshToken;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.dmcsdk.service.UserService;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.common.Const;
import com.zenribex.nas.ui.activity.MainActivity;
import com.zenribex.nas.util.SpUtil;
import com.ui.custom.snack.CenterSnackTool;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import me.yokeyword.fragmentation.SupportFragment;

public class QRSecondLoginFragment extends SupportFragment{

    @BindView(R.id.img_user)
    CircleImageView avatarView;
    @BindView(R.id.tv_nickname)
    TextView tvNickName;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_change_account)
    TextView btnChangeAccount;
    @BindView(R.id.btn_LAN_scan)
    Button btnLANScan;
    private AccountService accountService;
    /**
     * The SDK start callbacks write this flag and the click listeners read it, so it holds the
     * latest start result reported so far. Its first value is the argument passed to newInstance.
     */
    private boolean sdkStarted;

    public static QRSecondLoginFragment newInstance(boolean sdkStarted) {
        Bundle args = new Bundle();
        args.putBoolean("SdkStarted", sdkStarted);
        QRSecondLoginFragment fragment = new QRSecondLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_second_login;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The arguments are set only through newInstance, and a missing key reads as false.
        sdkStarted = getArguments().getBoolean("SdkStarted");
        String nickName = SpUtil.get(Const.SP_QR, Const.TAG_SP_NICKNAME);
        String imageUrl = SpUtil.get(Const.SP_QR, Const.TAG_SP_IMAGE_URL);
        accountService = DMCSDK.getInstance().getAccountService();

        // If the cached values are empty or missing, the layout's default name and image stay in
        // place.
        if (!TextUtils.isEmpty(nickName))
            tvNickName.setText(nickName);
        if (!TextUtils.isEmpty(imageUrl))
            Glide.with(_mActivity).load(imageUrl).into(avatarView);

        btnChangeAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        btnLANScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authorized-user flag is cleared before leaving, so the remembered-user state
                // is dropped when the user goes to LAN scanning.
                SpUtil.put(Const.SP_QR, Const.TAG_SP_HAD_AUTHORIZED_USER, false);
                Intent intent = new Intent(_mActivity, MainActivity.class);
                startActivity(intent);
                _mActivity.finish();
            }
        });


        // Both branches attach the same two listeners, and only the else branch starts the SDK. A
        // tap made before the start reports back still sees sdkStarted as false, so the login
        // listener starts the SDK again itself.
        if (sdkStarted) {
            btnLogin.setOnClickListener(LoginClickListener);
            btnChangeAccount.setOnClickListener(changeAccountListener);
        }  else {
            btnLogin.setOnClickListener(LoginClickListener);
            btnChangeAccount.setOnClickListener(changeAccountListener);
            DMCSDK.getInstance().start(new ISDK.DMCSDKStartListener() {
                @Override
                public void onStartFailed(int code) {
                    CenterSnackTool.makeSnackbarShow("DMSDK start 失败：" + code, getView());
                    sdkStarted = false;
                }

                @Override
                public void onStartSuccess() {
                    sdkStarted = true;
                }
            });
        }
    }

    /**
     * This listener is a field initialised when the fragment is constructed, so it exists before
     * initData attaches it.
     */
    View.OnClickListener LoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If startup fails, the snackbar shows the error code, the flag stays false, and the
            // next tap tries to start again. Only onStartSuccess goes on to gotoMain.
            if (!sdkStarted) {
                // SDK 未启动时先启动，成功后再登录
                DMCSDK.getInstance().start(new ISDK.DMCSDKStartListener() {
                    @Override
                    public void onStartFailed(int code) {
                        CenterSnackTool.makeSnackbarShow("DMSDK start 失败：" + code, getView());
                        sdkStarted = false;
                    }

                    @Override
                    public void onStartSuccess() {
                        sdkStarted = true;
                        gotoMain();
                    }
                });
            } else {
                gotoMain();
            }
        }
    };

    /**
     * Two asynchronous calls are chained: the stored sub refresh token is traded for a refresh
     * token, and that token is traded for an access token. Nothing happens after the call returns;
     * every result arrives in the listeners.
     */
    private void gotoMain() {
        MobclickAgent.onEvent(_mActivity, "Login_LAN");
        accountService.getSubRefreshTokenByRefreshToken(SpUtil.getSimple(_mActivity, Const.TAG_SP_SUBREFRESH_TOKEN), new AccountService.GetSubRefreshTokenListener() {
            @Override
            public void onGetSuccess(RefreshToken refreshToken) {
                accountService.getAccessTokenByRefreshToken(refreshToken.getRefreshToken(), new AccountService.GetAccessTokenListener() {

                    @Override
                    public void onGetSuccess(AccessToken accessToken) {
                        try {
                            // If this call throws SdkNotStartException, only the stack trace is
                            // printed and the screen stays open.
                            UserService userService = DMCSDK.getInstance().createUserServiceByAccessToken(accessToken.getAccessToken());
                            App.getInstance().setUserService(userService);
                            Intent intent = new Intent(_mActivity, MainActivity.class);
                            startActivity(intent);
                            _mActivity.finish();
                        } catch (SdkNotStartException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onGetFail(int code, String message) {
                        CenterSnackTool.makeSnackbarShow(getString(R.string.DM_Scan_QR_Login_Fail) + " : " + code, getView());
                    }

                    @Override
                    public void onGetError(Exception e) {
                        CenterSnackTool.makeSnackbarShow(getString(R.string.DM_Scan_QR_Login_Fail), getView());
                    }
                });
            }

            @Override
            public void onGetFail(int code, String message) {
                // The message is shown on the activity's container instead of this fragment's view
                // because startWithPop replaces this fragment straight afterwards.
                CenterSnackTool.makeSnackbarShow(getString(R.string.DM_Scan_QR_Login_Fail) + " : " + code, _mActivity.findViewById(R.id.fl_container));
                SpUtil.put(Const.SP_QR, Const.TAG_SP_HAD_AUTHORIZED_USER, false);
                startWithPop(QRLoginFragment.newInstance(true));
            }

            @Override
            public void onGetError(Exception e) {
                CenterSnackTool.makeSnackbarShow(getString(R.string.DM_Scan_QR_Login_Fail), _mActivity.findViewById(R.id.fl_container));
                SpUtil.put(Const.SP_QR, Const.TAG_SP_HAD_AUTHORIZED_USER, false);
                startWithPop(QRLoginFragment.newInstance(true));
            }
        });
    }

    View.OnClickListener changeAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SpUtil.put(Const.SP_QR, Const.TAG_SP_HAD_AUTHORIZED_USER, false);
            if (sdkStarted) {
                startWithPop(QRLoginFragment.newInstance(true));
            } else {
                startWithPop(QRLoginFragment.newInstance(false));
            }

        }
    };
}

/*
 * Runs the main screen. It hosts AllFilesPager as its only child tab and keeps a slide-in side
 * menu with settings and logout entries. Remote keys and touches go to the child or to that menu.
 * A connectivity receiver and NetWorkStatuEvent on the bus handle network loss: the host is
 * cleared and this screen is replaced by DeviceBindFragment, or the switch waits for onResume
 * while state is saved. An AodPlayer status listener opens or closes MusicPlayerFragment. initData
 * sets up the receiver, the listener and, when online, FileTaskService, and onDestroyView tears
 * those three down.
 */
package com.zenribex.nas.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dmairdisk.aodplayer.api.AodPlayer;
import com.dmairdisk.aodplayer.dialog.MusicPlayerDialog;
import com.zenribex.appupgrade.dialog.UDiskTextViewDialog;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.common.Const;
import com.zenribex.nas.broadcastreciver.GlobalNetWorkListener;
import com.zenribex.nas.event.NetWorkStatuEvent;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.filemanager.FileTaskService;
import com.zenribex.nas.ui.activity.QRCodeLoginActivity;
import com.zenribex.nas.util.SpUtil;
import com.zenribex.nas.util.WifiUtil;
import com.ui.custom.viewgroup.HandleEventRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.functions.Action1;

public class MainFragment extends SupportFragment {
    public static final int FIRST = 0;
    /**
     * Child fragment slots. Only index FIRST is ever filled, with the AllFilesPager that gets keys
     * first in onKeyDown.
     */
    private SupportFragment[] mFragments = new SupportFragment[4];
    @BindView(R.id.rlyt_mian_menu)
    RelativeLayout rlyt_mian_menu;
    @BindView(R.id.rtly_mian_setting)
    LinearLayout rtly_mian_setting;
    @BindView(R.id.rtly_mian_logout)
    LinearLayout llMainlogout;
    @BindView(R.id.btn_music)
    ImageButton btn_music;
    @BindView(R.id.tv_main_bottom_menu)
    TextView tv_main_bottom_menu;
    private MusicPlayerDialog mMusicPlayerDialog;
    private Animation animHide;
    private Animation animShow;

    private GlobalNetWorkListener mReceiver;
    /**
     * Set in onSaveInstanceState. While true, handlerNetWorkStatu skips navigation and onResume
     * rechecks the network instead. onResume clears it only once a connection is present.
     */
    boolean mIsSaved = false;
    private boolean mOffLine;
    private UDiskTextViewDialog mLogoutDialog;

    /**
     * Leaves out the OFFLINE key, so initData reads false and the screen runs online.
     */
    public static MainFragment newInstance() {
        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static MainFragment newInstance(boolean offLine) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offLine);

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mOffLine = getArguments().getBoolean("OFFLINE");
        animHide = AnimationUtils.loadAnimation(getContext(), R.anim.right_slide_hide_bar_hide);
        animShow = AnimationUtils.loadAnimation(getContext(), R.anim.right_slide_hide_bar_show);
        // Only the hide animation has a listener: the menu must stay visible while it slides out
        // and becomes GONE when it ends, whereas showing sets VISIBLE before animating.
        animHide.setAnimationListener(new AnimationInListener());
        ((HandleEventRelativeLayout) getView().findViewById(R.id.hrl_main_content)).setListener(new OnInterceptTouchEventListener());

        // On first creation the child is built and loaded. After a restore the child already
        // exists, so it is only looked up, which avoids a second AllFilesPager.
        if (savedInstanceState == null) {
            mFragments[FIRST] = AllFilesPager.newInstance(mOffLine);

            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST]);
        } else {
            // 这里我们需要拿到mFragments的引用
            mFragments[FIRST] = findChildFragment(AllFilesPager.class);
        }
        //设置网络监听器，处理断网事件,返回主页和登录页
        mReceiver = new GlobalNetWorkListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity and unregistered in onDestroyView; the two calls must stay
        // paired.
        _mActivity.registerReceiver(mReceiver, filter);
        Subscription subscription = BusProvider.getBus().toObservable(NetWorkStatuEvent.class).subscribe(new Action1<NetWorkStatuEvent>() {
            @Override
            public void call(NetWorkStatuEvent event) {
                handlerNetWorkStatu(event);
            }
        });
        mSubscriptions.add(subscription);
        // Stores the listener cookie that onDestroyView passes back to remove the same listener.
        initAodPlayer();
        if (!mOffLine) {
            //开启后台传输进行
            _mActivity.startService(new Intent(_mActivity, FileTaskService.class));
        }
    }

    /**
     * AllFilesPager gets each key first, and only keys it does not consume reach the menu. MENU
     * always toggles the menu and is consumed. LEFT, UP and DOWN are consumed only when
     * menuFocusChange returns true, and any other key is returned unconsumed. For example,
     * DPAD_DOWN with the menu hidden and idle returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean status = false;
        if (mFragments[FIRST] != null) status = mFragments[FIRST].onKeyDown(keyCode, event);

        if (!status) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                onMenuClick();
                status = true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    status = menuFocusChange();
            }
        }
        return status;
    }

    /**
     * Hides the menu view only after the slide-out ends, so the animation stays visible while it
     * plays.
     */
    class AnimationInListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            rlyt_mian_menu.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Moves focus from settings to logout, and from anything else, logout included, back to
     * settings, so two presses return to the start. It returns false only when both animations are
     * idle and the menu is hidden.
     */
    public boolean menuFocusChange() {
        // while the menu animation is running the key is consumed
        boolean status = true;
        if(!animHide.hasStarted()||animHide.hasEnded()) {
            if(!animShow.hasStarted()||animShow.hasEnded()) {
                if (rlyt_mian_menu.getVisibility() == View.VISIBLE) {
                    if (rtly_mian_setting.isFocused()) {
                        // requestFocusFromTouch leaves touch mode first, so the entry shows focus
                        // even after touch input.
                        llMainlogout.requestFocusFromTouch();
                        llMainlogout.requestFocus();
                        llMainlogout.invalidate();
                    } else {
                        rtly_mian_setting.requestFocus();
                    }
                } else {
                    status = false;
                }
            }
        }
        return status;
    }


    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
        // Connectivity is rechecked here because handlerNetWorkStatu skipped navigation while
        // saved. With no network, and a MainFragment still in the stack, the stack is popped to it
        // and DeviceBindFragment takes its place. With a network the flag is cleared.
        if (mIsSaved) {
            boolean isConnet = WifiUtil.isConnetNet(getContext());
            if (!isConnet) {
                MainFragment findFragment = findFragment(MainFragment.class);
                if (findFragment != null) {
                    popTo(MainFragment.class, false, new Runnable() {
                        @Override
                        public void run() {
                            startWithPop(DeviceBindFragment.newInstance());
                        }
                    });
                }
            }else {
                mIsSaved = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Only DISCONNECTED acts. The host in App is cleared every time, but the pop and switch to
     * DeviceBindFragment happen only while state is not saved; otherwise onResume does them later.
     */
    public void handlerNetWorkStatu(NetWorkStatuEvent event) {
        switch (event.statu) {
            case DISCONNECTED:
                App.getInstance().setHost(null);
                if (!mIsSaved) {
                    popTo(MainFragment.class, false);
                    startWithPop(DeviceBindFragment.newInstance());
                }


                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mIsSaved = true;
    }

    private long cookie_status;

    private void initAodPlayer() {

        cookie_status = AodPlayer.getInstance().addAodPlayerStatusListener(new AodPlayer.OnAodPlayerStatusListener() {
            @Override
            public void status(int status) {
                System.out.println("mMUSIC STATUS:" + status);
                // Status 0 pops back here only when MusicPlayerFragment is on top. Status 1 opens
                // it unless it is already on top or FileOperationHelper.musicPlayInSlide is set,
                // so repeated status 1 reports do not stack copies.
                if (status == 0) {
                    if("MusicPlayerFragment".equals(getTopFragment().getTag())){
                        popTo(MainFragment.class, false);
                    }

                } else if (status == 1) {
                    if (!"MusicPlayerFragment".equals(getTopFragment().getTag()) && !FileOperationHelper.musicPlayInSlide)
                        start(MusicPlayerFragment.newInstance(), 1);
                }
            }
        });
    }


    /**
     * Undoes initData: receiver, player listener, then FileTaskService, which is stopped even in
     * offline mode where it was never started.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解除网络监听
        if (mReceiver != null)
            _mActivity.unregisterReceiver(mReceiver);

        //删除状态监听器
        AodPlayer.getInstance().removeAodPlayerStatusListener(cookie_status);

        //销毁后台传输ASNTASK
        _mActivity.stopService(new Intent(_mActivity, FileTaskService.class));
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("test onstop");
    }

    /**
     * Settings opens SettingsFragment and, 200 ms later, calls onMenuClick. That call toggles the
     * menu, which hides it if still shown, and does nothing if an animation is running.
     */
    @OnClick({R.id.rtly_mian_setting, R.id.btn_music, R.id.rtly_mian_logout})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_music:
                showMusicDialog();
                break;
            case R.id.rtly_mian_logout:
                showLogoutDialog();
                break;
            case R.id.rtly_mian_setting:
                start(SettingsFragment.newInstance());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onMenuClick();
                    }
                }, 200);
                break;
        }
    }

    /**
     * Presses during a slide are ignored. Hiding starts animHide and makes both entries
     * unfocusable, and AnimationInListener sets GONE at the end. Showing sets VISIBLE first so the
     * slide-in is seen, then makes both entries focusable and focuses settings.
     */
    public void onMenuClick() {
        // hasStarted is false before the first run and hasEnded is true after a run, so this
        // passes only when animHide is idle.
        if(!animHide.hasStarted()||animHide.hasEnded()) {
            if(!animShow.hasStarted()||animShow.hasEnded()) {
                if (rlyt_mian_menu.getVisibility() == View.VISIBLE) {
                    rlyt_mian_menu.startAnimation(animHide);
                    rtly_mian_setting.setFocusable(false);
                    llMainlogout.setFocusable(false);

                } else {
                    rlyt_mian_menu.setVisibility(View.VISIBLE);
                    rlyt_mian_menu.startAnimation(animShow);
                    rtly_mian_setting.setFocusable(true);
                    llMainlogout.setFocusable(true);
                    rtly_mian_setting.requestFocus();
                }
            }
        }
    }

    private void showMusicDialog() {
        if (mMusicPlayerDialog == null) {
            mMusicPlayerDialog = new MusicPlayerDialog(_mActivity);
        }
        mMusicPlayerDialog.show();
    }

    private void closeMusicDialog() {
        if (mMusicPlayerDialog != null && mMusicPlayerDialog.isShowing()) {
            mMusicPlayerDialog.cancel();
        }
        mMusicPlayerDialog = null;
    }

    /**
     * Any earlier logout dialog is dismissed and dropped, and a fresh one is built on each click.
     * The left button only dismisses; the right one runs logout.
     */
    private void showLogoutDialog() {
        String updateTitle = getString(R.string.DM_TV_Logout);
        String updateInfo = getString(R.string.DM_TV_Logout_Remind);
        if (mLogoutDialog != null) {
            if (mLogoutDialog.isShowing()) {
                mLogoutDialog.dismiss();
            }
            mLogoutDialog = null;
        }
        mLogoutDialog = new UDiskTextViewDialog(_mActivity, 2);
        mLogoutDialog.setTitleContent(updateTitle);
        mLogoutDialog.setClickButtonDismiss(true);
        mLogoutDialog.setContent(updateInfo);

        mLogoutDialog.setLeftBtn(_mActivity.getString(R.string.DM_Update_No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mLogoutDialog.setRightBtn(_mActivity.getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        mLogoutDialog.show();
    }

    /**
     * Disconnects the device, clears user, user service and host in App, and stops
     * FileTaskService. It then sets TAG_SP_HAD_AUTHORIZED_USER to false in the Const.SP_QR
     * preferences, starts QRCodeLoginActivity with SKIP_START_SERVICE, and finishes the hosting
     * activity.
     */
    public void logout() {
        DeviceConnect deviceConnect = App.getInstance().getDeviceConnect();
        if (deviceConnect != null) {
            deviceConnect.disconnect();
        }
        App.getInstance().setDeviceUser(null);
        App.getInstance().setUserService(null);
        App.getInstance().setHost(null);
        _mActivity.stopService(new Intent(_mActivity, FileTaskService.class));
        SpUtil.put(Const.SP_QR, Const.TAG_SP_HAD_AUTHORIZED_USER, false);
        Intent qrcodelogin = new Intent(_mActivity, QRCodeLoginActivity.class);
        qrcodelogin.putExtra("SKIP_START_SERVICE", true);
        startActivity(qrcodelogin);
        _mActivity.finish();
    }

    /**
     * Returns true, taking the touch from the content, whenever the menu is visible, and starts
     * the hide animation only if neither animation is running. A touch during a slide is still
     * taken but starts nothing. With the menu hidden it returns false and touches reach the
     * content.
     */
    class OnInterceptTouchEventListener implements HandleEventRelativeLayout.OnInterceptTouchEventListener {
        @Override
        public boolean HandleOnInterceptTouchEvent(MotionEvent ev) {
            boolean statu = true;
            if (rlyt_mian_menu.getVisibility() == View.VISIBLE) {
                if(!animHide.hasStarted()||animHide.hasEnded()) {
                    if(!animShow.hasStarted()||animShow.hasEnded()) {
                        rlyt_mian_menu.startAnimation(animHide);
                    }
                }
            }else{
                statu = false;
            }
            return statu;
        }

    }
}

/*
 * Hosts the app's fragment stack in the fl_container layout and starts it with DeviceBindFragment
 * on a fresh launch. Back presses pop fragments while more than one remains; on the last one, two
 * presses within the wait window leave the app. Key presses go to the top fragment first. Teardown
 * stops the player and the P2P layer.
 */
package com.zenribex.nas.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dmairdisk.aodplayer.api.AodPlayer;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.present.MainActivityP;
import com.zenribex.nas.ui.fragment.DeviceBindFragment;
import com.tutk.IOTC.P2PInitTask;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 主Activity
 */
public class MainActivity extends SupportActivity<MainActivityP> {
    /**
     * Window, in milliseconds, in which a second back press exits.
     */
    private static final long WAIT_TIME = 2000L;
    private long touchTime = 0;

    @Override
    public void initData(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the stack itself. Loading the root again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, DeviceBindFragment.newInstance());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public MainActivityP newP() {
        return null;
    }

    @Override
    public void onBackPressedSupport() {
        // Exit only when at most one fragment remains. touchTime starts at 0, so the first press
        // always shows the toast. For example, a press at t and another at t+1500 ms exits, while
        // one at t+2500 ms shows the toast again and restarts the window.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else if (System.currentTimeMillis() - touchTime < WAIT_TIME) {
            App.getInstance().exitAppList();
            finish();
        } else {
            touchTime = System.currentTimeMillis();
            Toast.makeText(MainActivity.this, R.string.DM_MainAc_Toast_Key_Back_Quit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top fragment gets the key first; only if it returns false does default activity
        // handling run.
        SupportFragment fragment = getTopFragment();
        boolean isConsumed = false;
        if (fragment != null) {
            isConsumed = fragment.onKeyDown(keyCode, event);
        }
        if (isConsumed) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent pairs onResume with onPause for session timing.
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
        // 注销服务
        try {
            // Any exception from exit is ignored, so the P2P teardown below still runs.
            AodPlayer.getInstance().exit();
        } catch (Exception e) {
        }

        P2PInitTask p2pTask = P2PInitTask.getInstance();
        // unInit is called only when the P2P layer reports it was initialised.
        if (p2pTask.isP2PInited()) {
            p2pTask.unInit();
        }
    }
}

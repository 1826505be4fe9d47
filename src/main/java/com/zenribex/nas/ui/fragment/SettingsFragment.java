/*
 * A settings screen that shows the app version at once and the device firmware version when an
 * asynchronous request returns. Tapping the update icon starts an app upgrade. initData sets up
 * the title bar with a back action, fills in the app version, then sends the firmware request
 * through the device user held by the application.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.appupgrade.AppUpgrade;
import com.zenribex.commons_utils.AndroidConfig;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.BaseTitleBar;

import me.yokeyword.fragmentation.SupportFragment;

public class SettingsFragment extends SupportFragment {


    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;

    @BindView(R.id.tv_setting_app_ver)
    TextView tv_setting_app_ver;

    @BindView(R.id.tv_setting_fw_ver)
    TextView tv_setting_fw_ver;

    @BindView(R.id.fl_app_update)
    FrameLayout fl_app_update;

    @BindView(R.id.iv_setting_app_update)
    ImageView iv_setting_app_update;

    public static SettingsFragment newInstance(){
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The back button goes through the activity's support back handling, the same path the
        // system back key takes.
        titleBar.setTitle(R.string.DM_Me_List_Settings).setTitleSize(28).setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View _v) {
                        _mActivity.onBackPressedSupport();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout()
                .hideRightButtons();

        // app 版本
        tv_setting_app_ver.setText(String.format(getString(R.string.DM_app_version_code), AndroidConfig.getVersionName(_mActivity)));
        // fw 版本
        getFwVersion();
    }

    @OnClick(R.id.iv_setting_app_update)
    void appUpdate(){
        AppUpgrade.with(_mActivity)
                .project("AirNasTV")
                .upgrade();
    }


    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onStop() {
        // This override only calls the superclass and adds no behaviour.
        super.onStop();
    }

    // 获取 fw 版本
    public void getFwVersion(){
        // The version arrives asynchronously, possibly after the screen has closed, so the
        // activity formats it. On failure the firmware text keeps its layout default.
        App.getInstance().getDeviceUser().getFwVersion(new IDeviceUser.FwVersionGetListener() {
            @Override
            public void onGetSuccess(String version) {
                // The version is put into the string resource's pattern. For example, if the
                // pattern has one %s and version is "1.2", the text shows the pattern with "1.2"
                // in that place.
                tv_setting_fw_ver.setText(String.format(_mActivity.getString(R.string.DM_fw_version_code), version));
            }

            @Override
            public void onGetFailed(int error) {

            }
        });
    }
}

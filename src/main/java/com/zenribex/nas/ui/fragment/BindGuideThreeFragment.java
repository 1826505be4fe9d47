package com.zenribex.nas.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.nas.R;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.Kits;

/**
 * Last step of the bind guide. It either moves on to the device search or sends the user to the
 * system Wi-Fi settings.
 */
public class BindGuideThreeFragment extends SupportFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Set in initData and again when onResume sees a new type. onResume and the confirm button
     * both compare against this value.
     */
    private String mNetType;

    public static BindGuideThreeFragment newInstance() {

        Bundle args = new Bundle();

        BindGuideThreeFragment fragment = new BindGuideThreeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_guide_three;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbar.setTitle(R.string.DM_MDNS_Title_Add_New);
        toolbar.setTitleTextColor(ContextCompat.getColor(_mActivity, R.color.black));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        mNetType = Kits.NetWork.getNetworkTypeName(_mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        String type = Kits.NetWork.getNetworkTypeName(_mActivity);
        // If the network type has changed since setup, for example after a visit to Wi-Fi
        // settings, the fragment goes straight to the device search, once for that type.
        if (!type.equals(mNetType)) {
            mNetType = type;
            start(DeviceSearchFragment.newInstance());
        }
    }

    @OnClick(R.id.btn_confirm)
    public void OnBtnClick() {
        // Only a "wifi" network goes to the search. Any other type opens the system Wi-Fi
        // settings.
        if (mNetType.equals("wifi")) {
            start(DeviceSearchFragment.newInstance());
        } else {
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(wifiSettingsIntent);
        }
    }

    @Override
    public Object newP() {
        return null;
    }
}

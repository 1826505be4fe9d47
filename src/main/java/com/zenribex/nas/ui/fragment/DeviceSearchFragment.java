/*
 * Searches for devices through DeviceSearchPresent and binds the tapped one through a chain of
 * presenter calls. Each call is answered by one of the public on... methods here: bind code by IP,
 * bind with that code, auth code by UUID, login by IP and auth code, then the user list with the
 * token. mDevice carries the tapped device through every step. On success the auth id and code go
 * to default SharedPreferences, and the token, host and users go to App. Any failed step shows a
 * snackbar and the chain stops there.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.classic.common.MultipleStatusView;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DMLoginResult;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.adapter.SearchDeviceAdapter;
import com.zenribex.nas.model.AuthCodeResponse;
import com.zenribex.nas.present.DeviceSearchPresent;
import com.zenribex.nas.ui.widget.LoadingDialog;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class DeviceSearchFragment extends SupportFragment<DeviceSearchPresent> {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.statusview)
    MultipleStatusView statusView;

    @BindView(R.id.btn_refresh)
    Button btn_refresh;



    private SearchDeviceAdapter searchDeviceAdapter;
    /**
     * Set on each tap and read by every later step, so a second tap during a chain redirects the
     * rest of it.
     */
    private DMDevice mDevice;
    /**
     * Opened on tap; it is closed in onBindFinish, on a null bind code, or in onGetUsers.
     */
    private LoadingDialog loadingDialog;


    public static DeviceSearchFragment newInstance() {

        Bundle args = new Bundle();

        DeviceSearchFragment fragment = new DeviceSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_search;
    }

    @Override
    public DeviceSearchPresent newP() {
        return new DeviceSearchPresent();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(_mActivity).setMessage("正在绑定...");
        statusView.showLoading();
        // The search starts before the adapter is built; results come back through onGetDevice.
        getP().getDevices();
        searchDeviceAdapter = new SearchDeviceAdapter(_mActivity);
        searchDeviceAdapter.setRecItemClick(new RecyclerItemCallback<DMDevice, SearchDeviceAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMDevice model, int tag, SearchDeviceAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                mDevice = model;
                loadingDialog.show();
                // Only the IP is sent now; the full device is kept in mDevice for the bind and
                // login steps.
                getP().getBindCode(model.getIp());

            }
        });
        recyclerView.setAdapter(searchDeviceAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
    }

    /**
     * This re-runs the search and hides refresh until onGetDevice shows it again.
     */
    @OnClick(R.id.btn_refresh)
    public void onBtnClick() {
        statusView.showLoading();
        btn_refresh.setVisibility(View.GONE);
        getP().getDevices();
    }

    /**
     * Null or empty gives the empty state rather than an error, and refresh is shown in both
     * cases.
     */
    public void onGetDevice(List<DMDevice> devices) {
        if (devices != null && devices.size() > 0) {
            statusView.showContent();
            btn_refresh.setVisibility(View.VISIBLE);
            searchDeviceAdapter.setData(devices);
        } else {
            statusView.showEmpty();
            btn_refresh.setVisibility(View.VISIBLE);

        }
    }

    public void onGetBindCode(String bindCode) {
        // A null code ends the chain here, closing the dialog with a message.
        if (bindCode != null) {
            getP().bindDevice(mDevice, bindCode);
        } else {
            loadingDialog.dismiss();
            Snackbar.make(getView(), "绑定失败，请重试", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog closes here on success as well, so the auth-code, login and user steps run
     * without it. A status of 0 counts as a successful bind.
     */
    public void onBindFinish(int status) {
        loadingDialog.dismiss();
        if (status == 0) {
            getP().getDeviceAuthCode(mDevice.getUuid());
        } else {
            Snackbar.make(getView(), "绑定失败，请重试", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The auth code is stored under AUTHCODE and the device UUID under AUTHID before login, so
     * they are saved even if the login then fails.
     */
    public void onGetAuthCode(AuthCodeResponse authCodeResponse) {
        if (authCodeResponse != null && authCodeResponse.getData() != null) {
            PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putString("AUTHID", mDevice.getUuid()).apply();
            PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putString("AUTHCODE", authCodeResponse.getData().getAuthCode()).apply();
            getP().loginDevice(mDevice.getIp(), authCodeResponse.getData().getAuthCode());
        } else {
            Snackbar.make(getView(), "获取授权码失败，请重试", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * A result of 0 is success. The token and host are saved to App before the user list is asked
     * for with that token.
     */
    public void onLoginFinish(DMLoginResult dmLoginResult) {
        if (dmLoginResult != null && dmLoginResult.getResult() == 0) {
            App.getInstance().setToken(dmLoginResult.getToken());
            App.getInstance().setHost(mDevice.getIp());
            getP().getUserList(dmLoginResult.getToken());
        } else {
            Snackbar.make(getView(), "登陆设备失败，请重试", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * A null list counts as a failed login; an empty list is still stored.
     */
    public void onGetUsers(List<DMBucketInfo> users) {
        if (users != null) {
            App.getInstance().setUsers(users);
            loadingDialog.dismiss();
        } else {
            loadingDialog.dismiss();
            Snackbar.make(getView(), "登陆设备失败，请重试", Snackbar.LENGTH_SHORT).show();
        }
    }
}

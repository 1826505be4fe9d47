/*
 * Lists devices the user can log into, grouped into an online and an offline section, and logs
 * into the one tapped. The isAuthorizedUser flag, read once from preferences, picks both the
 * source and the login path. When true, the bound-device list comes from UserService by callback
 * and LoginTask logs in. When false, the SDK's LAN list is read at once and LANLoginTask logs in.
 * The list loads at start, again on a CONNECTED network event, and two seconds after a refresh
 * tap. The refresh button stays hidden while loading and is shown once a result or error is in. A
 * successful login replaces this fragment with MainFragment.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.classic.common.MultipleStatusView;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.impl.DeviceUser;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.dmcsdk.service.UserService;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.common.Const;
import com.zenribex.nas.adapter.BindDeviceAdapter;
import com.zenribex.nas.event.NetWorkStatuEvent;
import com.zenribex.nas.model.DMDeviceSticky;
import com.zenribex.nas.model.LoginDeviceListener;
import com.zenribex.nas.task.LANLoginTask;
import com.zenribex.nas.task.LoginTask;
import com.zenribex.nas.util.SpUtil;
import com.ui.custom.snack.CenterSnackTool;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.functions.Action1;

import tvsample.widget.MetroViewBorderImpl;

public class DeviceBindFragment extends SupportFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.statusview)
    MultipleStatusView statusView;

    @BindView(R.id.btn_refresh)
    Button btn_refresh;

    /**
     * Filled only with the two-group list built by caluDMDeviceGroup; created in initData before
     * any load can finish.
     */
    private BindDeviceAdapter deviceAdapter;
    private AccountService accountService;
    private UserService userService;
    /**
     * Rebuilt on each device tap and also handed to App, so App holds the last tapped device's
     * user even when no login follows.
     */
    private IDeviceUser deviceUser;
    /**
     * Read once in initData; later preference changes have no effect until the fragment is
     * rebuilt.
     */
    private boolean isAuthorizedUser;

    public static DeviceBindFragment newInstance() {
        Bundle args = new Bundle();

        DeviceBindFragment fragment = new DeviceBindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_bind;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // This border highlight is attached to the list further down, after the adapter and layout
        // manager are set.
        MetroViewBorderImpl mMetroViewBorderImpl = new MetroViewBorderImpl(getContext());

        accountService = DMCSDK.getInstance().getAccountService();
        userService = App.getInstance().getUserService();

        mMetroViewBorderImpl.setBackgroundResource(R.drawable.border_color);
        deviceAdapter = new BindDeviceAdapter(_mActivity);


        // This must be read before the click listener or showDeviceList run, since both branch on
        // it.
        isAuthorizedUser = SpUtil.getBoolean(Const.SP_QR, Const.TAG_SP_HAD_AUTHORIZED_USER);

        //选择设备
        deviceAdapter.setDeviceClickListener(new BindDeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(int sectionIndex, int itemIndex, DMDevice device) {

                // Host and device user are set before the online check, so tapping an offline
                // device still changes App state but starts no login.
                App.getInstance().setHost(device.getIp());
                deviceUser = new DeviceUser(App.getInstance().getUserService(), device);
                App.getInstance().setDeviceUser(deviceUser);

                if (isAuthorizedUser) {
                    if (device.isOnline()) {
                        // This switches to the loading view, hides refresh and relabels its text
                        // with the QR-login prompt while the login runs.
                        statusView.showLoading();
                        btn_refresh.setVisibility(View.GONE);
                        TextView tx_deviceSearch = (TextView) statusView.findViewById(R.id.tx_deviceSeach);
                        tx_deviceSearch.setText(R.string.DM_Scan_QR_Login);
                        connectDevice(device);
                    }

                } else {
                    if (device.isOnline()) {
                        statusView.showLoading();
                        btn_refresh.setVisibility(View.GONE);
                        TextView tx_deviceSearch = (TextView) statusView.findViewById(R.id.tx_deviceSeach);
                        tx_deviceSearch.setText(R.string.DM_Scan_QR_Login);
                        // This is the same UI change as the authorized branch; only the login task
                        // differs.
                        connectLANDevice(device);
                    }
                }

            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(_mActivity);
        recyclerView.setAdapter(deviceAdapter);
        recyclerView.setLayoutManager(llm);
        // With the recycler unfocusable, focus can land on its items or on the refresh button.
        recyclerView.setFocusable(false);
        mMetroViewBorderImpl.attachTo(recyclerView);

        // The button stays hidden until the first load reports content or an error.
        btn_refresh.setVisibility(View.GONE);

        // bindToLifecycle ties this subscription to the fragment, so network events stop driving
        // the UI once it is torn down.
        BusProvider.getBus().toObservable(NetWorkStatuEvent.class)
                .compose(this.<NetWorkStatuEvent>bindToLifecycle())
                .subscribe(new Action1<NetWorkStatuEvent>() {
                    @Override
                    public void call(NetWorkStatuEvent event) {
                        handlerNetWorkStatu(event);
                    }
                });
        //刷新设备列表

        statusView.showLoading();
        // The spinner lives inside the loading layout; it is started only if not already running,
        // so a second start is avoided.
        loding = (RotateLoading) statusView.findViewById(R.id.loding);
        if (!loding.isStart()) loding.start();


        showDeviceList();

    }

    /**
     * The authorized path answers later through the listener: a failure, an exception or an empty
     * list each show the error view. The LAN path returns at once, and a null or empty list shows
     * the error view. Either way, a non-empty list becomes grouped content with refresh visible.
     */
    private void showDeviceList() {
        if (isAuthorizedUser) {
            userService.getBindDeviceInfoList(new UserService.GetBindDeviceListener() {
                @Override
                public void onGetFail(int errorCode, String errorMessage) {
                    showErrorView();
                }

                @Override
                public void onGetSuccess(List<DMDevice> devices) {
                    // An empty bound list is shown as an error, not an empty state, so the refresh
                    // button is offered.
                    if (devices.size() > 0) {
                        statusView.showContent();
                        btn_refresh.setVisibility(View.VISIBLE);
                        List<DMDeviceSticky> data = caluDMDeviceGroup(devices);
                        deviceAdapter.setData(data);
                        deviceAdapter.notifyDataSetChanged();
                    } else {
                        showErrorView();
                    }
                }

                @Override
                public void onGetError(Exception e) {
                    showErrorView();
                }
            });
        } else {
            List<DMDevice> dmDevices = DMCSDK.getInstance().getLanDeviceList();

            if (dmDevices != null && dmDevices.size() > 0) {
                statusView.showContent();
                btn_refresh.setVisibility(View.VISIBLE);

                List<DMDeviceSticky> data = caluDMDeviceGroup(dmDevices);
                deviceAdapter.setData(data);
                deviceAdapter.notifyDataSetChanged();
            } else {
                showErrorView();
            }
        }
    }

    /**
     * 登录设备
     */
    private void connectDevice(DMDevice device) {
        // On success, startWithPop removes this fragment, so back from MainFragment skips the
        // device list. Both failure callbacks restore the content view and show refresh so the
        // user can retry.
        new LoginTask(_mActivity, userService, device).execute(new LoginDeviceListener() {
            @Override
            public void onLoginDeviceSuccess(boolean isAnonymous) {
                statusView.showContent();
                startWithPop(MainFragment.newInstance());

            }

            @Override
            public void onLoginProgressChange(int currProgress) {

            }

            // The device status is only logged; the user sees the same login-failed message as on
            // any other failure.
            @Override
            public void onDeviceNotReady(DMDeviceStatusInfo deviceStatusInfo) {
                statusView.showContent();
                btn_refresh.setVisibility(View.VISIBLE);
                DeviceStatus status = deviceStatusInfo.getStatus();
                XLog.e("onDeviceNotReady", "status : " + status);
                CenterSnackTool.makeSnackbarShow("登陆设备失败，请重试", getView());
            }

            @Override
            public void onLoginDeviceFailed() {
                statusView.showContent();
                btn_refresh.setVisibility(View.VISIBLE);
                // The snackbar needs an attached view, so it is skipped if the view is already
                // gone.
                if (getView() != null) {
                    CenterSnackTool.makeSnackbarShow("登陆设备失败，请重试", getView());
                }

            }
        });
    }

    /**
     * 连接局域网设备
     */
    private void connectLANDevice(DMDevice device) {
        // Same callbacks as connectDevice, only driven by LANLoginTask for the non-authorized
        // path.
        new LANLoginTask(_mActivity, userService, device).execute(new LoginDeviceListener() {
            @Override
            public void onLoginDeviceSuccess(boolean isAnonymous) {
                statusView.showContent();
                startWithPop(MainFragment.newInstance());
            }

            @Override
            public void onLoginProgressChange(int currProgress) {

            }

            @Override
            public void onDeviceNotReady(DMDeviceStatusInfo deviceStatusInfo) {
                statusView.showContent();
                btn_refresh.setVisibility(View.VISIBLE);
                DeviceStatus status = deviceStatusInfo.getStatus();
                XLog.e("onDeviceNotReady", "status : " + status);
                CenterSnackTool.makeSnackbarShow("登陆设备失败，请重试", getView());
            }

            @Override
            public void onLoginDeviceFailed() {
                statusView.showContent();
                btn_refresh.setVisibility(View.VISIBLE);
                if (getView() != null) {
                    CenterSnackTool.makeSnackbarShow("登陆设备失败，请重试", getView());
                }

            }
        });
    }

    /**
     * Focus moves to the refresh button so focus-based navigation lands on the only action left.
     */
    public void showErrorView() {
        btn_refresh.setVisibility(View.VISIBLE);
        btn_refresh.requestFocus();
        statusView.showError();
    }

    private void refreshDeviceList() {
        showDeviceList();

    }

    /**
     * Always returns exactly two groups, online first, then offline, even when one is empty, and
     * keeps the input order inside each. For example, A online, B offline and C online gives
     * [online: A, C] and [offline: B].
     */
    @NonNull
    private List<DMDeviceSticky> caluDMDeviceGroup(List<DMDevice> devices) {
        List<DMDeviceSticky> data = new ArrayList<>();
        List<DMDevice> onlines = new ArrayList<>();
        List<DMDevice> offlines = new ArrayList<>();

        for (DMDevice bean : devices) {
            if (bean.isOnline()) {
                onlines.add(bean);
            } else {
                offlines.add(bean);
            }
        }
        XLog.d("DeviceList", "onlines:" + onlines.size());
        XLog.d("DeviceList", "offlines:" + offlines.size());

        DMDeviceSticky online = new DMDeviceSticky(true, onlines);
        DMDeviceSticky offline = new DMDeviceSticky(false, offlines);
        data.add(online);
        data.add(offline);
        return data;
    }

    /**
     * Assigned in initData from the loading layout.
     */
    RotateLoading loding;

    /**
     * DISCONNECTED shows the error view but leaves the refresh button as it was. CONNECTED reloads
     * the list. Any other state is ignored.
     */
    public void handlerNetWorkStatu(NetWorkStatuEvent event) {
        switch (event.statu) {

            case DISCONNECTED:
                statusView.showError();
                break;

            case CONNECTED:
                statusView.showLoading();
                btn_refresh.setVisibility(View.GONE);
                refreshDeviceList();
                break;
        }
    }


    @Override
    public Object newP() {
        return null;
    }


    /**
     * This shows loading with the scanning label and hides refresh, then reloads after 2000 ms on
     * the thread that handled the click.
     */
    @OnClick(R.id.btn_refresh)
    public void onBtnClick() {
        statusView.showLoading();
        TextView tx_deviceSearch = (TextView) statusView.findViewById(R.id.tx_deviceSeach);
        tx_deviceSearch.setText(R.string.DM_scan_device);
        btn_refresh.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshDeviceList();
            }
        }, 2000);
    }

    /**
     * Only the default teardown runs here; the bus subscription ends through bindToLifecycle.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

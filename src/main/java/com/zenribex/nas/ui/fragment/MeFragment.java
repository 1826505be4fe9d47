/*
 * Shows the user's profile screen: avatar, remembered phone number, disk usage and a list of rows.
 * Row clicks are posted as MeEvent indices on the shared bus, and the subscription made in
 * initData turns some of them into screen changes. initData also listens for UpdateAvatarEvent and
 * asks the server for user info to set the avatar. When online it also asks the device's storage
 * service for space figures, which onGetUserSpace formats.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.model.DMUserSpace;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.event.MeEvent;
import com.zenribex.nas.event.UpdateAvatarEvent;
import com.zenribex.nas.model.UserInfoResponse;
import com.zenribex.nas.server.Api;

import de.hdodenhof.circleimageview.CircleImageView;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Codec;
import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.net.ApiSubcriber;
import me.yokeyword.fragmentation.net.NetError;
import me.yokeyword.fragmentation.net.SApi;

import rx.functions.Action1;

public class MeFragment extends SupportFragment {

    @BindView(R.id.tx_storage)
    TextView tx_storage;
    @BindView(R.id.tx_phone)
    TextView tx_phone;
    @BindView(R.id.device_storage_info)
    TextView device_storage_info;
    @BindView(R.id.img_user)
    CircleImageView img_user;
    /**
     * Read from the OFFLINE argument. When true, the storage query is skipped and the storage
     * lines are not filled.
     */
    private boolean mOffLine;

    public static MeFragment newInstance(boolean offLine) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE",offLine);
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mOffLine = getArguments().getBoolean("OFFLINE");
        // A later UpdateAvatarEvent with a URL reloads the avatar, falling back to the img_user
        // drawable on error. Events without a URL are ignored.
        mSubscriptions.add(BusProvider.getBus().toObservable(UpdateAvatarEvent.class).subscribe(new Action1<UpdateAvatarEvent>() {
            @Override
            public void call(UpdateAvatarEvent event) {
                if (event.getUrl() != null)
                    Glide.with(_mActivity)
                            .load(event.getUrl())
                            .fitCenter()
                            .dontAnimate()
                            .error(R.drawable.img_user)
                            .into(img_user);
            }
        }));
        // REM_PHONE holds the phone number Base64-encoded. It is decoded with the platform default
        // charset and shown only when present.
        String rem_phone = PreferenceManager.getDefaultSharedPreferences(_mActivity).getString("REM_PHONE", null);
        if (rem_phone != null) {
            byte[] decode = Codec.BASE64.decode(rem_phone);
            String phone = new String(decode);
            tx_phone.setText(phone);
        }
        // Rows whose screen this code holds open it; the other rows only post their index.
        mSubscriptions.add(BusProvider.getBus().toObservable(MeEvent.class).subscribe(new Action1<MeEvent>() {
            @Override
            public void call(MeEvent event) {
                switch (event.getIndex()) {
                    case 0: start(UserInfoFragment.newInstance()); break;
                    case 1: start(AutoBackupFragment.newInstance()); break;
                    case 5: start(MyDownloadFragment.newInstance()); break;
                    case 8: start(SettingsFragment.newInstance()); break;
                }
            }
        }));
        // The request goes through the API transformer and scheduler and is bound to this
        // fragment's lifecycle. Success and failure both end in onGetUserInfo, failure with null.
        Api.getDMService().getUserInfo()
                .compose(SApi.<UserInfoResponse>getApiTransformer())
                .compose(SApi.<UserInfoResponse>getScheduler())
                .compose(this.<UserInfoResponse>bindToLifecycle())
                .subscribe(new ApiSubcriber<UserInfoResponse>() {
                    @Override
                    protected void onFail(NetError error) {
                        onGetUserInfo(null);
                    }

                    @Override
                    public void onNext(UserInfoResponse response) {
                        onGetUserInfo(response);
                    }
                });
        if (!mOffLine) {
            // Uses the device user held in App. A failure passes null, which onGetUserSpace only
            // logs.
            App.getInstance().getDeviceUser().getStorageService().getUserSpaceInfoAsync(new IStorageService.UserSpaceInfoListener() {
                @Override
                public void onGetSuccess(DMUserSpace userSpace) {
                    onGetUserSpace(userSpace);
                }

                @Override
                public void onGetFailed(int error) {
                    onGetUserSpace(null);
                }
            });
        }
    }

    /**
     * Loads the avatar only for a response with error code 0, non-null data and a non-null image
     * path. A non-zero error code changes nothing, and only a null response, from a failed
     * request, shows the failure Snackbar.
     */
    public void onGetUserInfo(UserInfoResponse userInfoResponse) {
        if (userInfoResponse != null) {
            if (userInfoResponse.getErrorCode() == 0) {
                UserInfoResponse.UserInfoBean data = userInfoResponse.getData();
                if (data != null) {
                    String path = data.getUserImage();
                    if (path != null)
                        Glide.with(_mActivity)
                                .load(path)
                                .dontAnimate()
                                .error(R.drawable.img_user)
                                .into(img_user);
                }
            }
        } else {
            Snackbar.make(img_user, "获取失败", Snackbar.LENGTH_SHORT).show();
        }
    }

    public void onGetUserSpace(DMUserSpace userSpace) {
        if (userSpace != null) {
            System.out.println("onGetUserSpace");
            // Used space is total minus free. For example, 1000 GB total with 400 GB free gives
            // 600 GB over 1000 GB, both formatted by Kits.File.convertFileSize.
            String usedSize = Kits.File.convertFileSize(userSpace.getDiskTotalSize() - userSpace.getDiskFreeSize(), 1);
            String totalSize = Kits.File.convertFileSize(userSpace.getDiskTotalSize(), 1);
            tx_storage.setText("硬盘空间： " + usedSize + " / " + totalSize);
            // With a non-zero allocation, this line shows the user's used space over the
            // allocation. With zero allocation, only the user's used space is shown.
            if (userSpace.getAllocateSpace() != 0) {
                String myUsedSize = Kits.File.convertFileSize(userSpace.getUsedSpace(), 1);
                String allocatedSize = Kits.File.convertFileSize(userSpace.getAllocateSpace(), 1);
                device_storage_info.setText("我的空间： " + myUsedSize + " / " + allocatedSize);
            } else {
                device_storage_info.setText("我的空间： 已用"+Kits.File.convertFileSize(userSpace.getUsedSpace(),1));
            }
        } else {
            System.out.println("onGetUserSpace null");
        }
    }

    /**
     * Posting goes through the bus, so the MeEvent subscription in initData, and any other
     * subscriber on that bus, receives the index.
     */
    @OnClick(R.id.rl_info)
    void onClickInfo() {
        BusProvider.getBus().post(new MeEvent(0));
    }

    @OnClick(R.id.rl_backup)
    void onClickBackup() {
        BusProvider.getBus().post(new MeEvent(1));
    }

    @OnClick(R.id.rl_like)
    void onClickLike() {
        BusProvider.getBus().post(new MeEvent(2));
    }

    @OnClick(R.id.rl_safe)
    void onClickSafe() {
        BusProvider.getBus().post(new MeEvent(3));
    }

    @OnClick(R.id.rl_cloud_download)
    void onClickCloud() {
        BusProvider.getBus().post(new MeEvent(4));
    }

    @OnClick(R.id.rl_offline_download)
    void onClickDownload() {
        BusProvider.getBus().post(new MeEvent(5));
    }

    @OnClick(R.id.rl_recycle_bin)
    void onClickRecycle() {
        BusProvider.getBus().post(new MeEvent(6));
    }

    @OnClick(R.id.rl_advanced)
    void onClickAdvance() {
        BusProvider.getBus().post(new MeEvent(7));
    }

    @OnClick(R.id.rl_settings)
    void onClickSettings() {
        BusProvider.getBus().post(new MeEvent(8));
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}

/*
 * Shows the signed-in user's profile (nickname, avatar, remembered phone) and lets the user change
 * the avatar, edit the nickname or log out. Each action starts a request on the UserInfoPresent
 * from getP(), and the matching public on… method handles the response and updates the views. The
 * avatar flow has a fixed order: pick and crop an image through TakePhoto, upload it
 * (onUploadUserImage), then save the returned URL to the profile (onUpdateUserImage). The single
 * progress dialog field is shared by the avatar and logout flows and is dismissed in their
 * response handlers.
 */
package com.zenribex.nas.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.event.UpdateAvatarEvent;
import com.zenribex.nas.model.ResultResponse;
import com.zenribex.nas.model.UserImageResponse;
import com.zenribex.nas.model.UserInfoResponse;
import com.zenribex.nas.present.UserInfoPresent;
import com.zenribex.nas.ui.widget.BaseTitleBar;
import com.zenribex.nas.ui.widget.dialog.CircularProgressDialog;
import com.zenribex.nas.util.FileUtil;
import com.zenribex.nas.util.SDCardUtil;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.CropOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Codec;

public class UserInfoFragment extends SupportFragment<UserInfoPresent> {


    @BindView(R.id.img_user)
    CircleImageView img_user;

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;

    @BindView(R.id.tx_nickname)
    TextView tx_nickname;

    @BindView(R.id.tx_account)
    TextView tx_account;

    private TakePhoto mTakePhoto;

    private CropOptions mCropOptions;

    private CircularProgressDialog dialog;

    private String mUrl;

    /**
     * The arguments Bundle is empty; the fragment needs no parameters.
     */
    public static UserInfoFragment newInstance() {


        Bundle args = new Bundle();
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_userinfo;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        titleBar.setTitle(R.string.DM_Me_PerCenter_Title)
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        _mActivity.onBackPressedSupport();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout();
        // The phone is stored Base64-encoded under REM_PHONE; if the key is absent, tx_account
        // keeps whatever text the layout gives it.
        String rem_phone = PreferenceManager.getDefaultSharedPreferences(_mActivity).getString("REM_PHONE", null);

        if (rem_phone != null){
            // new String(byte[]) decodes with the platform default charset.
            String phone = new String(Codec.BASE64.decode(rem_phone));
            tx_account.setText(phone);
        }

    }

    @Override
    public UserInfoPresent newP() {
        return new UserInfoPresent();
    }

    /**
     * Refetches the profile on every resume, so changes made on other screens show up when the
     * user returns.
     */
    public void onResume() {
        super.onResume();
        getP().getUserInfo();
    }

    /**
     * Only a null response shows the failure snackbar; a response with a non-zero error code or no
     * data leaves the views unchanged. A null image path also keeps the current avatar.
     */
    public void onGetUserInfo(UserInfoResponse response) {

        if (response != null) {
            if (response.getErrorCode() == 0) {
                UserInfoResponse.UserInfoBean info = response.getData();
                if (info != null) {
                    String name = info.getNickName();
                    System.out.println("onGetUserInfo nick:" + name);
                    tx_nickname.setText(name);
                    String path = info.getUserImage();
                    System.out.println("onGetUserInfo:" + path);
                    if (path != null) {
                        Glide.with(App.getInstance())
                                .load(path)
                                .fitCenter()
                                .dontAnimate()
                                .error(R.drawable.img_user)
                                .into(img_user);
                    }
                }
            }
        }else {
            Snackbar.make(titleBar,"获取失败",Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Assumes onClickLogout has already created and shown the dialog. On success it only records
     * NEED_RELOGIN=true, using a synchronous commit so the flag is on disk before this method
     * returns, and it does not leave the screen itself.
     */
    public void onLogout(ResultResponse ret){
        dialog.dismiss();
        if (ret != null && ret.getCode() == 0){
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_mActivity);
            sp.edit().putBoolean("NEED_RELOGIN",true).commit();
        }else {
            Snackbar.make(titleBar,"退出失败",Snackbar.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.layout_img)
    void onSelectPhoto() {

        selectUpdateAvatarMethod();

    }

    /**
     * Item 0 of R.array.update_avatar opens the camera; any other item opens the gallery. Both
     * crop into the same new file with a 1:1 aspect ratio. If no SD card is found, getOriginUri
     * returns null and the choice is ignored after its toast.
     */
    private void selectUpdateAvatarMethod() {
        new AlertDialog.Builder(getContext())
                .setTitle("更换头像")
                .setItems(R.array.update_avatar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri originUri = getOriginUri();
                        if (originUri != null) {
                            if (which == 0) {
                                getTakePhoto().onPickFromCaptureWithCrop(originUri, getCropOptions());
                            } else {
                                getTakePhoto().onPickFromGalleryWithCrop(originUri, getCropOptions());
                            }

                        }

                    }
                }).show();

    }

    @SuppressLint("SimpleDateFormat")
    private Uri getOriginUri() {
        Uri uri = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = dateFormat.format(new Date());
        String fileName = "DM_NAS_" + timeStamp + ".jpg";
        if (SDCardUtil.isSDCardExist()) {
            File cropFile = FileUtil.createImageFile(getContext(), fileName);
            uri = Uri.fromFile(cropFile);
        } else {
            Toast.makeText(_mActivity, "未检出到内存卡", Toast.LENGTH_SHORT).show();
        }
        return uri;
    }


    /**
     * Lazily creates one TakePhoto bound to this fragment and reuses it, so onActivityResult
     * reaches the same instance that started the capture.
     */
    private TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            mTakePhoto = new TakePhotoImpl(this, new TakePhoto.TakeResultListener() {
                @Override
                public void takeSuccess(String imagePath) {
                    dialog = new CircularProgressDialog(_mActivity);
                    dialog.setTitle("请稍等...");
                    dialog.show();
                    getP().uploadImage(imagePath);
                }

                @Override
                public void takeFail(String msg) {
                    Toast.makeText(_mActivity, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void takeCancel() {

                }
            });
        }
        return mTakePhoto;
    }


    private CropOptions getCropOptions() {
        if (mCropOptions == null) {
            mCropOptions = new CropOptions.Builder()
                    .setAspectX(1)
                    .setAspectY(1).create();
        }
        return mCropOptions;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto must see the result first so it can handle the camera, gallery and crop
        // results and call the listener above.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * On success it keeps the URL in mUrl for onUpdateUserImage and saves it to the profile,
     * leaving the dialog showing. On failure it ends the flow and dismisses the dialog.
     */
    public void onUploadUserImage(UserImageResponse response) {
        if (response != null && response.getError_code() == 0 && response.getData().getUrl() != null) {
            mUrl = response.getData().getUrl();
            getP().updateUserInfo(mUrl);
        } else {
            Toast.makeText(_mActivity, "图像上传失败", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }

    }

    /**
     * Last step of the avatar flow. On success it shows mUrl locally and posts an
     * UpdateAvatarEvent so other bus subscribers can refresh. The dialog is dismissed on success
     * and on failure.
     */
    public void onUpdateUserImage(ResultResponse response) {
        if (response != null && response.getCode() == 0) {
            Toast.makeText(_mActivity,"保存成功",Toast.LENGTH_SHORT).show();

            Glide.with(App.getInstance())
                    .load(mUrl)
                    .fitCenter()
                    .dontAnimate()
                    .error(R.drawable.img_user)
                    .into(img_user);

            BusProvider.getBus().post(new UpdateAvatarEvent(mUrl));

        }else {
            Toast.makeText(_mActivity,"保存失败",Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();

    }

    @OnClick(R.id.layout_nickname)
    void onSelectNickName() {
        // Passes the current nickname text; 1100 is the request code that onFragmentResult
        // receives.
        startForResult(NickNameFragment.newInstance(tx_nickname.getText().toString()), 1100);
    }

    @OnClick(R.id.layout_account)
    void onSelectAccount() {
    }

    @OnClick(R.id.btn_logout)
    void onClickLogout(){
        dialog = new CircularProgressDialog(_mActivity);
        dialog.setTitle("正在退出账号...");
        dialog.show();
        getP().logout();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        getP().getUserInfo();
    }
}

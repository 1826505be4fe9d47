/*
 * Lets the user choose which albums go into the media backup, and whether pictures and videos are
 * included, and then queues the backup through BackupMediaSettingPresent. Stored choices live in
 * default SharedPreferences under SEL_PICTURE, SEL_VIDEO and BACKUP_FOLDERS. initData asks the
 * presenter for picture files; onGetPictureFiles passes them back to the presenter to build
 * albums, and onGetPictureAlbums fills the list. Tapping an album toggles it and rebuilds
 * mFolders. onConfirm saves mFolders and calls addTask, and onAddTaskSuccess closes the dialog,
 * posts a task-count event and goes back.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.zenribex.nas.R;
import com.zenribex.nas.adapter.UploadAlbumAdapter;
import com.zenribex.nas.event.TaskCountChangeEvent;
import com.zenribex.nas.model.PicAlbum;
import com.zenribex.nas.model.PicFile;
import com.zenribex.nas.present.BackupMediaSettingPresent;
import com.zenribex.nas.ui.widget.BaseTitleBar;
import com.zenribex.nas.ui.widget.dialog.CircularProgressDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

public class BackupMediaSettingFragment extends SupportFragment<BackupMediaSettingPresent> {

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.albumView)
    RecyclerView albumView;


    @BindView(R.id.backup_select_num)
    TextView text_num;


    @BindView(R.id.layout_backup_picture)
    LinearLayout layout_backup_picture;
    @BindView(R.id.layout_backup_video)
    LinearLayout layout_backup_video;
    @BindView(R.id.iv_picture_backup_choose)
    ImageView iv_picture_backup_choose;
    @BindView(R.id.iv_video_backup_choose)
    ImageView iv_video_backup_choose;
    @BindView(R.id.titleBottom)
    RelativeLayout titleBottom;
    @BindView(R.id.layout_backup_confirm)
    LinearLayout layout_backup_confirm;


    CircularProgressDialog loadingDialog;


    private UploadAlbumAdapter albumAdapter;
    /**
     * Paths of the chosen albums. It starts as the saved BACKUP_FOLDERS set and is replaced by the
     * adapter's selection after the first album tap.
     */
    private List<String> mFolders = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_backupmedia_setting;
    }

    @Override
    public BackupMediaSettingPresent newP() {
        return new BackupMediaSettingPresent();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadingDialog = new CircularProgressDialog(_mActivity);
        titleBar
                .setTitle(R.string.DM_Backup_Settings_Choose_Album)
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressedSupport();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout();


        albumAdapter = new UploadAlbumAdapter(_mActivity);
        // The click handler below toggles albums only while the adapter is in state 3, the state
        // set here.
        albumAdapter.setState(3);
        albumAdapter.setRecItemClick(new RecyclerItemCallback<PicAlbum, UploadAlbumAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, PicAlbum model, int tag, UploadAlbumAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                if (albumAdapter.getState() == 3) {
                    model.selected = !model.selected;
                    albumAdapter.notifyDataSetChanged();
                    updateSelectNumber();
                }
            }

        });

        albumView.setAdapter(albumAdapter);
        albumView.setLayoutManager(new LinearLayoutManager(_mActivity));


        // Picture backup defaults to on and video backup to off when nothing has been saved.
        boolean pic = PreferenceManager.getDefaultSharedPreferences(_mActivity).getBoolean("SEL_PICTURE", true);
        iv_picture_backup_choose.setSelected(pic);

        boolean vid = PreferenceManager.getDefaultSharedPreferences(_mActivity).getBoolean("SEL_VIDEO", false);
        iv_video_backup_choose.setSelected(vid);

        Set<String> set = PreferenceManager.getDefaultSharedPreferences(_mActivity).getStringSet("BACKUP_FOLDERS", null);
        if (set != null) {
            // The set from getStringSet is copied into a new list, because updateSelectNumber
            // clears mFolders and Android forbids changing the returned set.
            mFolders = new ArrayList<>(set);
        } else {
            mFolders = new ArrayList<>();
        }

        // Until an album is tapped, the count shows the number of saved folders, for example "(2)"
        // for two saved paths.
        text_num.setText("(" + mFolders.size() + ")");
        getP().getPictureFiles(_mActivity);
    }

    private void updateSelectNumber() {
        // Rebuilds mFolders from scratch using every album whose selected flag is set, so saved
        // paths that are not among the loaded albums are dropped. Three albums with two selected
        // give "(2)" and those two paths; a null or empty data source leaves the list empty and
        // shows "(0)".
        mFolders.clear();
        int num = 0;
        if (albumAdapter.getDataSource() != null && albumAdapter.getDataSource().size() != 0) {
            for (PicAlbum f : albumAdapter.getDataSource()) {
                if (f.isSelected()) {
                    num++;
                    mFolders.add(f.getPath());
                }
            }
        }
        text_num.setText("(" + num + ")");
    }

    @OnClick(R.id.layout_backup_picture)
    void onSelectPicture() {
        // Each toggle flips the icon's selected state and saves it at once with apply, which
        // writes in the background.
        boolean choosed = !iv_picture_backup_choose.isSelected();
        iv_picture_backup_choose.setSelected(choosed);
        PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putBoolean("SEL_PICTURE", choosed).apply();
    }

    @OnClick(R.id.layout_backup_video)
    void onSelectVideo() {
        boolean choosed = !iv_video_backup_choose.isSelected();
        iv_video_backup_choose.setSelected(choosed);
        PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putBoolean("SEL_VIDEO", choosed).apply();
    }

    @OnClick(R.id.layout_backup_confirm)
    void onConfirm() {
        // Refuses to queue a backup with no albums and shows a snackbar instead.
        if (mFolders.size() < 1) {
            Snackbar.make(titleBottom, "请至少选择一个相册", Snackbar.LENGTH_SHORT).show();
        } else {
            loadingDialog.setTitle("正在扫描任务...");
            loadingDialog.show();
            // commit writes synchronously, so the folder set is stored before addTask runs; the
            // HashSet also drops duplicate paths.
            PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putStringSet("BACKUP_FOLDERS", new HashSet<>(mFolders)).commit();
            getP().addTask();
        }
    }

    public void onAddTaskSuccess() {
        // Once the task is added, posts TaskCountChangeEvent and returns to the previous screen.
        loadingDialog.dismiss();
        BusProvider.getBus().post(new TaskCountChangeEvent());
        _mActivity.onBackPressedSupport();
    }

    public void onGetPictureFiles(List<PicFile> files) {
        // Second loading step: the file list goes back to the presenter to produce the album list.
        getP().getPictureAlbum(_mActivity, files);
    }

    public void onGetPictureAlbums(List<PicAlbum> albums) {
        System.out.println();
        albumAdapter.setData(albums);
    }
}

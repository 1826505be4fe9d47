/*
 * Shows every picture in a grid with a search bar header and an optional backup header, or an
 * offline placeholder instead. initData picks the layout from the OFFLINE argument; online, it
 * wires header clicks and grid callbacks to bus events, subscribes to file-change, auto-backup,
 * backup and backup-finish events, and then loads the grid. onResume asks the presenter for files
 * still to back up, and onGetBackupFiles stores that list in the static mBackupFiles and shows its
 * size, which BackFinishEvent handling counts down. The selection methods delegate to pictureView
 * and post FileSelectedEvent.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.event.AutoBackupSwitchEvent;
import com.zenribex.nas.event.BackFinishEvent;
import com.zenribex.nas.event.BackupFileEvent;
import com.zenribex.nas.event.EditStateEvent;
import com.zenribex.nas.event.FileChangeEvent;
import com.zenribex.nas.event.FileSelectedEvent;
import com.zenribex.nas.event.SearchEvent;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.filemanager.IFileExplorer;
import com.zenribex.nas.model.PicFile;
import com.zenribex.nas.present.AlbumPresent;
import com.zenribex.nas.ui.widget.FilePictureView;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AlbumFragment extends SupportFragment<AlbumPresent> implements IFileExplorer {

    @BindView(R.id.pictureView)
    FilePictureView pictureView;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;
    @BindView(R.id.layout_offline)
    View layout_offline;
    private boolean mOffLine;
    private View mBackupView;
    private TextView mCountText;

    /**
     * The offline flag travels in the arguments bundle and is read back in initData.
     */
    public static AlbumFragment newInstance(boolean offLine) {

        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offLine);
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle state) {
        mOffLine = getArguments().getBoolean("OFFLINE");

        // When offline, only the placeholder is shown, and none of the headers, listeners or
        // subscriptions below are set up.
        if (mOffLine) {
            pictureView.setVisibility(View.GONE);
            layout_loading.setVisibility(View.GONE);
            layout_offline.setVisibility(View.VISIBLE);
        } else {
            layout_offline.setVisibility(View.GONE);
            // The album path is a DMFile carrying only the name ALL_PIC, with no path set.
            DMFile all_pic = new DMFile();
            all_pic.setName("ALL_PIC");
            pictureView.setAlbumPath(all_pic);

            View searchView = LayoutInflater.from(_mActivity).inflate(R.layout.fw_search_bar, null);
            // Both search entries post a SearchEvent for the root path returned by getCurrentPath;
            // the flag is false for the text entry and true for the voice entry.
            searchView.findViewById(R.id.tx_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusProvider.getBus().post(new SearchEvent(getCurrentPath(), false));
                }
            });
            searchView.findViewById(R.id.search_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusProvider.getBus().post(new SearchEvent(getCurrentPath(), true));
                }
            });
            // The backup header is kept in a field so it can be removed and re-added when auto
            // backup is toggled, and so its count text can be updated later.
            mBackupView = LayoutInflater.from(_mActivity).inflate(R.layout.item_backup, null);
            mCountText = (TextView) mBackupView.findViewById(R.id.tv_file_name);
            mBackupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BusProvider.getBus().post(new BackupFileEvent());
                }
            });


            pictureView.addHeaderView(searchView);

            // The backup header is shown only while the AUTO_BACKUP_MEDIA preference is off; the
            // default is false, so it appears until that setting is turned on.
            boolean auto_media = PreferenceManager.getDefaultSharedPreferences(_mActivity).getBoolean("AUTO_BACKUP_MEDIA", false);
            if (!auto_media) {
                pictureView.addHeaderView(mBackupView);
            }

            // 设置多选变化的监听器
            pictureView.setPictureViewListener(new FilePictureView.OnPictureViewListener() {
                @Override
                public void onItemClick(DMFile photo, int listPosition, int gridPosition, List<DMFile> photos) {
                    // mode 3: selection mode
                    if (getMode() == 3) {
                        BusProvider.getBus().post(new FileSelectedEvent());
                    } else {
                        System.out.println("listPosition:" + listPosition);
                        System.out.println("fileList:" + photos.size() + ",gridPosition:" + gridPosition);
                        FileOperationHelper.getInstance().openPicture(_mActivity, photos, gridPosition);
                    }
                }

                @Override
                public void onItemLongClick(DMFile photo, int listPosition, int gridPosition) {
                    // A long press starts selection only from mode 1: it switches to mode 3,
                    // toggles the pressed photo, redraws, and posts EditStateEvent(true); in other
                    // modes it does nothing.
                    if (pictureView.getMode() == 1) {
                        pictureView.switchMode(3);
                        photo.selected = !photo.selected;
                        pictureView.notifyDataSetChanged();
                        BusProvider.getBus().post(new EditStateEvent(true));

                    }
                }

                @Override
                public void onItemChecked(DMFile photo, int listPosition, int gridPosition, List<DMFile> photos) {
                    BusProvider.getBus().post(new FileSelectedEvent());
                }

                @Override
                public void begin() {
                    layout_loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void end() {
                    layout_loading.setVisibility(View.GONE);
                }
            });

            // Any file-change event triggers a silent reload of the grid.
            mSubscriptions.add(BusProvider.getBus().toObservable(FileChangeEvent.class).subscribe(new Action1<FileChangeEvent>() {
                @Override
                public void call(FileChangeEvent event) {
                    pictureView.reloadItemsSilently();

                }
            }));
            // Turning auto backup on removes the backup header, and turning it off adds it back.
            mSubscriptions.add(BusProvider.getBus().toObservable(AutoBackupSwitchEvent.class).subscribe(new Action1<AutoBackupSwitchEvent>() {
                @Override
                public void call(AutoBackupSwitchEvent event) {
                    if (event.isAuto()) {
                        pictureView.removeHeaderView(mBackupView);
                    } else {
                        pictureView.addHeaderView(mBackupView);
                    }
                }
            }));
            // This subscription is tied to the fragment lifecycle through bindToLifecycle rather
            // than mSubscriptions; each BackupFileEvent, including the one posted by the backup
            // header, opens BackupFileFragment.
            BusProvider.getBus().toObservable(BackupFileEvent.class).compose(this.<BackupFileEvent>bindToLifecycle()).subscribe(new Action1<BackupFileEvent>() {
                @Override
                public void call(BackupFileEvent event) {
                    start(BackupFileFragment.newInstance());
                }
            });

            mSubscriptions.add(BusProvider.getBus().toObservable(FileChangeEvent.class).subscribe(new Action1<FileChangeEvent>() {
                @Override
                public void call(FileChangeEvent event) {
                    //离线状态,不处理
                    if (mOffLine || !isVisible() || event == null) {
                        return;
                    }
                    //增加文件

                    if (event.getType() == FileChangeEvent.ADD) {
                        // Only files of the picture category are applied; ADD inserts each one
                        // into the grid and DELETE removes it.
                        for (DMFile file : event.getFile()) {
                            if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                pictureView.addFile(file);
                            }
                        }
                        //删除文件
                    } else if (event.getType() == FileChangeEvent.DELETE) {
                        for (DMFile file : event.getFile()) {
                            if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                pictureView.removeFile(file);
                            }
                        }
                        //移动文件
                    } else if (event.getType() == FileChangeEvent.UPDATE) {

                        for (DMFile file : event.getFile()) {

                            if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                // For UPDATE, the event's source and destination paths are applied
                                // once for each picture file in the event, rather than the file
                                // itself.
                                pictureView.updateFile(event.getSrcPath(), event.getDesPath());
                            }
                        }
                    }

                }
            }));

            // Delivered on the main thread because the handler writes to the count text view.
            mSubscriptions.add(BusProvider.getBus().toObservable(BackFinishEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BackFinishEvent>() {
                @Override
                public void call(BackFinishEvent event) {
                    // Before the backup list has arrived there is nothing to count down.
                    if (mBackupFiles == null) {
                        return;
                    }

                    // The first pending entry whose path equals the finished file's source path is
                    // removed, and the loop stops right after, so iteration does not continue over
                    // the changed list. For example, 5 pending files with one match leave a count
                    // of 4.
                    for (PicFile file : mBackupFiles) {

                        System.out.println("ppp1:" + file.mPath);
                        System.out.println("ppp2:" + event.getSrcFile().mPath);
                        if (file.mPath.equals(event.getSrcFile().mPath)) {

                            if (mBackupFiles.contains(file)) {
                                mBackupFiles.remove(file);
                            }
                            break;

                        }
                    }
                    // The count is rewritten even when no entry matched.
                    mCountText.setText(String.format(_mActivity.getString(R.string.DM_Photos_Btn_Backup_Camera), mBackupFiles.size() + ""));

                }
            }));


            if (!mOffLine) {
                // First load of the grid, done after every listener and subscription is in place.
                pictureView.reloadItems();
            }


        }
    }

    /**
     * Static, so every instance shares it; it is null until onGetBackupFiles runs and is read by
     * the backup-finish handler.
     */
    public static List<PicFile> mBackupFiles;


    @Override
    public void onResume() {
        super.onResume();

        // The pending-backup list is requested only when online with a host set, and again on
        // every resume, which refreshes the count.
        if (!mOffLine && App.getInstance().getHost() != null) {
            getP().getBackupFiles(_mActivity);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album;
    }

    @Override
    public AlbumPresent newP() {
        return new AlbumPresent();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public int getMode() {
        return pictureView.getMode();
    }

    @Override
    public void switchMode(int mode) {
        pictureView.switchMode(mode);
    }

    @Override
    public void selectAll() {
        pictureView.selectAll();
        BusProvider.getBus().post(new FileSelectedEvent());

    }

    @Override
    public void unselectAll() {
        pictureView.unselectAll();
        BusProvider.getBus().post(new FileSelectedEvent());
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        return pictureView.getSelectedFiles();
    }

    @Override
    public void reloadItems() {
        pictureView.reloadItems();
    }

    @Override
    public DMFile getCurrentPath() {
        // The current path is always a root "/" whose bucket id is the app's client uid; the
        // search events use it.
        DMFile file = new DMFile();
        file.mPath = "/";
        file.mBucketId = App.getInstance().getClientUid();
        return file;
    }

    @Override
    public void reloadItemsSilently() {
        pictureView.reloadItemsSilently();
    }


    @Override
    public boolean onBackPressedSupport() {
        // In mode 3, Back leaves selection for mode 1, posts EditStateEvent(false), and consumes
        // the press; otherwise the default handling applies.
        if (pictureView.getMode() == 3) {
            pictureView.switchMode(1);
            BusProvider.getBus().post(new EditStateEvent(false));
        } else {
            return super.onBackPressedSupport();
        }
        return true;
    }

    /**
     * Stores the list and passes its size as a string to the DM_Photos_Btn_Backup_Camera format;
     * mCountText exists only after the online setup in initData has run.
     */
    public void onGetBackupFiles(List<PicFile> files) {
        mBackupFiles = files;
        mCountText.setText(String.format(_mActivity.getString(R.string.DM_Photos_Btn_Backup_Camera), files.size() + ""));

    }
}

/*
 * Shows one file category page: a FileExploreView filtered by the category's ordinal, or only an
 * offline notice when built offline. Online, a listener maps item clicks by mode: in edit mode (3)
 * a tap toggles selection and posts FileSelectedEvent, in browse mode it opens a folder or hands
 * the file to FileOperationHelper by type, and a long press in browse mode (1) enters edit mode.
 * IFileExplorer calls go straight to dirView, some with null checks. BACK climbs out of folders
 * before leaving the page.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.nas.R;
import com.zenribex.nas.event.EditStateEvent;
import com.zenribex.nas.event.FileAlbumEvent;
import com.zenribex.nas.event.FileSelectedEvent;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.filemanager.IFileExplorer;
import com.zenribex.nas.ui.widget.FileExploreView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

public class FilePager extends SupportFragment implements IFileExplorer {

    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.layout_offline)
    View layout_offline;
    @BindView(R.id.dirView)
    FileExploreView dirView;

    /**
     * Key for the category stored as an enum ordinal; initData reads it back and compares it with
     * ordinals.
     */
    public static final String PAGER_TYPE = "PAGER_TYPE";
    /**
     * Set only when online; offline it keeps its default of 0.
     */
    private int mFileType;
    private boolean mOffLine;

    public static FilePager newInstance(boolean offline, DMFileCategoryType type) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offline);
        // An ordinal depends on the enum's declaration order, so stored values change if that
        // order changes.
        args.putInt(PAGER_TYPE, type.ordinal());
        FilePager fragment = new FilePager();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_type_file;
    }

    /**
     * 复用已创建的视图时，先将其从原父容器中移除
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            // Detaching lets the new container add the view without Android's already-has-a-parent
            // error.
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mOffLine = getArguments().getBoolean("OFFLINE");
        // Offline pages add no listener and never call reloadItems, so dirView stays empty and
        // hidden.
        if (mOffLine) {
            layout_offline.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            dirView.setVisibility(View.GONE);
        } else {
            layout_offline.setVisibility(View.GONE);
            dirView.setVisibility(View.VISIBLE);
            mFileType = getArguments().getInt(PAGER_TYPE);
            dirView.setFileType(mFileType);

            dirView.addDirViewStateChangeListener(new FileExploreView.DirViewStateChangeListener() {
                @Override
                public void begin() {
                    // The loading layout stays visible from the view's begin callback until its
                    // end callback.
                    mLoadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void end() {
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onItemClick(int position, DMFile item, RecyclerView.ViewHolder vHolder) {
                    // 编辑模式
                    if (getMode() == 3) {
                        // On the pictures page an item titled with the album-switch string is an
                        // entry, not a file: edit mode leaves it unselectable (empty branch),
                        // browse mode posts FileAlbumEvent.
                        if (mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()&&item.mName
                                .equals(getString
                                (R.string.DM_Pictures_Switch_Album))) {
                        } else {
                            item.selected = !item.selected;
                            dirView.notifyDataSetChanged();
                            // Notifies listeners that the selection changed, after the list has
                            // been redrawn.
                            BusProvider.getBus().post(new FileSelectedEvent());
                        }

                    } else {
                        // 浏览模式
                        if (mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()&&item.mName
                                .equals(getString
                                (R.string.DM_Pictures_Switch_Album))) {
                            BusProvider.getBus().post(new FileAlbumEvent());
                        } else {
                            // Checks run in order: folder, then video, picture and music
                            // categories, then a "txt" extension in any case, else the generic
                            // opener.
                            if (item.isDir()) {
                                dirView.gotoSubPage(item);
                            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                FileOperationHelper.getInstance().openVideo(item);
                            } else if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {

                                // Example: files [folder, a.jpg, b.mp3, c.jpg], tap at position 3:
                                // fileList becomes [a.jpg, c.jpg] and index 1; index stays -1 if
                                // position matches no picture.
                                int index = -1;
                                ArrayList<DMFile> fileList = new ArrayList<DMFile>();
                                for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                    DMFile file = dirView.getAllFiles().get(i);
                                    if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                        fileList.add(file);
                                        if (i == position) {
                                            index = fileList.size() - 1;
                                        }
                                    }
                                }

                                FileOperationHelper.getInstance().openPicture(_mActivity, fileList, index);

                            } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                                // Full paths of every music file in the current listing, in
                                // listing order, go along with the tapped item.
                                List<String> paths = getCurrentMusicFiles(dirView.getAllFiles());
                                FileOperationHelper.getInstance().openMusic(item, paths);
                            } else if (Kits.File.getFileExtension(item.getName()).equalsIgnoreCase("txt")) {
                                FileOperationHelper.getInstance().openTxt(_mActivity, item);
                            }else {
                                FileOperationHelper.getInstance().openOthers(_mActivity, item);
                            }
                        }
                    }
                }

                @Override
                public void onItemLongClick(int position, DMFile item, RecyclerView.ViewHolder vHolder) {

                    // In edit mode a long press does nothing; in browse mode it enters edit mode
                    // and toggles the pressed item.
                    if (dirView.getMode() == 1) {
                        //如果是浏览模式，就切换到编辑模式
                        dirView.switchMode(3);
                        //选择此文件
                        item.selected = !item.selected;
                        dirView.notifyDataSetChanged();
                        // Counterpart of the EditStateEvent(false) that FileFragment posts when a
                        // page leaves edit mode.
                        BusProvider.getBus().post(new EditStateEvent(true));
                    }
                }

                @Override
                public void onDirStateChange(int state, DMFile path, List<DMFile> list) {

                }
            });
            reloadItems();
        }
    }

    /**
     * Returns an empty list when the listing has no music files.
     */
    List<String> getCurrentMusicFiles(List<DMFile> files) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                list.add(FileOperationHelper.getInstance().getFullPath(files.get(i)));
            }
        }
        return list;
    }

    /**
     * BACK leaves a folder opened from this page, as in AllFilesPager.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses BACK only when dirView can go up a level; at the root, or with no view, the
        // superclass gets the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && dirView != null && dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Object newP() {
        // Returns null, so this page has no presenter.
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public int getMode() {
        return dirView.getMode();
    }

    @Override
    public void switchMode(int mode) {
        dirView.switchMode(mode);
    }

    @Override
    public void selectAll() {
        dirView.selectAll();
        // Selecting all posts the same event as a single tap so listeners update the selection
        // state alike.
        BusProvider.getBus().post(new FileSelectedEvent());
    }

    @Override
    public void unselectAll() {
        dirView.unselectAll();
        BusProvider.getBus().post(new FileSelectedEvent());
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        // Null when the view is not bound; callers must handle a null list.
        return dirView != null ? dirView.getSelectedFiles() : null;
    }

    @Override
    public void reloadItems() {
        if (dirView != null)
            dirView.reloadItems();
    }

    @Override
    public DMFile getCurrentPath() {
        return dirView != null ? dirView.getCurrentPath() : null;
    }

    @Override
    public void reloadItemsSilently() {
        if (dirView != null)
            dirView.reloadItemsSilently();
    }
}

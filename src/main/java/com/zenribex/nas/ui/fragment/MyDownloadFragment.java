/*
 * Shows the contents of the download folder in a file browser and opens or deletes the files in
 * it. A FileExploreView lists the files and runs in mode 1, where a click opens a file or enters a
 * folder, or in mode 3, where a click toggles an item's selection. Clicks, long clicks, title bar
 * buttons and the back key switch between these modes, and the list and the title bar are always
 * switched together. On each directory change the path bar and the title are rebuilt from the
 * current folder's path relative to the download root. The bottom bar is visible only while at
 * least one file is selected.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.nas.R;
import com.zenribex.nas.filemanager.DeleteTask;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.ui.widget.BaseTitleBar;
import com.zenribex.nas.ui.widget.FileExploreView;
import com.zenribex.nas.ui.widget.FolderSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.Kits;

public class MyDownloadFragment extends SupportFragment {
    @BindView(R.id.dirView)
    FileExploreView dirView;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    /**
     * Label shown for the root entry of the path bar, ahead of the folder names.
     */
    private String mRootName = "My Downloads";
    /**
     * Folder names below the download root for the current directory. It stays null until the
     * first directory change, and the path bar click handler checks for that.
     */
    private String[] mFolderArray;
    @BindView(R.id.titleBottom)
    RelativeLayout titleBottom;
    @BindView(R.id.et_navigate)
    FolderSelector mPathView;
    private DMFile mPath;
    private List<DMFile> mSelectedFiles;

    public static MyDownloadFragment newInstance() {
        Bundle args = new Bundle();
        MyDownloadFragment fragment = new MyDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_download;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title bar starts in browsing form: back button shown, task and upload controls
        // hidden.
        titleBar.setTitle(R.string.DM_Me_List_MyDownloads)
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout()
                .hideTaskLayout();
        titleBar.addTitleListener(new BaseTitleBar.TitleListener() {
            @Override
            public void onClickTitle(View view) {

            }

            @Override
            public void onClickBack(View view) {
                _mActivity.onBackPressedSupport();
            }

            // Cancel leaves selection mode. It restores both the list and the title bar to mode 1
            // and hides the bottom bar, the same reset used after a directory change and on back.
            @Override
            public void onClickCancel(View view) {
                dirView.switchMode(1);
                titleBar.switchMode(1);
                titleBar.showBackLayout().hideTaskLayout().setUploadLayoutVisible(View.GONE);
                if (titleBottom.getVisibility() == View.VISIBLE)
                    titleBottom.setVisibility(View.GONE);
            }

            @Override
            public void onClickUpload(View view) {

            }

            @Override
            public void onClickTask(View view) {

            }

            // After a bulk select or unselect, updateSelect() refreshes the count in the title and
            // the visibility of the bottom bar.
            @Override
            public void onClickSelectAll(View view, boolean isChecked) {
                if (isChecked) {
                    dirView.selectAll();
                } else {
                    dirView.unselectAll();
                }
                updateSelect();
            }

            @Override
            public void onClickEdit(View view) {
                // Edit enters selection mode. The back button is hidden because Cancel now
                // provides the way out.
                dirView.switchMode(3);
                titleBar.switchMode(3);
                titleBar.hideBackLayout();
            }
        });
        mSelectedFiles = new ArrayList<>();
        dirView.setFileType(FileExploreView.FILE_TYPE_DOWNLOAD);

        dirView.addDirViewStateChangeListener(new FileExploreView.DirViewStateChangeListener() {
            @Override
            public void begin() {
                layout_loading.setVisibility(View.VISIBLE);

            }

            @Override
            public void onItemClick(int position, DMFile path, RecyclerView.ViewHolder holder) {
                // In selection mode a click only flips the item's selected flag. Then the list is
                // redrawn and the count is updated.
                if (dirView.getMode() == 3) {
                    path.selected = !path.selected;
                    dirView.notifyDataSetChanged();
                    updateSelect();
                } else {
                    if (!path.isDir()) {
                        if (path.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            FileOperationHelper.getInstance().openVideo(path);
                        } else if (path.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            // Builds a list of only the pictures, in list order, and finds the
                            // clicked one's position in it. For files [song, pic1, clip, pic2],
                            // clicking pic2 gives paths [pic1, pic2] and index 1. If no path
                            // matches, index stays -1.
                            int index = -1;
                            ArrayList<DMFile> paths = new ArrayList<>();
                            for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                DMFile item = dirView.getAllFiles().get(i);
                                if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                    paths.add(item);
                                    if (path.mPath.equals(item.mPath)) {
                                        index = paths.indexOf(item);
                                    }
                                }
                            }
                            FileOperationHelper.getInstance().openPicture(_mActivity, paths, index);
                        } else if (path.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                            // The player gets the full paths of every music file in the current
                            // listing, not just the clicked one.
                            List<String> fileList = getCurrentMusicFiles(dirView.getAllFiles());
                            FileOperationHelper.getInstance().openMusic(path, fileList);
                        } else if (Kits.File.getFileExtension(path.getName()).equalsIgnoreCase("txt")) {
                            FileOperationHelper.getInstance().openTxt(_mActivity, path);
                        } else {
                            FileOperationHelper.getInstance().openOthers(_mActivity, path);
                        }
                    } else {
                        // A folder is entered in place, which later reports back through
                        // onDirStateChange.
                        dirView.gotoSubPage(path);
                    }
                }
            }

            @Override
            public void onItemLongClick(int position, DMFile path, RecyclerView.ViewHolder holder) {
                // A long click counts only in browsing mode. It enters selection mode and selects
                // the pressed item in one step.
                if (dirView.getMode() == 1) {
                    dirView.switchMode(3);
                    path.selected = !path.selected;
                    dirView.notifyDataSetChanged();
                    titleBar.switchMode(3);
                    titleBar.hideBackLayout();
                    updateSelect();
                }
            }

            @Override
            public void onDirStateChange(int state, DMFile curDir, List<DMFile> rootPaths) {
                // The download root is stripped from the current path to get the folder names.
                // With root "/r" and curDir "/r/a/b", "/a/b" becomes "a/b", which splits to ["a",
                // "b"]. At the root the empty result becomes "/", which is not trimmed, and
                // "/".split("/") yields an empty array.
                String root = FileOperationHelper.getInstance().getDownloadPath();
                String path = curDir.mPath.replaceFirst(root, "");
                if (path.equals("")) path = "/";
                if (path.length() > 1 && path.startsWith("/")) path = path.substring(1);
                String[] foldersArray = path.split("/");
                mFolderArray = Arrays.copyOfRange(foldersArray, 0, foldersArray.length);
                mPathView.setFoder(mRootName, mFolderArray);
                titleBar.setTitle(curDir.mName);
                // At the download root the folder name is replaced by the localized "My Downloads"
                // title.
                if (curDir.mPath.equals(root)) {
                    titleBar.setTitle(R.string.DM_Me_List_MyDownloads);
                }

                // Entering another directory drops any selection mode, so the selection never
                // spans two folders.
                if (dirView.getMode() == 3) {
                    dirView.switchMode(1);
                    titleBar.switchMode(1);
                    titleBar.showBackLayout().hideTaskLayout().setUploadLayoutVisible(View.GONE);
                    if (titleBottom.getVisibility() == View.VISIBLE)
                        titleBottom.setVisibility(View.GONE);
                }

            }

            @Override
            public void end() {
                layout_loading.setVisibility(View.GONE);
            }
        });

        mPathView.setOnClickListener(new FolderSelector.ItemOnClickListener() {
            @Override
            public void onClick(int position) {
                if (mFolderArray != null) {
                    // Number of levels to go up from the current folder. With folders ["a", "b"],
                    // position 0 gives step 1 (up to "a"). Position 1 gives 0, and nothing
                    // happens.
                    int step = mFolderArray.length - position - 1;
                    if (step > 0) {
                        dirView.toUpperPathByStep(step);
                    }
                }

            }
        });
    }

    /**
     * Returns the full paths of the music-category files in the given order. The list is empty if
     * there are none.
     */
    List<String> getCurrentMusicFiles(List<DMFile> files) {
        List<String> fileList = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                fileList.add(FileOperationHelper.getInstance().getFullPath(files.get(i)));
            }
        }
        return fileList;
    }

    @Override
    public Object newP() {
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens show up when this screen
        // returns.
        dirView.reloadItems();
    }

    @OnClick(R.id.task_delete)
    void onPressDelete() {
        // Deletes the files currently selected in the list. Only a result of 0 returns to browsing
        // mode, reloads the list and hides the bottom bar; any other result leaves selection mode
        // as it is.
        new DeleteTask(_mActivity, dirView.getSelectedFiles()).execute(new DeleteTask.OnDeleteFinishListener() {
            @Override
            public void onDeleteFinish(int result) {
                if (result == 0) {
                    dirView.switchMode(1); // Batch delete is finished.
                    titleBar.switchMode(1);
                    titleBar.showBackLayout().hideTaskLayout().setUploadLayoutVisible(View.GONE);
                    dirView.reloadItems();
                    titleBottom.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateSelect() {
        // The title shows the selection count through a format string, e.g. "3" for three selected
        // files. The bottom bar is shown when the count is above zero and hidden at zero.
        int count = dirView.getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DM_Navigation_Upload_Num), count + ""));
        if (count > 0) {
            if (titleBottom.getVisibility() == View.GONE) {
                titleBottom.setVisibility(View.VISIBLE);
            }
        } else {
            titleBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is handled in layers: first it leaves selection mode, then it goes up one folder
        // while that is possible, and only at the top does it fall back to the default behaviour.
        if (dirView.getMode() == 3) {
            dirView.switchMode(1);
            titleBar.switchMode(1);
            titleBar.showBackLayout().hideTaskLayout().setUploadLayoutVisible(View.GONE);
            if (titleBottom.getVisibility() == View.VISIBLE)
                titleBottom.setVisibility(View.GONE);
            return true;
        } else if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

}

/*
 * Browses directories in a grid driven by a stack of browse records, either on the device through
 * its storage service or in a local download folder. The reload methods seed a start record,
 * gotoSubPage pushes a record with the current grid selection, and toUpperPath and
 * toUpperPathByStep pop records; all of them reload through fillDataToList, which lists the top
 * record on an IO thread. The result goes on the main thread to refreshFileListView, which stores
 * it in mFiles, fills the adapter, toggles the empty view, scrolls to lastBrowseIndex and reports
 * the state. Selection mode and select-all act on mFiles through the adapter and
 * FileOperationHelper. The search and album header views post events on the bus.
 */
package com.zenribex.nas.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.adapter.FileAdapter;
import com.zenribex.nas.common.Const;
import com.zenribex.nas.event.FileAlbumEvent;
import com.zenribex.nas.event.SearchEvent;
import com.zenribex.nas.filemanager.BrowserRecord;
import com.zenribex.nas.filemanager.BrowserStack;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.filemanager.IFileExplorer;
import com.zenribex.nas.util.SpUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tvsample.widget.MetroViewBorderImpl;

public class FileExploreView extends FrameLayout implements IFileExplorer {

    private Context mContext;
    private DirViewStateChangeListener mListener;
    /**
     * 0 by default. Values 1 to 9 index DMFileCategoryType.values() for category pages, while
     * FILE_TYPE_FOLDER and FILE_TYPE_DOWNLOAD select folder browsing and local download browsing.
     */
    private int mFileType = 0;
    /**
     * The DirView is in browsing mode or selection mode.
     */
    private int mState = 1;
    //1.文件夹
    public static final int FILE_TYPE_FOLDER = 10;
    //2.下载
    public static final int FILE_TYPE_DOWNLOAD = 20;
    @BindView(R.id.recyclerView)
    VerticalGridView mRecyclerView;
    private MetroViewBorderImpl mMetroViewBorderImpl;
    /**
     * The top record is the directory that fillDataToList loads, and each push stores the grid's
     * selected position so it can be restored on the way back.
     */
    private BrowserStack mStackTrace = new BrowserStack();
    public List<DMFile> mFiles;
    private FileAdapter mFileAdapter;

    /**
     * Grid position to scroll to after the next listing. toUpperPath sets it from the popped
     * record, gotoSubPage resets it to 0, and refreshFileListView clamps it.
     */
    private int lastBrowseIndex;

    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;

    public FileExploreView(@NonNull Context context) {
        this(context, null);
    }

    public FileExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_file_explore_view, null, false);
        ButterKnife.bind(this, view);
        // Read once here; in fillDataToList it decides whether the public-folder entry is put at
        // the root.
        this.isAuthorizedUser = SpUtil.getBoolean(Const.SP_QR, Const.TAG_SP_HAD_AUTHORIZED_USER);
        mFileAdapter = new FileAdapter(mContext);
        mFileAdapter.setRecItemClick(new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFile item, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, item, tag, holder);
                if (mListener != null)
                    mListener.onItemClick(position, item, holder);
            }

            @Override
            public void onItemLongClick(int position, DMFile item, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(position, item, tag, holder);
                if (mListener != null) {
                    mListener.onItemLongClick(position, item, holder);
                }
            }
        });

        mMetroViewBorderImpl = new MetroViewBorderImpl(getContext());
        mMetroViewBorderImpl.setBackgroundResource(R.drawable.border_color);

        mRecyclerView.setAdapter(mFileAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
        mMetroViewBorderImpl.attachTo(mRecyclerView);

        //搜索框头部
        header = LayoutInflater.from(mContext).inflate(R.layout.fw_search_bar, null);
        // The text box and the search_voice button post the same SearchEvent for the current
        // directory and differ only in the boolean, which is true from search_voice.
        header.findViewById(R.id.tx_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getBus().post(new SearchEvent(getCurrentPath(), false));
            }
        });
        header.findViewById(R.id.search_voice).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getBus().post(new SearchEvent(getCurrentPath(), true));
            }
        });

        //切换相册头部
        header_album = LayoutInflater.from(mContext).inflate(R.layout.item_switch_album, null);
        // Tapping the album header posts a FileAlbumEvent on the shared bus.
        header_album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getBus().post(new FileAlbumEvent());
            }
        });

        this.addView(view);
    }

    public void setFileType(int type) {
        this.mFileType = type;
    }


    public int getFileType() {
        return this.mFileType;
    }

    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getMode() {
        return mState;
    }

    @Override
    public void switchMode(int mode) {
        // The mode is stored and passed to the adapter, then every row is rebound so the rows show
        // it.
        mState = mode;
        mFileAdapter.setState(mode);
        mFileAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectAll() {
        // Passes the list after getAllFiles has stripped the public-folder entry; the list is null
        // before the first load.
        FileOperationHelper.getInstance().selectAll(getAllFiles());
    }

    @Override
    public void unselectAll() {
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
    }

    /**
     * Removes the public-folder entry from mFiles in place before returning it, so select and
     * unselect never reach that synthetic row. It matches by the DM_All_Folder_Public display
     * name. Before a refresh, or after one that brought no list, it returns null.
     */
    public List<DMFile> getAllFiles() {
        if (mFiles == null) return null;
        //去除自定义的头部
        DMFile publicFolder = null;
        for (DMFile file : mFiles) {
            if (file.mName.equals(mContext.getString(R.string.DM_All_Folder_Public))) {
                publicFolder = file;
                break;
            }
        }
        if (publicFolder != null) {
            mFiles.remove(publicFolder);
        }
        return mFiles;
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        // Collects the rows whose selected flag is set; the result is empty when no listing is
        // loaded.
        List<DMFile> selectedFiles = new ArrayList<>();
        if (getAllFiles() != null) {
            for (DMFile item : getAllFiles()) {
                if (item.selected)
                    selectedFiles.add(item);
            }
        }
        return selectedFiles;
    }

    @Override
    public void reloadItems() {
        // When the stack is empty, seeds it with a start record: the download path for
        // FILE_TYPE_DOWNLOAD, otherwise "/" in the client's bucket. A stack that already has
        // records is left as it is, so a reload lists the current directory again.
        DMFile path = mStackTrace.getLastBrowserRecordPath();
        if (path == null) {
            //add记录
            DMFile file = new DMFile();
            if (mFileType == FILE_TYPE_DOWNLOAD) {
                file.mPath = FileOperationHelper.getInstance().getDownloadPath();
            } else {
                file.mPath = "/";
                file.mBucketId = App.getInstance().getClientUid();
            }
            mStackTrace.addBrowserRecord(file, mRecyclerView.getSelectedPosition());
        }
        fillDataToList(true);
    }

    @Override
    public DMFile getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath();
    }

    @Override
    public void reloadItemsSilently() {
        // When the stack is empty, seeds "/" in the client's bucket for every file type, then
        // loads with the loading callbacks, the same way reloadItems does.
        DMFile path = mStackTrace.getLastBrowserRecordPath();
        if (path == null) {
            //add记录
            DMFile file = new DMFile();
            file.mPath = "/";
            file.mBucketId = App.getInstance().getClientUid();
            mStackTrace.addBrowserRecord(file, mRecyclerView.getSelectedPosition());
        }
        fillDataToList(true);
    }


    public void fillDataToList(final boolean showLoadingView) {

        // Read before the async work, so the load lists whatever record was on top at call time,
        // even if the stack changes before the work runs. The stack needs at least one record; the
        // reload methods seed one.
        final DMFile curPath = mStackTrace.getLastBrowserRecordPath();

        if (showLoadingView)
            if (mListener != null)
                mListener.begin();

        Observable
                .fromCallable(new Callable<List<DMFile>>() {
                    @Override
                    public List<DMFile> call() {

                        // The download folder is local; a category page lists its category at the root
                        if (mFileType == FILE_TYPE_DOWNLOAD) {
                            return getDownloadFileData(curPath);
                        }
                        //网络请求
                        IStorageService storage = App.getInstance().getDeviceUser().getStorageService();
                        // Category types 1 to 9 list their category while the current record is
                        // not a directory, so mFileType 3 asks for values()[3]. Once a directory
                        // is opened, and for type 0 or folder, the directory's own page is
                        // requested.
                        DMFilePageResult result = mFileType > 0 && mFileType < FILE_TYPE_FOLDER && !curPath.isDir
                                ? storage.getFileTypePage(Collections.singletonList(DMFileCategoryType.values()[mFileType]), 0, 0, App.getInstance().getSortType())
                                : storage.getFilePage(curPath, 0, 0, App.getInstance().getSortType());

                        // Stays null when the storage call returns no result or no page, which
                        // refreshFileListView shows as empty; a page with no file list gives an
                        // empty list instead.
                        List<DMFile> list = null;
                        if (result != null && result.getFilePage() != null) {
                            DMFilePage page = result.getFilePage();
                            list = page.getFiles();
                            if (list != null) {
                                // Drops names that start with a dot, in place. i-- rechecks the
                                // index that the next item shifted into, so [".a", ".b", "c"]
                                // loses both dot entries and keeps "c".
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getName() != null && list.get(i).getName().startsWith(".")) {
                                        list.remove(i);
                                        i--;
                                    }
                                }
                            } else {
                                list = new ArrayList<>();
                            }
                        }
                        // The public-folder entry goes first only at the root record when that
                        // record is not flagged as a directory. The entry is itself a directory at
                        // "/", so opening it does not add the entry again.
                        if (list != null && isAuthorizedUser && curPath.mPath.equals("/") && !curPath.isDir) {
                            insertHeaderFile(list);
                        }

                        return list;
                    }
                })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMFile>>() {
                    @Override
                    public void call(List<DMFile> files) {

                        // Runs on the main thread. end() is called for every delivered result,
                        // including loads that skipped begin().
                        if (mListener != null)
                            mListener.end();

                        refreshFileListView(files);
                    }
                });

    }

    private View header, header_public, header_album;
    private boolean isAuthorizedUser;

    /**
     * Lists a local directory for the download type and skips names that start with a dot.
     * listFiles returns null when the path is not a readable directory, which yields an empty
     * list. Folders are flagged isDir, files get a category from their name, and every item is
     * marked local.
     */
    private List<DMFile> getDownloadFileData(DMFile path) {
        List<DMFile> fileItemList = new ArrayList<DMFile>();
        String lastPath = path.getPath();
        File fileRoot = new File(lastPath);
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.getName().startsWith(".")) {
                    //不显示隐藏文件
                    return false;
                }
                return true;
            }
        };
        File[] files = fileRoot.listFiles(fileFilter);
        if (files != null) {
            for (File currentFile : files) {
                DMFile item;
                if (currentFile.isDirectory()) {
                    item = new DMFile();
                    item.isDir = true;
                } else {
                    item = new DMFile();
                    item.mType = DMFileTypeUtil.getFileCategoryTypeByName(currentFile.getName());
                }
                item.mLastModify = currentFile.lastModified();
                item.mPath = currentFile.getAbsolutePath();
                item.mSize = currentFile.length();
                item.mName = currentFile.getName();
                item.mLocation = DMFile.LOCATION_LOCAL;
                fileItemList.add(item);
            }
        }
        return fileItemList;
    }

    // 刷新列表
    private void refreshFileListView(List<DMFile> files) {

        // Keeps the same list instance that is passed to the adapter.
        this.mFiles = files;

        System.out.println("test refreshFileListView" + lastBrowseIndex);
        mFileAdapter.setData(files);
        if (files == null || files.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            // Folder browsing replaces the empty text with the no-subfolder message; other types
            // keep the layout's text.
            if (mFileType == FILE_TYPE_FOLDER) {
                ((TextView) mEmptyLayout.findViewById(R.id.emptyTextView)).setText(R.string.DM_Remind_No_Subfolder);
            }
        } else {
            mEmptyLayout.setVisibility(View.GONE);

            // An out-of-range index falls back to 0: returning to row 5 of a directory that now
            // has 3 entries scrolls to the top.
            if (lastBrowseIndex < 0 || lastBrowseIndex >= files.size()) {
                lastBrowseIndex = 0;
            }
            mRecyclerView.smoothScrollToPosition(lastBrowseIndex);
        }

        if (mListener != null) {
            // Directory state is reported only for type 0, download and folder, not for category
            // types 1 to 9.
            if (this.mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_FOLDER) {
                mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), files);
            }
        }
    }

    /**
     * Builds the synthetic public-folder row and puts it at index 0: path "/" in the public
     * bucket, flagged as a directory, and named DM_All_Folder_Public, which is the name
     * getAllFiles matches to remove it.
     */
    private void insertHeaderFile(List<DMFile> files) {
        DMFile pub = new DMFile();

        pub.mLastModify = System.currentTimeMillis();
        pub.mName = mContext.getString(R.string.DM_All_Folder_Public);
        pub.mPath = "/";
        pub.mBucketId = App.getInstance().getPublicUid();
        pub.isDir = true;
        files.add(0, pub);

    }

    // 进入子目录
    public void gotoSubPage(DMFile item) {
        // Pushes the opened item together with the grid's current selection, which toUpperPath
        // later restores; the new listing's scroll target is set to 0.
        mStackTrace.addBrowserRecord(item, mRecyclerView.getSelectedPosition());
        fillDataToList(true);
        lastBrowseIndex = 0;
    }

    // 是否可以返回上一级，如果栈里面只有一个目录（起始查询目录），则无法返回上一级
    public boolean isCanToUpper() {
        // The bottom record is the start directory, so going up needs at least two records.
        if (mStackTrace.size() > 1) {
            return true;
        }
        return false;
    }

    // 返回上一级
    public void toUpperPath() {
        if (mStackTrace.size() > 1) {
            // Pops the current directory and uses its stored selection as the scroll target for
            // the parent listing.
            BrowserRecord removeBrowse = mStackTrace.removeLastBrowserRecord();
            lastBrowseIndex = removeBrowse.mSelection;
            fillDataToList(true);
        }
    }

    public void toUpperPathByStep(int step) {
        // index is the stack slot that becomes the top. With 4 records and step 2 it is 1, so two
        // records are popped. Step 0 pops nothing but still reloads. A step equal to the size or
        // larger makes index negative, and nothing happens. lastBrowseIndex is not updated here.
        int index = mStackTrace.size() - step - 1;
        if (index >= 0 && index < mStackTrace.size()) {
            while (mStackTrace.size() - 1 > index) {
                mStackTrace.removeLastBrowserRecord();
            }
            fillDataToList(true);
        }
    }

    public void notifyDataSetChanged() {
        // Rebinds every row without loading the listing again.
        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * begin() comes only before loads with showLoadingView true and end() after each delivered
     * result. onDirStateChange follows once the list is shown and carries the mode, the current
     * directory and the files.
     */
    public interface DirViewStateChangeListener {

        void onDirStateChange(int state, DMFile dir, List<DMFile> data);

        void onItemClick(int position, DMFile model, RecyclerView.ViewHolder holder);

        void onItemLongClick(int position, DMFile model, RecyclerView.ViewHolder holder);

        void begin();

        void end();
    }
}

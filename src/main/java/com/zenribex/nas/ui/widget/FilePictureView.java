/*
 * Shows a device's pictures in a sticky-header list, either one album or, for an album named
 * "ALL_PIC", every picture on the device. fillDataToList queries the storage service on an IO
 * thread and sorts the files by time. formatPhotos then splits them into day groups and rows of
 * four PicGroup units, and the result is handed to FilePictureAdapter on the main thread. mFiles
 * keeps the flat list from the last load, and removeFile and updateFile edit it and rebuild the
 * groups. Selection lives in each DMFile's selected flag. setAlbumPath must be called before any
 * load, since the loader reads mAlbumPath.mName.
 */
package com.zenribex.nas.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.adapter.FilePictureAdapter;
import com.zenribex.nas.filemanager.IFileExplorer;
import com.zenribex.nas.model.PicGroup;
import com.zenribex.nas.util.FileUtil;
import com.zenribex.nas.util.TimeTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 图片View
 */
public class FilePictureView extends FrameLayout implements IFileExplorer {

    /**
     * Filled by FilePictureView_ViewBinding when initView binds the inflated layout, so these are
     * null until the constructor has run.
     */
    @BindView(R.id.swipeRefreshLayout)
    CustomSwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.picView)
    StickyListHeadersListView picView;

    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;

    /**
     * Current mode, starting at 1; switchMode copies it into the adapter so both agree.
     */
    private int mState = 1;
    /**
     * Day groups from the last formatPhotos call. The click callbacks look up mDayGroups by
     * listPosition and pass that entry back as srcPhotoList.
     */
    private List<List<DMFile>> mDayGroups;
    private Context mContext;
    private FilePictureAdapter mPicAdapter;
    /**
     * Album being shown; it is returned by getCurrentPath, and its name picks the query in
     * fillDataToList.
     */
    private DMFile mAlbumPath;
    /**
     * Flat, time-sorted file list from the last load that had files. It is assigned on the IO
     * thread inside fillDataToList and edited in place by removeFile and updateFile.
     */
    private List<DMFile> mFiles;

    private OnPictureViewListener mListener;

    /**
     * Orders rows by PicGroup.compareTo; a null entry sorts before a non-null one, and two nulls
     * compare as -1.
     */
    private Comparator<PicGroup> PhotoComparator = new Comparator<PicGroup>() {
        public int compare(PicGroup f1, PicGroup f2) {
            if (f1 != null && f2 != null) {
                return f1.compareTo(f2);
            } else if (f1 == null) {
                return -1;
            }
            return 1;
        }
    };

    public FilePictureView(@NonNull Context context) {
        this(context, null);
    }

    public FilePictureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so every construction path inflates and binds the
     * layout once.
     */
    public FilePictureView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and added to this FrameLayout only at the end of
        // initView, after its fields are bound and configured.
        View view = inflater.inflate(R.layout.layout_file_picture_view, null);
        ButterKnife.bind(this, view);

        // The adapter's click callbacks go out through mListener with the full day group, not just
        // the clicked row.
        mPicAdapter = new FilePictureAdapter(mContext);
        mPicAdapter.setOnPhotoItemClickListener(new FilePictureAdapter.OnPhotoItemClickListener() {
            @Override
            public void OnPhotoItemClick(DMFile photo, int listPosition, int gridPosition) {
                if (mListener != null) {
                    System.out.println();
                    mListener.onItemClick(photo, listPosition, gridPosition, mDayGroups.get(listPosition));
                }
            }

            @Override
            public void OnPhotoCheckedChange(DMFile photo, int listPosition, int gridPosition) {
                if (mListener != null) {
                    mListener.onItemChecked(photo, listPosition, gridPosition, mDayGroups.get(listPosition));
                }
            }
        });

        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing false skips listener.begin() because the swipe spinner already shows
                // progress, but end() is still called when the load finishes.
                fillDataToList(false);
            }
        });
        mRefreshLayout.setEnabled(true);

        picView.setDrawingListUnderStickyHeader(true);
        picView.setAreHeadersSticky(true);
        picView.setAdapter(mPicAdapter);
        mRefreshLayout.setStickyListHeadersListView(picView);

        picView.setOnScrollListener(new ListPauseOnScrollListener());

        addView(view);
    }

    public void addHeaderView(View view) {
        // Detaching the adapter first lets a header be added to a list that already has one;
        // reattaching it makes the rows render below the new header.
        picView.setAdapter(null);
        picView.addHeaderView(view);
        picView.setAdapter(mPicAdapter);
    }

    public void removeHeaderView(View view) {
        picView.removeHeaderView(view);
    }

    public void setAlbumPath(DMFile path) {
        mAlbumPath = path;
    }

    public void setPictureViewListener(OnPictureViewListener listener) {
        mListener = listener;
    }

    @Override
    public int getMode() {
        return mState;
    }

    @Override
    public void switchMode(int mode) {
        // Clearing selection on every mode change means no checked state carries from one mode
        // into the next.
        mState = mode;
        mPicAdapter.setState(mode);
        unselectAll();
        mPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectAll() {
        // Rows hold the same DMFile objects as mFiles and mDayGroups, so the flag set here is seen
        // through those lists too.
        List<PicGroup> photos = mPicAdapter.getDatas();
        if (photos == null) return;
        for (PicGroup photo : photos) {
            for (DMFile file : photo.list) {
                file.selected = true;
            }
        }
        mPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void unselectAll() {
        List<PicGroup> photos = mPicAdapter.getDatas();
        if (photos != null) {
            for (PicGroup photo : photos) {
                for (DMFile file : photo.list) {
                    file.selected = false;
                }
            }

        }
        mPicAdapter.notifyDataSetChanged();
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        // Files come back in displayed row order; an empty list is returned when nothing has
        // loaded.
        List<DMFile> selected = new ArrayList<>();
        List<PicGroup> photos = mPicAdapter.getDatas();
        if (photos == null) return selected;
        for (PicGroup photo : photos) {
            for (DMFile file : photo.list) {
                if (file.isSelected()) {
                    selected.add(file);
                }
            }
        }
        return selected;
    }

    @Override
    public void reloadItems() {
        fillDataToList(true);
    }

    @Override
    public DMFile getCurrentPath() {
        return mAlbumPath;
    }

    @Override
    public void reloadItemsSilently() {
        fillDataToList(false);
    }

    /**
     * needNotify only controls begin(); end() is called after both success and failure, so a
     * listener may receive end() without a matching begin().
     */
    public void fillDataToList(boolean needNotify) {
        if (needNotify && mListener != null) {
            mListener.begin();
        }

        Observable
                .create(new Observable.OnSubscribe<List<PicGroup>>() {
                    @Override
                    public void call(Subscriber<? super List<PicGroup>> subscriber) {
                        // photos stays null when the query gives no page or no files, and
                        // refreshFileListView then shows the empty layout.
                        List<PicGroup> photos = null;
                        DMFilePageResult result = null;
                        // The ALL_PIC album queries the picture category of the whole device; any
                        // other album queries the pictures in its own folder.
                        if (mAlbumPath.mName.equals("ALL_PIC")) {
                            List<DMFileCategoryType> types = new ArrayList<>();
                            types.add(DMFileCategoryType.E_PICTURE_CATEGORY);
                            result = App.getInstance().getDeviceUser().getStorageService().getFileTypePage(types, 0, 0, DMSortType.TIME_DES);
                        } else {
                            result = App.getInstance().getDeviceUser().getStorageService().getAlbumFilePage(mAlbumPath, 0, 0, DMSortType.TIME_DES);
                        }
                        if (result != null && result.getFilePage() != null) {
                            DMFilePage filePage = result.getFilePage();
                            if (filePage.getFiles() != null && filePage.getFiles().size() > 0) {
                                // The time sort must come before formatPhotos, which starts a new
                                // group at every change of day along the list; unsorted days A, B,
                                // A would give three groups instead of two.
                                FileUtil.sortFileListByTime(filePage.getFiles());
                                mFiles = filePage.getFiles();
                                photos = formatPhotos(filePage.getFiles());
                                // Only the row units are reordered; mDayGroups keeps creation
                                // order, and each row's unitGroupId still indexes it.
                                sortPhotoByName(photos);
                            }
                        }
                        subscriber.onNext(photos);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicGroup>>() {
                    @Override
                    public void call(List<PicGroup> picGroups) {
                        if (mListener != null) {
                            mListener.end();
                        }
                        // refreshFileListView also stops the swipe spinner, so the success path
                        // needs no separate setRefreshing call.
                        refreshFileListView(picGroups);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed query stops both spinners and keeps what is shown.
                        if (mListener != null) {
                            mListener.end();
                        }
                        // A failed query leaves the adapter data untouched.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 图片分组
     */
    private List<PicGroup> formatPhotos(List<DMFile> newPics) {
        //先按照日期先后顺序分开组
        List<List<DMFile>> res = new ArrayList<>();

        // 并将每组按照每行显示4个数据分组
        List<PicGroup> list = null;

        // -1 marks "no day yet"; the first file sets curDate to its own time.
        long curDate = -1;
        List<DMFile> curList = null;
        for (DMFile pic : newPics) {
            long date = pic.mLastModify;
            if (curDate == -1) {
                curDate = date;
            }
            // Only the first file finds curList null, so the first group is created here.
            if (curList == null) {
                curList = new ArrayList<>();
                res.add(curList);
            }
            // Same calendar day as the group's first file. For files at day1 09:00, day1 18:00 and
            // day2 10:00, the groups are [2 files] and [1 file], and curDate moves to day2 10:00.
            if (Kits.Date.isSameDay(date, curDate)) {// 判断同一天
                curList.add(pic);
            } else {
                if (curList != null) {
                    curList = new ArrayList<>();
                    res.add(curList);
                }
                curList.add(pic);
                curDate = date;
            }
        }
        // The index of each day group here equals the unitGroupId of the rows built from it, which
        // the click callbacks rely on.
        mDayGroups = res;
        list = getPicsUnitList(res);
        return list;
    }

    private List<PicGroup> getPicsUnitList(List<List<DMFile>> groupList) {
        List<PicGroup> unitList = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            // The loop index becomes unitGroupId, tying each row back to its day in mDayGroups.
            addSameUnit(i, unitList, groupList.get(i));
        }
        return unitList;
    }

    private void addSameUnit(int groupid, List<PicGroup> units, List<DMFile> group) {
        List<List<DMFile>> pieces = separateGroup(group);
        List<PicGroup> unitsTemp = buildUnits(groupid, pieces);
        units.addAll(unitsTemp);
    }

    /**
     * Cuts a day into rows of at most four in order. For 10 files, counts 4 and 8 close full rows
     * and the last 2 form a remainder, giving 4, 4, 2. An empty group yields no rows.
     */
    private static List<List<DMFile>> separateGroup(List<DMFile> group) {
        List<List<DMFile>> pieceList = new ArrayList<>();
        List<DMFile> piece = new ArrayList<>();
        for (int i = 0; i < group.size(); i++) {
            int count = i + 1;
            // Both branches add the file; only when the 1-based count is a multiple of four is the
            // row closed and a new one started.
            if (count % 4 != 0) {// 判断是不是4的倍数，是为了获取到所有的数据
                piece.add(group.get(i));
            } else if (count % 4 == 0) {
                piece.add(group.get(i));
                //对于满足4个的就存放到pieceList中
                pieceList.add(piece);
                //重新new一个数组
                piece = new ArrayList<>();
            }
        }
        // Keeps a trailing partial row, so no file is dropped when the size is not a multiple of
        // four.
        if (piece.size() != 0) {
            pieceList.add(piece);
        }
        return pieceList;
    }

    /**
     * 创建组
     */
    private List<PicGroup> buildUnits(int groupid, List<List<DMFile>> pieces) {
        // Each row gets its day index, its row index within the day, and a date label from its
        // first file's mLastModify. get(0) always has an element because separateGroup never
        // returns an empty row.
        List<PicGroup> res = new ArrayList<>();
        for (int i = 0; i < pieces.size(); i++) {
            if (i == 0) {
                PicGroup unit = new PicGroup();
                unit.unitGroupId = groupid;
                unit.unitId = i;
                unit.list = pieces.get(i);
                unit.date = TimeTool.formatPicDate(pieces.get(i).get(0).mLastModify);
                res.add(unit);
            } else {
                PicGroup unit = new PicGroup();
                unit.unitGroupId = groupid;
                unit.unitId = i;
                unit.list = pieces.get(i);
                unit.date = TimeTool.formatPicDate(pieces.get(i).get(0).mLastModify);
                res.add(unit);
            }
        }
        return res;
    }

    private void refreshFileListView(List<PicGroup> photos) {
        mRefreshLayout.setRefreshing(false);
        mPicAdapter.setData(photos);
        mPicAdapter.notifyDataSetChanged();

        // Both null and an empty list show the empty layout.
        if (photos == null || photos.size() == 0) {
            mEmptyLayout.setVisibility(VISIBLE);
        } else {
            System.out.println("refreshFileListView:" + photos.size());
            mEmptyLayout.setVisibility(GONE);
        }
    }

    /**
     * 排序
     *
     * @param list
     */
    private void sortPhotoByName(List<PicGroup> list) {
        Collections.sort(list, PhotoComparator);
    }

    public void notifyDataSetChanged(){
        mPicAdapter.notifyDataSetChanged();
    }


    public void addFile(DMFile file) {

    }

    /**
     * Finds the first loaded file with the same mBucketId and mPath, removes it, then regroups,
     * sorts and redraws the whole list on the calling thread. It does nothing before a load or
     * when there is no match.
     */
    public void removeFile(DMFile file) {
        if(mPicAdapter==null||mFiles==null){
            return;
        }
        int index = -1;
        for (DMFile picture : mFiles) {
            if(picture.mBucketId==file.mBucketId&&picture.mPath.equals(file.mPath)){
                index=mFiles.indexOf(picture);
                break;
            }
        }
        if(index!=-1){
            mFiles.remove(index);
            // formatPhotos also replaces mDayGroups, so click callbacks follow the new grouping.
            List<PicGroup> photos = formatPhotos(mFiles);
            sortPhotoByName(photos);
            refreshFileListView(photos);
        }
    }

    /**
     * Swaps the matched entry for desPath at the same index and rebuilds the rows. The list is not
     * re-sorted by time, so desPath is grouped by its position, and a different day there splits
     * groups around it.
     */
    public void updateFile(DMFile srcPath, DMFile desPath) {
        if(mPicAdapter==null||mFiles==null){
            return;
        }
        int index = -1;
        for (DMFile picture : mFiles) {
            if(picture.mBucketId==srcPath.mBucketId&&picture.mPath.equals(srcPath.mPath)){
                index=mFiles.indexOf(picture);
                break;
            }
        }
        if(index!=-1){
            mFiles.set(index,desPath);
            List<PicGroup> photos = formatPhotos(mFiles);
            sortPhotoByName(photos);
            refreshFileListView(photos);
        }
    }

    /**
     * begin() is sent only for loads started with needNotify true, and end() after every load.
     */
    public interface OnPictureViewListener {
        void begin();

        void end();

        void onItemClick(DMFile photo, int listPosition, int gridPosition, List<DMFile> srcPhotoList);

        void onItemLongClick(DMFile photo, int listPosition, int gridPosition);

        void onItemChecked(DMFile photo, int listPosition, int gridPosition, List<DMFile> srcPhotoList);
    }

}

/*
 * Shows the device's folder tree in a FileExploreView and turns taps, long presses and bus events
 * into navigation, selection and file opening. The offline flag from newInstance decides in
 * initData whether anything is wired up: offline hides the file and loading layouts and registers
 * nothing. Online, the fragment listens on the bus for network status, back and search-end events,
 * rebuilds a breadcrumb FolderSelector on every directory change, and starts the first load. A tap
 * on a file is dispatched by category to FileOperationHelper, which receives the same-category
 * files of the folder plus a start index. IFileExplorer calls are forwarded to dirView.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dmairdisk.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.event.BackEvent;
import com.zenribex.nas.event.EditStateEvent;
import com.zenribex.nas.event.FileSelectedEvent;
import com.zenribex.nas.event.NetWorkStatuEvent;
import com.zenribex.nas.event.SearchEndEvent;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.filemanager.IFileExplorer;
import com.zenribex.nas.ui.widget.FileExploreView;
import com.zenribex.nas.ui.widget.FolderSelector;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Subscription;
import rx.functions.Action1;

public class AllFilesPager extends SupportFragment implements IFileExplorer{
    @BindView(R.id.dirView)
    FileExploreView dirView;

    @BindView(R.id.et_navigate)
    FolderSelector mFolderSelector;

    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;

    @BindView(R.id.layout_file)
    RelativeLayout layout_file;

    @BindView(R.id.sp)
    View sp;

    /**
     * Listener handle that onDestroyView passes to AodPlayer.removeListener.
     */
    private long cookie_aodStatus;

    @BindView(R.id.tv_connect_status)
    TextView tvConnectStatus;

    /**
     * First breadcrumb label, shown ahead of the segments in mFolderArray.
     */
    private String mRootName = "AirDisk";
    /**
     * Breadcrumb segments below the root, rebuilt on each directory change; the selector click
     * handler counts upward steps from its length, and it stays null until the first change
     * arrives.
     */
    private String[] mFolderArray;

    private boolean mOffLine;

    /**
     * The offline flag travels in the arguments Bundle under "OFFLINE", the key initData reads
     * back.
     */
    public static AllFilesPager newInstance(boolean offLine) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offLine);
        AllFilesPager fragment = new AllFilesPager();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        mOffLine = getArguments().getBoolean("OFFLINE");
        // Offline mode hides the whole browser, so none of the listeners below are registered and
        // no load starts.
        if(mOffLine){
            mLoadingView.setVisibility(View.GONE);
            layout_file.setVisibility(View.GONE);
        }else{
            layout_file.setVisibility(View.VISIBLE);
            Subscription subscription = BusProvider.getBus().toObservable(NetWorkStatuEvent.class).subscribe(new Action1<NetWorkStatuEvent>() {
                @Override
                public void call(NetWorkStatuEvent netWorkStatuEvent) {
                    handlerNetWorkStatu(netWorkStatuEvent);
                }
            });

            // The bus subscriptions are kept in mSubscriptions, which ends them with the view.
            mSubscriptions.add(subscription);

            // begin and end bracket each load of dirView, showing the loading layout for its
            // duration and revealing sp once a load has finished.
            dirView.addDirViewStateChangeListener(new FileExploreView.DirViewStateChangeListener() {
                @Override
                public void begin() {
                    mLoadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void end() {
                    sp.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onItemClick(int index, DMFile dmFile, RecyclerView.ViewHolder viewHolder) {
                    // mode 3: selection mode
                    if (getMode() == 3) {
                        // The public folder entry can never be toggled; any other tap flips its
                        // selected flag, redraws the list and posts FileSelectedEvent so listeners
                        // can recount the selection.
                        if(!dmFile.mName.equals(getString(R.string.DM_All_Folder_Public))) {
                            dmFile.selected = !dmFile.selected;
                            dirView.notifyDataSetChanged();
                            BusProvider.getBus().post(new FileSelectedEvent());
                        }
                    } else {
                        if (!dmFile.isDir()) {
                            if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                MobclickAgent.onEvent(_mActivity, "Browse_Video");
                                // FirstPositon maps the tapped index into the video-only list:
                                // with mFiles = [videoA, picB, videoC] and index 2, files becomes
                                // [videoA, videoC] and FirstPositon is 1.
                                int FirstPositon = -1;
                                ArrayList<DMFile> files = new ArrayList<>();
                                int size = dirView.mFiles.size();
                                int i;
                                for (i = 0; i < size; i++) {
                                    DMFile file = dirView.mFiles.get(i);
                                    if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                        files.add(file);
                                        if (i == index) {
                                            FirstPositon = files.size() - 1;
                                        }
                                    }
                                }


                                // Subtitle candidates are all files in the folder whose path ends
                                // in one of five suffixes, matched exactly, turned into URLs by
                                // getFullPath and handed to the player with the videos.
                                ArrayList<String> subtitles = new ArrayList<String>();

                                int sizeAll = dirView.mFiles.size();
                                for (i = 0; i < sizeAll; i++) {
                                    String path = dirView.mFiles.get(i).getPath();
                                    if (path.endsWith(".srt") || path.endsWith(".stl") || (path.endsWith(".scc")) || path.endsWith(".xml") || path.endsWith(".ass")) {
                                        subtitles.add(getFullPath(dirView.mFiles.get(i)));
                                    }
                                }

                                FileOperationHelper.getInstance().openVideo(_mActivity, files, subtitles, FirstPositon);
                            } else if (dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                MobclickAgent.onEvent(_mActivity, "Browse_Image");
                                // Same index mapping as the video branch, but over picture files
                                // only.
                                int FirstPositon = -1;
                                ArrayList<DMFile> files = new ArrayList<>();
                                int size = dirView.mFiles.size();
                                for (int i = 0; i < size; i++) {
                                    DMFile file = dirView.mFiles.get(i);
                                    if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                        files.add(file);
                                        if (i == index) {
                                            FirstPositon = files.size() - 1;
                                        }
                                    }
                                }
                                // These static fields on FileOperationHelper carry state to the
                                // picture viewer: the slideshow gets the folder's music paths so
                                // it can play them, and the music branch below resets the flag to
                                // false.
                                FileOperationHelper.musicPlayInSlide = true;
                                FileOperationHelper.musicList = getCurrentMusicFiles(dirView.mFiles);
                                System.out.println("index:" + FirstPositon);
                                FileOperationHelper.getInstance().openPicture(_mActivity, files, FirstPositon);
                            } else if (dmFile.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                                FileOperationHelper.musicPlayInSlide = false;
                                MobclickAgent.onEvent(_mActivity, "Browse_Music");
                                // The tapped track and the full-path list of every track in the
                                // folder are passed together so playback can move through the
                                // folder.
                                List<String> list = getCurrentMusicFiles(dirView.mFiles);
                                FileOperationHelper.getInstance().openMusic(dmFile, list);
                            } else {
                                // Other files are split by extension: "txt" in any letter case
                                // opens in the text viewer, everything else goes to openOthers.
                                if (Kits.File.getFileExtension(dmFile.getName()).equalsIgnoreCase("txt")) {
                                    MobclickAgent.onEvent(_mActivity, "Browse_Document");
                                    FileOperationHelper.getInstance().openTxt(_mActivity, dmFile);
                                } else {
                                    MobclickAgent.onEvent(_mActivity, "Browse_Other");
                                    FileOperationHelper.getInstance().openOthers(_mActivity, dmFile);
                                }
                            }

                            // Returning here keeps files out of gotoSubPage, so only directories
                            // are navigated into.
                            return;
                        }
                        dirView.gotoSubPage(dmFile);
                    }
                }

                @Override
                public void onItemLongClick(int index, DMFile dmFile, RecyclerView.ViewHolder viewHolder) {
                    // mode 1: normal browsing, switch to selection mode 3
                    if (dirView.getMode() == 1) {
                        // The pressed item becomes the first selection, and EditStateEvent(true)
                        // announces that editing has begun; a long press in any other mode does
                        // nothing.
                        dirView.switchMode(3);
                        dmFile.selected = !dmFile.selected;
                        dirView.notifyDataSetChanged();
                        BusProvider.getBus().post(new EditStateEvent(true));
                    }
                }

                @Override
                public void onDirStateChange(int itemCount, DMFile currentPath, List<DMFile> files) {
                    // Breadcrumbs come from the path relative to the download root: with root "/r"
                    // and mPath "/r/a/b", path becomes "/a/b", loses its leading slash, gets a
                    // space label chosen by bucket id, and splits into [label, "a", "b"].
                    String root = FileOperationHelper.getInstance().getDownloadPath();
                    String path = currentPath.mPath.replaceFirst(root, "");
                    if (path.equals("")) {
                        path = "/";
                    }
                    String[] pathArray;
                    if (path.length() > 1 && path.startsWith("/")) {
                        path = path.substring(1);
                        if( currentPath.mBucketId == App.getInstance().getPublicUid()){
                            path = "公共空间/"+path;
                        }else if (!path.startsWith("/")){
                            path = "私人空间/"+path;
                        }
                        pathArray = path.split("/");
                    } else if (path.startsWith("/") && path.length() == 1 && currentPath.isDir) {
                        pathArray = new String[1];
                        pathArray[0] = "公共空间";
                    } else {
                        // Paths without a leading slash keep their text and get the same
                        // bucket-dependent prefix before splitting.
                        if( currentPath.mBucketId == App.getInstance().getPublicUid()){
                            path = "公共空间/"+path;
                        }else if (!path.startsWith("/")){
                            path = "我的空间/"+path;
                        }
                        pathArray = path.split("/");
                    }
                    // Copies the whole array, so later splits never alias the array held by the
                    // selector.
                    mFolderArray = Arrays.copyOfRange(pathArray, 0, pathArray.length);

                    mFolderSelector.setFoder(mRootName, mFolderArray);
                }
            });
            mSubscriptions.add(BusProvider.getBus().toObservable(BackEvent.class).subscribe(new Action1<BackEvent>() {
                @Override
                public void call(BackEvent backEvent) {
                    onBackPressedSupport();
                }
            }));


            mSubscriptions.add(BusProvider.getBus().toObservable(SearchEndEvent.class).subscribe(new Action1<SearchEndEvent>() {

                @Override
                public void call(SearchEndEvent searchEndEvent) {
                    dirView.gotoSubPage(searchEndEvent.getPath());
                }
            }));

            mFolderSelector.setOnClickListener(new FolderSelector.ItemOnClickListener() {
                @Override
                public void onClick(int position) {
                    // Tapping breadcrumb position p climbs length - p - 1 levels: with three
                    // segments, position 0 climbs 2 and the last position climbs 0, which is
                    // ignored.
                    if (mFolderArray != null) {
                        int step = mFolderArray.length - position - 1;
                        if(step > 0)
                            dirView.toUpperPathByStep(step);
                    }
                }
            });

            // sp stays hidden until the first load calls end().
            sp.setVisibility(View.GONE);
            // mOffLine is always false in this branch, so the first load always starts here.
            if(!mOffLine)
                dirView.reloadItems();
        }
    }

    /**
     * Collects full paths of the music files in the given list, in list order, using
     * FileOperationHelper's path rules rather than getFullPath below.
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


    public void handlerNetWorkStatu(NetWorkStatuEvent statu) {
        switch (statu.statu) {
            case CONNECTED:
                if (App.getInstance().getHost().startsWith("127.0.0.1")) {
                    tvConnectStatus.setText(getString(R.string.DM_Tab_Remote_Access));
                } else {
                    tvConnectStatus.setText(getString(R.string.DM_Tab_Local_Access));
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back leaves selection mode, else climbs one directory when possible. Otherwise it
            // falls through to default with no break, leaving the key to the superclass.
            case KeyEvent.KEYCODE_BACK:
                // In selection mode Back clears every selection, returns to mode 1 and posts
                // EditStateEvent(false), the counterpart of the long-press event.
                if (getMode() == 3) {
                    unselectAll();
                    switchMode(1);
                    BusProvider.getBus().post(new EditStateEvent(false));
                    result = true;
                    break;
                }
                if (dirView.isCanToUpper()) {
                    dirView.toUpperPath();
                    result = true;
                    break;
                }
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_file;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AodPlayer.getInstance().removeListener(cookie_aodStatus);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Mode numbers are dirView's own: 1 is browsing and 3 is selection, as the handlers above use
     * them.
     */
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
        // Posting FileSelectedEvent after the bulk change lets listeners refresh the selection
        // count just as a single tap does.
        dirView.selectAll();
        BusProvider.getBus().post(new FileSelectedEvent());
    }

    @Override
    public void unselectAll() {
        dirView.unselectAll();
        BusProvider.getBus().post(new FileSelectedEvent());
    }

    /**
     * @describe 根据本地或远程获取真实路径
     **/
    public String getFullPath(DMFile dmFile) {
        return (dmFile.mLocation == DMFile.LOCATION_UDISK) ? "http://" + App.getInstance().getHost() + dmFile.mUri : "file://" + dmFile.mPath;
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        return dirView.getSelectedFiles();
    }

    @Override
    public void reloadItems() {
        dirView.reloadItems();
    }

    @Override
    public DMFile getCurrentPath() {
        return dirView.getCurrentPath();
    }

    @Override
    public void reloadItemsSilently() {
        dirView.reloadItemsSilently();
    }
}

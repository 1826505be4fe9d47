/*
 * Hosts five tabbed pages in a ViewPager: all files first, then pictures, videos, music and
 * documents, each built with the same offline flag. It implements IFileExplorer by looking up the
 * page shown and forwarding each call to it, so callers drive the visible page through this
 * fragment. Changing tabs takes the page left behind out of edit mode and posts page and
 * edit-state events on the bus. Bus subscriptions reload every page on a sort change, open a
 * search page on a search request and return to the first tab when search ends. initData uses the
 * bound viewPager and tabLayout, so views must be bound first.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.nas.R;
import com.zenribex.nas.event.EditStateEvent;
import com.zenribex.nas.event.FileSortEvent;
import com.zenribex.nas.event.PageScrollEvent;
import com.zenribex.nas.event.SearchEndEvent;
import com.zenribex.nas.event.SearchEvent;
import com.zenribex.nas.filemanager.IFileExplorer;
import com.zenribex.nas.present.FilePresent;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.base.XFragmentAdapter;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.functions.Action1;

/**
 * @描述：文件列表
 */
public class FileFragment extends SupportFragment<FilePresent> implements IFileExplorer {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Page order must match the titles array index for index; the sort handler also relies on
     * exactly five pages.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private XFragmentAdapter adapter;
    private boolean mOffLine;
    /**
     * Starts at 0, the first tab, and holds the last selected page so onPageSelected knows which
     * page to reset.
     */
    private int mPrePos;


    /**
     * @param offline 是否是离线文件
     */
    public static FileFragment newInstance(boolean offline) {
        Bundle args = new Bundle();
        // Read back under the same "OFFLINE" key in initData.
        args.putBoolean("OFFLINE", offline);
        FileFragment fragment = new FileFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Arguments are expected from newInstance; a fragment built another way has none here.
        mOffLine = getArguments().getBoolean("OFFLINE");
        String[] titles = {getString(R.string.DM_Nav_All), getString(R.string.DM_Nav_Pictures),
                getString(R.string.DM_Nav_Videos), getString(R.string.DM_Nav_Music),
                getString(R.string.DM_Nav_Documents)};
        // Clearing first keeps the list at five pages if initData runs again on this instance.
        fragmentList.clear();
        fragmentList.add(AllFilesPager.newInstance(mOffLine));
        fragmentList.add(FilePager.newInstance(mOffLine,DMFileCategoryType.E_PICTURE_CATEGORY));
        fragmentList.add(FilePager.newInstance(mOffLine,DMFileCategoryType.E_VIDEO_CATEGORY));
        fragmentList.add(FilePager.newInstance(mOffLine,DMFileCategoryType.E_MUSIC_CATEGORY));
        fragmentList.add(FilePager.newInstance(mOffLine,DMFileCategoryType.E_BOOK_CATEGORY));

        // The adapter is created once and reused on later calls.
        if (adapter == null) {
            adapter = new XFragmentAdapter(getChildFragmentManager(), fragmentList, titles);
        }
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive; from the middle tab
        // (index 2) all five stay, from index 0 page 4 may be destroyed.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: on Pictures (1) in mode 3, moving to Videos (2) switches page 1 to mode
                // 1, posts EditStateEvent(false), sets mPrePos to 2, then posts
                // PageScrollEvent(2).
                if (mPrePos != position) {
                    IFileExplorer pre = (IFileExplorer) adapter.getItem(mPrePos);
                    // 编辑模式(3)下切换页面，退回浏览模式(1)
                    if (pre.getMode() == 3) {
                        pre.switchMode(1);
                        BusProvider.getBus().post(new EditStateEvent(false));
                    }
                    mPrePos = position;
                    BusProvider.getBus().post(new PageScrollEvent(position));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //排序方式变化，重新加载各页
        mSubscriptions.add(BusProvider.getBus().toObservable(FileSortEvent.class).subscribe(new Action1<FileSortEvent>() {
            @Override
            public void call(FileSortEvent event) {
                // Reloads all five pages, not just the visible one; the null check skips any entry
                // the adapter does not return.
                for (int i=0;i<5;i++){
                    IFileExplorer pager = (IFileExplorer) adapter.getItem(i);
                    if (pager!=null)
                        pager.reloadItemsSilently();
                }
            }
        }));

        //搜索：打开搜索页
        mSubscriptions.add(BusProvider.getBus().toObservable(SearchEvent.class).subscribe(new Action1<SearchEvent>() {
            @Override
            public void call(SearchEvent event) {
                // Passes event.isVoice() on to the new SearchFragment.
                start(SearchFragment.newInstance(event.isVoice()));
            }
        }));

        //搜索结束，切回第一页
        mSubscriptions.add(BusProvider.getBus().toObservable(SearchEndEvent.class).subscribe(new Action1<SearchEndEvent>() {
            @Override
            public void call(SearchEndEvent event) {
                // Moving to tab 0 goes through onPageSelected, so an edit mode on the page being
                // left is reset as usual.
                viewPager.setCurrentItem(0);
            }
        }));
    }

    /**
     * Keys go on to the page shown, which uses BACK to leave a folder.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Assumes every page is a SupportFragment; the page's return value tells the caller
        // whether it used the key.
        return ((SupportFragment) adapter.getItem(viewPager.getCurrentItem())).onKeyDown(keyCode, event);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public FilePresent newP() {
        return new FilePresent();
    }

    @Override
    public int getMode() {
        // This and each IFileExplorer method below re-read the current tab on every call, so they
        // always act on the page visible at that moment.
        int pos = viewPager.getCurrentItem();
        IFileExplorer pager = (IFileExplorer) adapter.getItem(pos);
        return pager.getMode();
    }

    @Override
    public void switchMode(int mode) {
        int pos = viewPager.getCurrentItem();
        IFileExplorer pager = (IFileExplorer) adapter.getItem(pos);
        pager.switchMode(mode);
    }

    @Override
    public void selectAll() {
        int pos = viewPager.getCurrentItem();
        IFileExplorer pager = (IFileExplorer) adapter.getItem(pos);
        pager.selectAll();
    }

    @Override
    public void unselectAll() {
        int pos = viewPager.getCurrentItem();
        IFileExplorer pager = (IFileExplorer) adapter.getItem(pos);
        pager.unselectAll();
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        int pos = viewPager.getCurrentItem();
        IFileExplorer pager = (IFileExplorer) adapter.getItem(pos);
        // A FilePager whose view is not bound returns null here.
        return pager.getSelectedFiles();
    }

    @Override
    public void reloadItems() {
        int pos = viewPager.getCurrentItem();
        IFileExplorer pager = (IFileExplorer) adapter.getItem(pos);
        pager.reloadItems();
    }

    @Override
    public DMFile getCurrentPath() {
        int pos = viewPager.getCurrentItem();
        IFileExplorer pager = (IFileExplorer) adapter.getItem(pos);
        return pager.getCurrentPath();
    }

    @Override
    public void reloadItemsSilently() {
        // Only the visible page reloads here, unlike the sort handler, which reloads all five.
        int pos = viewPager.getCurrentItem();
        IFileExplorer pager = (IFileExplorer) adapter.getItem(pos);
        pager.reloadItemsSilently();
    }
}

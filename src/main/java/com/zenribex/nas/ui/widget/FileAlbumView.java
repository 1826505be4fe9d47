/*
 * Shows the device's albums in a pull-to-refresh list and reports loading and taps to a single
 * OnAlbumListener. The constructor inflates the layout, binds the list, the empty view and the
 * refresh layout, and wires both the adapter's item taps and the swipe gesture. fillDataToList
 * fetches one album page on an IO thread and sorts it by descending count. On the main thread it
 * then calls end() and passes the list to refreshFileListView, which stops the spinner, fills the
 * adapter and toggles the empty view. A swipe reloads without calling begin(), while reloadItems
 * brackets the load with begin() and end().
 */
package com.zenribex.nas.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.model.DMAlbumInfo;
import com.zenribex.dmcsdk.model.DMAlbumPageResult;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.adapter.FileAlbumAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FileAlbumView extends FrameLayout {

    private Context mContext;
    private OnAlbumListener mListener;
    private FileAlbumAdapter mAlbumAdapter;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;


    /**
     * Orders albums by descending mCount: with f1 holding 7 and f2 holding 3, 3 - 7 = -4, so the
     * album with the larger count comes first. A null album sorts before a non-null one.
     */
    private Comparator<DMAlbumInfo> albumComparator = new Comparator<DMAlbumInfo>() {
        @Override
        public int compare(DMAlbumInfo f1, DMAlbumInfo f2) {
            if (f1 == null || f2 == null)
                return f1 == null ? -1 : 1;
            return f2.mCount - f1.mCount;
        }
    };

    public FileAlbumView(@NonNull Context context) {
        this(context, null);
    }

    public FileAlbumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileAlbumView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_file_explore_view, null);
        // Fields are looked up inside the inflated child, which is added to this frame only at the
        // end of initView.
        ButterKnife.bind(this, view);
        mAlbumAdapter = new FileAlbumAdapter(mContext);
        // Item taps reach the listener given later through setAlbumListener; with no listener set,
        // only the adapter's default handling runs.
        mAlbumAdapter.setRecItemClick(new RecyclerItemCallback<DMAlbumInfo, FileAlbumAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMAlbumInfo model, int tag, FileAlbumAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                if (mListener != null)
                    mListener.onItemClick(position, model, holder);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new NewPauseOnScrollListener());
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // A pull-to-refresh reloads with showLoadingView false, so begin() is skipped but end()
        // still fires when the result arrives; refreshFileListView stops the spinner.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fillDataToList(false);
            }
        });
        mRecyclerView.setAdapter(mAlbumAdapter);

        this.addView(view);
    }

    public void setAlbumListener(OnAlbumListener listener) {
        this.mListener = listener;
    }

    public void reloadItems() {
        fillDataToList(true);
    }

    /**
     * The fetch and sort run on an IO scheduler and the result is delivered on the main thread,
     * because the result touches views. When the storage call returns no result, no page or no
     * album list, an empty list is emitted so that the empty view appears.
     */
    public void fillDataToList(final boolean showLoadingView) {

        if (showLoadingView)
            if (mListener != null)
                mListener.begin();

        Observable
                .create(new Observable.OnSubscribe<List<DMAlbumInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<DMAlbumInfo>> subscriber) {

                        List<DMAlbumInfo> albums = new ArrayList<>();
                        DMAlbumPageResult result = App.getInstance()
                                .getDeviceUser()
                                .getStorageService()
                                .getAlbumPage(0, 0, App.getInstance().getSortType());

                        if (result != null &&
                                result.getAlbumPage() != null &&
                                result.getAlbumPage().getAlbums() != null) {

                            // The list taken from the result is sorted in place by
                            // albumComparator.
                            albums = result.getAlbumPage().getAlbums();
                            sortAlbums(albums);
                        }

                        subscriber.onNext(albums);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMAlbumInfo>>() {
                    @Override
                    public void call(List<DMAlbumInfo> albums) {
                        if (mListener != null)
                            mListener.end();

                        refreshFileListView(albums);
                    }
                });
    }

    private void sortAlbums(List<DMAlbumInfo> files) {
        Collections.sort(files, this.albumComparator);
    }

    //刷新列表
    private void refreshFileListView(List<DMAlbumInfo> albums) {
        // Stops the spinner however the load began, then shows the empty layout for a null or
        // zero-size list.
        mRefreshLayout.setRefreshing(false);
        mAlbumAdapter.setData(albums);
        if (albums == null || albums.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * begin() only comes before loads started with showLoadingView true, end() follows every
     * delivered result, and onItemClick passes on the adapter's position, album and view holder.
     */
    public interface OnAlbumListener {

        void begin();

        void end();

        void onItemClick(int position, DMAlbumInfo album, RecyclerView.ViewHolder holder);
    }
}

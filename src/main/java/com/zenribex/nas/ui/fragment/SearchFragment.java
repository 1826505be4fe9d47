/*
 * Builds a result list, a text box and a voice button in initData, and sends both typed and spoken
 * words into search. search clears the list, then runs the device search on an io thread; each
 * batch the search listener reports is appended to one shared list that is handed to the adapter.
 * The final return code arrives on the main thread, where it hides the progress bar, shows the
 * empty view if no row arrived and toasts on failure. A row's detail button opens a detail dialog
 * whose tag button leads to a tag editor, which stores the tags on the device and refreshes the
 * list.
 */
package com.zenribex.nas.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileWithTag;
import com.zenribex.dmcsdk.model.DMSearch;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.adapter.SearchFileAdapter;
import com.zenribex.nas.event.SearchEndEvent;
import com.zenribex.nas.ui.widget.dialog.DetailDialog;
import com.zenribex.nas.ui.widget.dialog.TagDialog;
import com.zenribex.nas.ui.widget.tagview.TagListView;
import com.zenribex.nas.ui.widget.tagview.TagView;
import com.zenribex.nas.util.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Search screen, opened by a search bar's SearchEvent: the words typed, or heard by
 * VoiceFragmentDialog, are searched on the device (StorageService.search) and the files found are
 * listed with SearchFileAdapter. Choosing one closes the screen and posts SearchEndEvent with its
 * folder; its arrow shows its details and tags.
 */
public class SearchFragment extends SupportFragment implements VoiceFragmentDialog.OnVoiceListener {

    /**
     * Also the source of the word that the tag editor's Add button puts among a file's tags.
     */
    private EditText et_search;
    /**
     * Shown from the start of a search until its return code arrives; the empty view is shown only
     * after that, and only when no row arrived.
     */
    private View mProgress;
    private View mEmptyView;
    private SearchFileAdapter mAdapter;

    /**
     * @param voice start by listening (the voice button of the search bar)
     */
    public static SearchFragment newInstance(boolean voice) {
        Bundle args = new Bundle();
        args.putBoolean("VOICE", voice);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        View view = getView();
        et_search = (EditText) view.findViewById(R.id.et_search);
        mProgress = view.findViewById(R.id.pb_search);
        mEmptyView = view.findViewById(R.id.tv_search_empty);
        mAdapter = new SearchFileAdapter(_mActivity);
        mAdapter.setRecItemClick(new RecyclerItemCallback<DMFileWithTag, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFileWithTag item, int tag, RecyclerView.ViewHolder holder) {
                // The screen closes first, and the event carries the item itself when it is a
                // folder, otherwise its parent folder built by folderOf.
                pop();
                BusProvider.getBus().post(new SearchEndEvent(item.isDir() ? item : folderOf(item)));
            }
        });
        mAdapter.setOnDetailListener(new SearchFileAdapter.OnDetailListener() {
            @Override
            public void onDetail(DMFile file) {
                showDetail((DMFileWithTag) file);
            }
        });
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_search);
        list.setLayoutManager(new LinearLayoutManager(_mActivity));
        list.setAdapter(mAdapter);

        // Any editor action starts a search with the trimmed text as the only word; blank text is
        // ignored, and the action is always reported as handled.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString().trim();
                if (!text.isEmpty()) {
                    search(Collections.singletonList(text), DMSearch.DMSearchType.TYPE_UNKNOW);
                }
                return true;
            }
        });
        view.findViewById(R.id.iv_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listen();
            }
        });
        if (getArguments().getBoolean("VOICE")) {
            listen();
        }
    }

    /**
     * A new dialog is made each time, with this fragment as its listener, so the words it hears
     * arrive in onGetVoiceInfo.
     */
    private void listen() {
        VoiceFragmentDialog dialog = VoiceFragmentDialog.newInstance();
        dialog.setOnVoiceListener(this);
        dialog.show(getChildFragmentManager(), "VoiceFragmentDialog");
    }

    /**
     * params: the words heard (label and date, or the plain text); type a DMSearchType ordinal or -1.
     */
    @Override
    public void onGetVoiceInfo(List<String> params, int type) {
        params.removeAll(Collections.singleton((String) null));
        if (params.isEmpty()) {
            return;
        }
        et_search.setText(params.get(0));
        search(params, type < 0 ? DMSearch.DMSearchType.TYPE_UNKNOW : DMSearch.DMSearchType.values()[type]);
    }

    /**
     * words must hold at least one entry, since its first word becomes the adapter's search
     * string. Previous results are cleared with setData(null) before the new search starts.
     */
    private void search(final List<String> words, final DMSearch.DMSearchType type) {
        mAdapter.setSearchString(words.get(0));
        mAdapter.setData(null);
        mEmptyView.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        final List<DMFileWithTag> found = new ArrayList<>();
        // The callable blocks until the storage search returns its code. It runs on an io thread,
        // its result is delivered on the main thread, and the subscription is bound to the
        // fragment's lifecycle through bindToLifecycle.
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                DMSearch search = new DMSearch(words, type, new DMSearch.SearchListener() {
                    @Override
                    public void onFileSearched(List<DMFileWithTag> files) {
                        // files is the SDK's batch buffer, emptied after this call
                        found.addAll(files);
                        // The same growing list is handed over after every batch, so rows appear
                        // as batches arrive instead of all at once at the end.
                        mAdapter.setData(found);
                    }
                });
                // The returned code is checked below, where any value other than 0 counts as a
                // failure.
                return App.getInstance().getDeviceUser().getStorageService().search(search, App.getInstance().getSortType());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Integer>bindToLifecycle())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer ret) {
                        mProgress.setVisibility(View.GONE);
                        // Decided only at the end, by how many rows the adapter holds, so a search
                        // that found files never shows the empty view.
                        mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        if (ret != 0) {
                            Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** The folder holding file, in its space. */
    private static DMFile folderOf(DMFile file) {
        String path = file.mPath.substring(0, file.mPath.lastIndexOf('/'));
        DMFile dir = new DMFile(path.isEmpty() ? "/" : path, file.mBucketId);
        dir.mName = path.substring(path.lastIndexOf('/') + 1);
        dir.isDir = true;
        dir.mLocation = file.mLocation;
        return dir;
    }

    /**
     * getShowTag() holds the tags joined by commas; String.valueOf turns null into "null", which
     * the filter drops, so a file with no tags yields an empty list. Example: "work, home,," gives
     * [work, home].
     */
    private static List<String> tagsOf(DMFileWithTag file) {
        List<String> tags = new ArrayList<>();
        for (String tag : String.valueOf(file.getShowTag()).split(",")) {
            if (!tag.trim().isEmpty() && !tag.equals("null")) {
                tags.add(tag.trim());
            }
        }
        return tags;
    }

    /**
     * Rebuilds the view from scratch on each call, with every tag shown checked.
     */
    private void showTags(TagListView view, List<String> tags) {
        view.removeAllViews();
        for (String tag : tags) {
            TagView tagView = new TagView(_mActivity);
            tagView.setText(tag);
            tagView.setChecked(true);
            view.addView(tagView);
        }
    }

    /**
     * The type field shows the file extension for files and stays empty for folders. The tag
     * button closes this dialog before opening the tag editor, so only one of the two is shown at
     * a time.
     */
    private void showDetail(final DMFileWithTag file) {
        final DetailDialog dialog = new DetailDialog(_mActivity, 1);
        dialog.getTypeImageView().setImageResource(FileUtil.getFileLogo(file));
        dialog.getNameTextView().setText(file.getName());
        dialog.getTypeTextView().setText(file.isDir() ? "" : Kits.File.getFileExtension(file.getName()));
        dialog.getPathTextView().setText(file.getPath());
        dialog.getSizeTextView().setText(Kits.File.convertFileSize(file.mSize, 2));
        dialog.getLastModifyTextView().setText(file.getLastModified("yyyy-MM-dd HH:mm"));
        showTags(dialog.getTagView(), tagsOf(file));
        dialog.getTagModifyButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showTagDialog(file);
            }
        });
        dialog.setLeftBtn(getString(R.string.DM_More_Detail_Tag_Done), null);
        dialog.show();
    }

    /**
     * Add puts the word in the search box among the file's tags; Done stores them on the device.
     */
    private void showTagDialog(final DMFileWithTag file) {
        final TagDialog dialog = new TagDialog(_mActivity, 2);
        final List<String> tags = tagsOf(file);
        dialog.getTypeImageView().setImageResource(FileUtil.getFileLogo(file));
        dialog.getNameTextView().setText(file.getName());
        dialog.getTagCountText().setText(getString(R.string.DM_Tag_Count, tags.size()));
        showTags(dialog.getTagListView(), tags);
        dialog.getTagAddText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = et_search.getText().toString().trim();
                if (!word.isEmpty() && !tags.contains(word)) {
                    tags.add(word);
                    dialog.getTagCountText().setText(getString(R.string.DM_Tag_Count, tags.size()));
                    showTags(dialog.getTagListView(), tags);
                }
            }
        });
        dialog.setLeftBtn(getString(R.string.DM_Control_Cancel), null);
        dialog.setRightBtn(getString(R.string.DM_More_Detail_Tag_Done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                App.getInstance().getDeviceUser().getStorageService().setTagAsync(file, tags, new IStorageService.TagSetListener() {
                    @Override
                    public void onSetSuccess() {
                        file.setShowTag(android.text.TextUtils.join(",", tags));
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSetFailed(int errorCode) {
                        Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dialog.show();
    }
}

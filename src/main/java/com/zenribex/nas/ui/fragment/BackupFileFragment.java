/*
 * Lets the user pick photos from AlbumFragment.mBackupFiles and queue them as upload tasks through
 * BackupFilePresent. initData builds the adapter. getPicGroupData then splits the files into runs
 * of same-day photos and passes them to the presenter, and onGetPictureDates loads a PicGroup list
 * into the adapter with nothing checked. Check-box changes and the select-all toggle keep
 * mSelectedFiles in step with the files' selected flags, and updateBottomBar mirrors its size.
 * startUpload sends mSelectedFiles to the presenter; onAddTaskSuccess closes the dialog, announces
 * the new task count on the bus and leaves the screen.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.R;
import com.zenribex.nas.adapter.FilePictureAdapter;
import com.zenribex.nas.event.TaskCountChangeEvent;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.model.PicGroup;
import com.zenribex.nas.present.BackupFilePresent;
import com.zenribex.nas.ui.widget.ListPauseOnScrollListener;
import com.zenribex.nas.ui.widget.dialog.CircularProgressDialog;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BackupFileFragment extends SupportFragment<BackupFilePresent> {

    @BindView(R.id.titleBottom)
    RelativeLayout titleBottom;
    @BindView(R.id.title_back)
    ImageView title_back;
    @BindView(R.id.title_album)
    TextView title_all;
    @BindView(R.id.title_text)
    TextView title_text;
    @BindView(R.id.title_exit)
    TextView title_exit;

    //底部已选照片数量
    @BindView(R.id.upload_select_num)
    TextView text_num;
    @BindView(R.id.text_tag_count)
    TextView text_tag_count;
    @BindView(R.id.upload_path)
    RelativeLayout upload_path;
    @BindView(R.id.upload_tag)
    RelativeLayout upload_tag;
    @BindView(R.id.upload_to_dir_text)
    TextView upload_to_dir_text;

    @BindView(R.id.picView)
    StickyListHeadersListView picView;

    /**
     * Progress dialog shown by startUpload and dismissed only in onAddTaskSuccess.
     */
    CircularProgressDialog loadingDialog;

    public static BackupFileFragment newInstance() {
        Bundle args = new Bundle();
        BackupFileFragment fragment = new BackupFileFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private FilePictureAdapter mAdapter;
    /**
     * Files currently checked; startUpload passes this list to the presenter as it stands.
     */
    private List<DMFile> mSelectedFiles;

    @Override
    public void initData(Bundle savedInstanceState) {
        loadingDialog = new CircularProgressDialog(_mActivity);
        // The list must exist before any check-box callback can fire, so it is created ahead of
        // the adapter.
        mSelectedFiles = new ArrayList<>();
        mAdapter = new FilePictureAdapter(_mActivity);
        mAdapter.setState(3);
        mAdapter.setOnPhotoItemClickListener(new FilePictureAdapter.OnPhotoItemClickListener() {
            @Override
            public void OnPhotoItemClick(DMFile file, int listPosition, int gridPosition) {
                System.out.println("OnPhotoItemClick:" + file.mPath);
            }

            @Override
            public void OnPhotoCheckedChange(DMFile photo, int listPosition, int gridPosition) {
                // The flag is read after the toggle, so true means the photo was just checked and
                // false means it was just unchecked; the bottom bar is refreshed after every
                // change.
                if (photo.isSelected()) {
                    mSelectedFiles.add(photo);
                } else {
                    mSelectedFiles.remove(photo);
                }

                updateBottomBar();
            }
        });
        picView.setAdapter(mAdapter);
        picView.setOnScrollListener(new ListPauseOnScrollListener());

        title_text.setText("选择未上传照片");
        title_all.setText(R.string.DM_Control_Select);
        upload_path.setVisibility(View.GONE);
        upload_tag.setVisibility(View.GONE);
        text_tag_count.setVisibility(View.GONE);
        upload_to_dir_text.setText(R.string.DM_Backup_USB_Choose_Yes);
        // Runs last, once the adapter is attached to picView, so a result handed to
        // onGetPictureDates has a list to fill.
        getPicGroupData();
    }

    //group by day
    private void getPicGroupData() {
        // Groups consecutive files whose mLastModify falls on the same day as the current group's
        // first file, and starts a new group at each change of day. Unsorted input can therefore
        // split one day into several groups: days A, A, B, A give [A, A], [B], [A]. An empty
        // source yields an empty list.
        List<List<DMFile>> res = new ArrayList<>();
        // -1 marks that no date has been seen yet; the first file replaces it.
        long curDate = -1;
        ArrayList<DMFile> curList = null;
        for (DMFile pic : AlbumFragment.mBackupFiles) {
            long date = pic.mLastModify;
            if (curDate == -1) {
                curDate = date;
            }
            // The first group is created lazily, so no empty group is added when there are no
            // files.
            if (curList == null) {
                curList = new ArrayList<>();
                res.add(curList);
            }
            if (Kits.Date.isSameDay(date, curDate)) {
                curList.add(pic);
            } else {
                // curList cannot be null here because the block above already created it, so this
                // branch always opens a new group for the new day.
                if (curList != null) {
                    curList = new ArrayList<>();
                    res.add(curList);
                }
                curList.add(pic);
                curDate = date;
            }
        }

        mDayGroups = res;

        getP().getPictureDate(res);

    }

    private void updateBottomBar() {
        // Shows the count as "(n)"; the bottom bar appears when n is above 0 and hides at 0, so
        // unchecking the last photo hides it.
        text_num.setText("(" + mSelectedFiles.size() + ")");
        if (mSelectedFiles.size() > 0) {
            if (titleBottom.getVisibility() == View.GONE) titleBottom.setVisibility(View.VISIBLE);
        } else {
            titleBottom.setVisibility(View.GONE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload_pic;
    }

    @Override
    public BackupFilePresent newP() {
        return new BackupFilePresent();
    }


    @OnClick(R.id.title_exit)
    public void onExitPress() {
        //退出
        _mActivity.onBackPressedSupport();
    }

    @OnClick(R.id.title_album)
    public void onSelectAll() {

        // The label itself records the mode. While it reads the select string, a tap checks
        // everything and switches the label to the cancel text; otherwise the tap unchecks
        // everything and restores the label.
        if (title_all.getText().equals(_mActivity.getString(R.string.DM_Control_Select))) {
            title_all.setText("取消全选");

            // Cleared before every group's files are added, so photos that were already checked
            // one by one are not added twice.
            mSelectedFiles.clear();
            List<PicGroup> datas = mAdapter.getDatas();
            for (PicGroup gridPhoto : datas) {
                FileOperationHelper.getInstance().selectAll(gridPhoto.list);
                mSelectedFiles.addAll(gridPhoto.list);
            }

            // Redraws the grid so the check marks follow the flags changed by FileOperationHelper.
            mAdapter.notifyDataSetChanged();
        } else {
            title_all.setText(R.string.DM_Control_Select);
            mSelectedFiles.clear();

            List<PicGroup> datas = mAdapter.getDatas();
            for (PicGroup gridPhoto : datas) {
                FileOperationHelper.getInstance().unselectAll(gridPhoto.list);
            }

            mAdapter.notifyDataSetChanged();
        }

        updateBottomBar();
    }

    @OnClick(R.id.upload_to_dir)
    public void startUpload() {
        // The dialog stays up until onAddTaskSuccess dismisses it.
        loadingDialog.setTitle("正在扫描任务...");
        loadingDialog.show();
        getP().addTask(_mActivity, mSelectedFiles);

    }

    public void onAddTaskSuccess() {
        loadingDialog.dismiss();
        // Posts TaskCountChangeEvent for bus subscribers before the fragment returns to the
        // previous screen.
        BusProvider.getBus().post(new TaskCountChangeEvent());
        Toast.makeText(_mActivity, "已添加到任务队列", Toast.LENGTH_SHORT).show();
        _mActivity.onBackPressedSupport();
    }

    private List<List<DMFile>> mDayGroups;

    public void onGetPictureDates(List<PicGroup> result) {
        // A fresh data set starts with nothing checked: the local list is emptied and every file
        // in the result is unselected, so the flags and the list agree.
        mSelectedFiles.clear();
        for (PicGroup group : result) {
            FileOperationHelper.getInstance().unselectAll(group.list);
        }
        mAdapter.setData(result);

        mAdapter.notifyDataSetChanged();

    }

}

/*
 * Shows the pictures passed in the launching intent as a scrolling list of rows under sticky date
 * headers. initData sets the title, makes the back button finish the activity, reads the file
 * list, splits it into rows of up to four pictures per day and gives those rows to the adapter.
 */
package com.zenribex.nas.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.R;
import com.zenribex.nas.adapter.FilePictureAdapter;
import com.zenribex.nas.model.PassingFileList;
import com.zenribex.nas.model.PicGroup;
import com.zenribex.nas.ui.widget.ListPauseOnScrollListener;
import com.zenribex.nas.util.TimeTool;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.kit.Kits;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ImageLocationActivity extends SupportActivity {
    @BindView(R.id.tvImageName)
    TextView tvImageName;
    @BindView(R.id.picView)
    StickyListHeadersListView picView;

    private FilePictureAdapter mPicAdapter;

    private List<DMFile> datas;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_location;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvImageName.setText("位置");

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The intent must carry a PassingFileList under "LIST"; if that extra is absent, list is
        // null and the next line throws a NullPointerException.
        PassingFileList list = (PassingFileList) getIntent().getSerializableExtra("LIST");
        datas = list.getFiles();

        mPicAdapter = new FilePictureAdapter(this);
        mPicAdapter.setOnPhotoItemClickListener(new FilePictureAdapter.OnPhotoItemClickListener() {
            @Override
            public void OnPhotoItemClick(DMFile photo, int listPosition, int gridPosition) {

            }

            @Override
            public void OnPhotoCheckedChange(DMFile photo, int listPosition, int gridPosition) {

            }
        });

        picView.setDrawingListUnderStickyHeader(true);
        picView.setAreHeadersSticky(true);
        // The pictures by day, four to a row, as the picture wall groups them.
        List<PicGroup> groups = new ArrayList<>();
        PicGroup row = null;
        for (DMFile file : datas) {
            // Each file is compared only with the first file of the current row, so files from one
            // day that are split by another day's files land in separate day groups; the input
            // order decides the grouping.
            boolean newDay = row == null || !Kits.Date.isSameDay(file.mLastModify, row.list.get(0).mLastModify);
            if (newDay || row.list.size() == 4) {
                PicGroup next = new PicGroup();
                // For five files on one day and then one on the next, the rows are [1-4] with
                // group 0 and unit 0, [5] with group 0 and unit 1, and [6] with group 1 and unit
                // 0.
                next.unitGroupId = row == null ? 0 : newDay ? row.unitGroupId + 1 : row.unitGroupId;
                next.unitId = newDay ? 0 : row.unitId + 1;
                next.list = new ArrayList<>();
                // Each row's header date comes from the first file placed in it.
                next.date = TimeTool.formatPicDate(file.mLastModify);
                groups.add(next);
                row = next;
            }
            row.list.add(file);
        }
        mPicAdapter.setData(groups);
        picView.setAdapter(mPicAdapter);
        picView.setOnScrollListener(new ListPauseOnScrollListener());
    }
}

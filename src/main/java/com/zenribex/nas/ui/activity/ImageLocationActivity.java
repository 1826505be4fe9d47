package com.zenribex.nas.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.R;
import com.zenribex.nas.adapter.FilePictureAdapter;
import com.zenribex.nas.model.PassingFileList;
import com.zenribex.nas.ui.widget.ListPauseOnScrollListener;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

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

        // The back arrow only closes this screen, returning to whichever activity started it.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must put a PassingFileList under the key "LIST". If that extra is absent, the
        // cast yields null and the next line throws a NullPointerException.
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

        // Lets rows scroll beneath the pinned header instead of starting below it.
        picView.setDrawingListUnderStickyHeader(true);
        picView.setAreHeadersSticky(true);
        picView.setAdapter(mPicAdapter);
        picView.setOnScrollListener(new ListPauseOnScrollListener());
    }
}

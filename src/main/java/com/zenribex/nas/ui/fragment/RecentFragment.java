/*
 * Shows either a content text or an offline layout, chosen once from the OFFLINE flag passed to
 * newInstance. The presenter comes from newP and the layout from getLayoutId.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.nas.R;
import com.zenribex.nas.present.RecentPresent;

import me.yokeyword.fragmentation.SupportFragment;

public class RecentFragment extends SupportFragment<RecentPresent> {

    public static RecentFragment newInstance(boolean offLine){
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE",offLine);
        RecentFragment fragment = new RecentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.tx_content)
    TextView tx_content;

    @BindView(R.id.layout_offline)
    View layout_offline;

    private boolean mOffLine;

    @Override
    public void initData(Bundle savedInstanceState) {
        mOffLine = getArguments().getBoolean("OFFLINE");
        // The two views always get opposite visibility, so exactly one is shown. A missing
        // argument key reads as false, which shows the content text.
        if (mOffLine){
            tx_content.setVisibility(View.GONE);
            layout_offline.setVisibility(View.VISIBLE);
        }else {
            tx_content.setVisibility(View.VISIBLE);
            layout_offline.setVisibility(View.GONE);
        }
    }

    @Override
    public RecentPresent newP() {
        return new RecentPresent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recent;
    }
}

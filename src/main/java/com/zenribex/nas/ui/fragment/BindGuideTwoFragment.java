/*
 * Second step of the add-device guide. It shows a titled toolbar whose back arrow hands off to the
 * activity's back handling, and its confirm button pushes the third guide step.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.nas.R;

import me.yokeyword.fragmentation.SupportFragment;

public class BindGuideTwoFragment extends SupportFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * The arguments bundle is empty, so the fragment needs no input.
     */
    public static BindGuideTwoFragment newInstance() {

        Bundle args = new Bundle();

        BindGuideTwoFragment fragment = new BindGuideTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_guide_two;
    }

    /**
     * The view is already bound here, so the toolbar field can be used.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        toolbar.setTitle(R.string.DM_MDNS_Title_Add_New);
        toolbar.setTitle(R.string.DM_MDNS_Title_Add_New);
        toolbar.setTitleTextColor(ContextCompat.getColor(_mActivity, R.color.black));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
    }

    /**
     * This uses start rather than startWithPop, so back returns to this step.
     */
    @OnClick(R.id.btn_confirm)
    public void OnBtnClick() {
        start(BindGuideThreeFragment.newInstance());
    }

    /**
     * No presenter is created, so getP() gives nothing useful here.
     */
    @Override
    public Object newP() {
        return null;
    }
}

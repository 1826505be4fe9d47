/*
 * First page of a binding guide: it shows a toolbar with the add-new title and back navigation,
 * and its Next button pushes BindGuideTwoFragment. It has no presenter.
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

public class BindGuideOneFragment extends SupportFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static BindGuideOneFragment newInstance() {
        Bundle args = new Bundle();
        BindGuideOneFragment fragment = new BindGuideOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_guide_one;
    }

    @Override
    public Object newP() {
        // This page uses no presenter, so null is returned.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbar.setTitle(R.string.DM_MDNS_Title_Add_New);
        toolbar.setTitleTextColor(ContextCompat.getColor(_mActivity, R.color.black));
        // The navigation icon calls the activity's onBackPressed directly rather than
        // onBackPressedSupport.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
    }

    @OnClick(R.id.btnNext)
    public void OnBtnClick() {
        // start pushes the second guide page on top of this one, so going back from it returns
        // here.
        start(BindGuideTwoFragment.newInstance());
    }
}

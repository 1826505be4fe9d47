/*
 * Groups the transfer task screens into three tabs, for upload, download and backup, each a
 * TaskFragment built with its type. A ViewPager pages the tabs and is tied to a TabLayout.
 * initData sets up the title bar with a back action and hidden upload, task and edit areas, then
 * builds the pages.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.zenribex.nas.R;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.ui.widget.BaseTitleBar;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.base.XFragmentAdapter;

public class TaskListFragment extends SupportFragment {
    private List<Fragment> fragmentList = new ArrayList<>();
    private XFragmentAdapter adapter;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;

    public static TaskListFragment newInstance() {
        Bundle args = new Bundle();
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int mPrePos;

    @Override
    public void initData(Bundle savedInstanceState) {

        titleBar.setTitle(R.string.DM_Tasklist_Title)
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        _mActivity.onBackPressedSupport();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout();

        // The titles match the fragments added below by index: upload, download, backup.
        String []titles = new String[]{getString(R.string.DM_Nav_Uploadlist),getString(R.string.DM_Nav_Downloadlist),"备份列表"};
        // The list is cleared before it is refilled, so it holds exactly three fragments even if
        // initData runs again.
        fragmentList.clear();
        fragmentList.add(TaskFragment.newInstance(DMTask.DMTask_Upload));
        fragmentList.add(TaskFragment.newInstance(DMTask.DMTask_Download));
        fragmentList.add(TaskFragment.newInstance(DMTask.DMTask_Backup));

        // The adapter is created only once and reused on later calls.
        if(adapter == null){
            adapter = new XFragmentAdapter(getChildFragmentManager(),fragmentList,titles);
        }

        // A limit of 3 with only three pages keeps every page alive, so each tab keeps its list
        // and bus subscriptions while another tab is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_list;
    }

    @Override
    public Object newP() {
        // This screen uses no presenter.
        return null;
    }
}

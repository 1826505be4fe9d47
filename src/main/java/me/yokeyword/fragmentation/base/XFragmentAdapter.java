/*
 * Serves pages by position from the caller's list, so the list's size sets the page count and its
 * order sets the page order; titles may be null or shorter than the list.
 */
package me.yokeyword.fragmentation.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of fragments, each page titled from titles.
 */
public class XFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragmentList;
    private final String[] titles;

    public XFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles array, or a position past its end, gives an empty title rather than an
        // exception; for example, three fragments with two titles leave page 2 untitled.
        return titles != null && position < titles.length ? titles[position] : "";
    }
}

/*
 * Serves a fixed set of fragments to a ViewPager, with one tab title per position. The constructor
 * copies both lists' elements, so later changes to the caller's lists do not change the pages.
 * getCount follows the fragment list while getPageTitle indexes the title list by the same
 * position, so titles must be at least as many as fragments.
 */
package com.zennolix.privacy.free.common.widget.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; titles share the fragments' index (tab titles).
 */
public class CleanPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public CleanPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments.addAll(fragments);
        this.titles.addAll(titles);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

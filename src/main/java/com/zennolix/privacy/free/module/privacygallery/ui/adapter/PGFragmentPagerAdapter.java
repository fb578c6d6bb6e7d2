package com.zennolix.privacy.free.module.privacygallery.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g;
import androidx.fragment.app.j;

import java.util.ArrayList;
import java.util.List;

public class PGFragmentPagerAdapter extends j {

    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles;

    public PGFragmentPagerAdapter(g fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.titles = titles;
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @Override
    public Fragment a(int i) {
        return fragments.get(i);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
    }

    @Override
    public int b() {
        return titles.length;
    }

    @Override
    public CharSequence c(int position) {
        return titles[position];
    }
}

/*
 * Supplies fragments to a ViewPager from a list passed in by the caller: the page count is the
 * list size, and each position returns the fragment at the same index.
 */
package com.cybelor.auto11.easyparking.park.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ParkViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * This initial empty list is replaced by the constructor argument, which is kept by reference.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();

    public ParkViewPagerAdapter(FragmentManager fragmentManager,
            List<Fragment> fragmentList) {
        super(fragmentManager);
        this.fragments = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

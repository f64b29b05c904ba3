/*
 * Pager adapter backed by two parallel lists. addFragment appends a fragment and its title
 * together, so index i of each list belongs to the same tab, and getItem, getCount and
 * getPageTitle all read by that index.
 */
package com.rensanix.news.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home's tabs: one fragment and title per tab, in the order they are added.
 */
public class ChannelGroupCollectionPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept the same length as titles, since addFragment is the only method that writes either
     * list.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ChannelGroupCollectionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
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

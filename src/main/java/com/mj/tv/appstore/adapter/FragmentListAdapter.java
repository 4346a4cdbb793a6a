/*
 * Pages through a fixed list of Fragments and keeps the one currently shown in currentFragment.
 * saveState returns null and both destroyItem overrides do nothing, so pages leaving the window
 * are not torn down and no pager state is written out.
 */
package com.mj.tv.appstore.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {

    /**
     * Updated in setPrimaryItem whenever the pager changes its primary page; it is null before the
     * first call.
     */
    public Fragment currentFragment;

    private List<Bundle> bundles;

    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm);
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
    }

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments, List<Bundle> bundles) {
        this(fm);
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }

        if (bundles == null) {
            bundles = new ArrayList<Bundle>();
        }
        this.fragments = fragments;
        this.bundles = new ArrayList<Bundle>();
    }

    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        this.currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Parcelable saveState() {
        // With null, restoreState receives nothing, so fragment states are not brought back after
        // recreation.
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }
}

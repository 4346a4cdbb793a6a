/*
 * Pager adapter over an ordered list of BaseFragment pages. Pages are appended with addFragment,
 * and pager positions map directly to list indexes for getItem, getCount and the tab titles.
 */
package com.mj.tv.appstore.tvkit.d.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mj.tv.appstore.tvkit.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment页面的适配器
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

	List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	
	public FragmentTabAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void clear() {
		if (mFragments != null)
			mFragments.clear();
	}

	/* 添加页面 */
	public void addFragment(BaseFragment fragment) {
		mFragments.add(fragment);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles come from each page's tag, not its title; an empty list gives an empty string.
		if (mFragments.size() > 0)
			return mFragments.get(position).getPageTag();
		else
			return "";
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	public BaseFragment getFragment(int position) {
		return mFragments.get(position);
	}
}

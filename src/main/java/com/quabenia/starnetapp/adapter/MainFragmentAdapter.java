/*
 * Pager adapter that returns fragments by list index. The list is kept by reference, so the page
 * count follows its size.
 */
package com.quabenia.starnetapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页四个页面的适配器，按列表顺序分页
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public MainFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		fragments = list;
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

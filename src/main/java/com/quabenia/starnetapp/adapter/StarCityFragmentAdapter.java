/*
 * Adds nothing to MainFragmentAdapter: its constructor passes the fragment manager and fragment
 * list straight to the superclass.
 */
package com.quabenia.starnetapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 星城各页面的适配器
 */
public class StarCityFragmentAdapter extends MainFragmentAdapter {

	public StarCityFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}

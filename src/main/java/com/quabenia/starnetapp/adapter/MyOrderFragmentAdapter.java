/*
 * Passes the fragment manager and page list straight to MainFragmentAdapter and adds no behaviour
 * of its own.
 */
package com.quabenia.starnetapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 我的订单各页面的适配器
 */
public class MyOrderFragmentAdapter extends MainFragmentAdapter {

	public MyOrderFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}

/*
 * PullToRefreshListView whose inner list is a PinnedSectionListView, so its adapter can pin
 * section rows while the pull header stays inside the list.
 */
package com.quabenia.starnetapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.quabenia.starnetapp.widget.PinnedSectionListView;

/**
 * 下拉刷新的列表，里面是分组标题会悬停在顶部的PinnedSectionListView。
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshListView {

	public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The attribute set is not passed on to the inner list.
		return new PinnedSectionListView(context);
	}
}

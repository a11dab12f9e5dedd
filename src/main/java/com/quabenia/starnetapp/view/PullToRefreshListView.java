/*
 * Pull-to-refresh wrapper around a ListView that puts the header frame inside the list instead of
 * above it, so the header scrolls with the rows.
 */
package com.quabenia.starnetapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 下拉刷新的ListView。下拉的头部是列表自己的第一个header，所以调用者加的header从位置1开始。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected void addHeaderFrame(FrameLayout header) {
		// A view added as a list header needs AbsListView layout params.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// Not selectable, so taps on it produce no item click.
		getRefreshableView().addHeaderView(header, null, false);
	}
}

/*
 * Subclass of PullToRefreshListView that adds no behaviour of its own.
 */
package com.quabenia.starnetapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与PullToRefreshListView相同的下拉刷新列表，供另一批布局使用。
 */
public class PullToRefreshListView2 extends PullToRefreshListView {

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Base for pull-to-refresh wrappers around an AbsListView. The setters pass straight through to
 * the inner list. The two readiness checks tell PullToRefreshBase when the list sits at its top or
 * bottom edge, so that a further drag becomes a pull.
 */
package com.quabenia.starnetapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 包裹列表或网格的下拉刷新：把适配器、滚动、空视图和点击交给里面的AbsListView。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		// An empty list counts as being at the top. Otherwise the first row shown must be position
		// 0, with its top not above the top padding.
		return view.getChildCount() == 0
				|| (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		int count = view.getChildCount();
		// At the bottom when the last adapter row is visible and its bottom lies within the bottom
		// padding. An empty list counts as being at both ends.
		return count == 0
				|| (view.getLastVisiblePosition() == view.getCount() - 1
						&& view.getChildAt(count - 1).getBottom() <= view.getHeight() - view.getPaddingBottom());
	}
}

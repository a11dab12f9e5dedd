/*
 * Pull-to-refresh wrapper around a MyScrollView. After inflation, the layout's content moves into
 * the scroll view. The edge checks use the scroll view's offset, and scrolling and touch listeners
 * are redirected to it.
 */
package com.quabenia.starnetapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView（里面是MyScrollView，内容里放Fragment）。
 * scrollTo和触摸监听交给里面的MyScrollView，这样调用者滚动的是内容、也能收到内容上的触摸。
 */
public class PullToRefreshScrollView4Fragment extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView4Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new MyScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Pulling down is allowed only with the content scrolled fully up.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView view = getRefreshableView();
		View child = view.getChildAt(0);
		// E.g. content 1500 px tall in a 600 px view is at the bottom once scrollY reaches 900.
		// With no content it always counts as at the bottom.
		return child == null || view.getScrollY() + view.getHeight() >= child.getHeight();
	}

	/**
	 * 布局里写在本控件下的内容放进里面的ScrollView。
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 子View依次为头部、ScrollView、底部，之后才是布局里的内容
		while (getChildCount() > 3) {
			View content = getChildAt(3);
			removeViewAt(3);
			// ScrollView takes only one direct child, so the layout should give this view a single
			// content child.
			getRefreshableView().addView(content);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// This container itself never scrolls; the offset goes to the inner scroll view.
		getRefreshableView().scrollTo(x, y);
	}

	@Override
	public void setOnTouchListener(final OnTouchListener l) {
		getRefreshableView().setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The caller's listener receives this wrapper as the view, with coordinates from
				// the inner scroll view. Returning true there keeps the scroll view from handling
				// the event.
				return l.onTouch(PullToRefreshScrollView4Fragment.this, event);
			}
		});
	}
}

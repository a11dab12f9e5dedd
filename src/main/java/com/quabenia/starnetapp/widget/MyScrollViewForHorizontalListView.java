/*
 * ScrollView that leaves mostly horizontal drags to its children. It reports each scroll change to
 * an optional callback as the change in offsets.
 */
package com.quabenia.starnetapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.quabenia.starnetapp.view.OnScrollChangedCallback;

/**
 * 不拦截横向拖动的ScrollView，里面的横向列表和ViewPager能照常滑动；滚动时通知回调。
 */
public class MyScrollViewForHorizontalListView extends ScrollView {

	private OnScrollChangedCallback mOnScrollChangedCallback;
	/**
	 * Where the current gesture went down; each move is compared against it.
	 */
	private float mDownX, mDownY;

	public MyScrollViewForHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// E.g. down at (100, 200) and a move to (130, 210) is 30 px across against 10 px down,
			// so the event is not intercepted. Once ScrollView has intercepted, the rest of the
			// gesture no longer comes here.
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			// Sends deltas: scrolling from 300 to 340 reports (0, 40).
			mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
		}
	}
}

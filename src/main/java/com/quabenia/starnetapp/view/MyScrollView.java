/*
 * ScrollView that forwards each scroll change to one optional listener, once with the full old and
 * new offsets and once with just the new vertical offset.
 */
package com.quabenia.starnetapp.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 把每次滚动及当前的纵向滚动距离报告给监听的ScrollView。
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScrollChanged(MyScrollView myScrollView, int x, int y, int oldx, int oldy);

		void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Both callbacks fire on every change, the full-offset one first.
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(this, l, t, oldl, oldt);
			onScrollListener.onScroll(t);
		}
	}
}

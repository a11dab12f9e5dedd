/*
 * ViewPager that ignores touch entirely, so pages change only through code.
 */
package com.quabenia.starnetapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指滑动的ViewPager，只能由代码setCurrentItem切换页面。
 */
public class ProhibitScrollViewPager extends ViewPager {

	public ProhibitScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves all touches to the page content.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Not consuming the event means a drag on the pager itself does nothing.
		return false;
	}
}

/*
 * A ViewPager that checks every event in dispatchTouchEvent against the down point. A mostly
 * horizontal move past the slop stops the parent from intercepting. An up that stays within the
 * slop on both axes fires onSingleTouch. Every event still reaches the ViewPager afterwards.
 */
package com.quabenia.starnetapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在列表或ScrollView里的ViewPager：横向拖动留给自己，不动的单击报告为onSingleTouch。
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;
	private final int touchSlop;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Computed before the switch, so on DOWN these use the previous gesture's point and are
		// ignored.
		float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (dx > touchSlop && dx > dy) {
				// Stops the parent and its ancestors from intercepting for the rest of this
				// gesture, so an enclosing list or ScrollView does not take over once paging
				// starts. For example, with slop 16, a move 20 across and 5 down triggers it.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Strictly below the slop on both axes, so a move 16 pixels away is not a tap; a
			// CANCEL never fires it.
			if (dx < touchSlop && dy < touchSlop && onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}

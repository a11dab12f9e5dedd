/*
 * Horizontally scrolling adapter view that keeps only the children covering the visible span.
 * Touch events go to a GestureDetector, which either changes mScrollX or starts a Scroller fling,
 * and then asks for layout. onLayout clamps the offset, moves children that left either side into
 * per-type spare queues, adds children from the adapter on the right and left, and positions them.
 * The maximum offset stays unknown until the last item has been placed. Data changes and size
 * changes drop all children and rebuild from position 0.
 */
package com.quabenia.starnetapp.view;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：子项按自身宽度从左到右排开、高度与本控件相同，可横向拖动和甩动，
 * 复用移出屏幕的子项，单击子项时以适配器中的位置回调OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	// 内容的横向滚动距离与最大滚动距离（未排到最后一项前未知）
	private int mScrollX, mMaxX = Integer.MAX_VALUE;
	// 第一个子View对应的位置，以及它左边在内容中的横坐标
	private int mFirstPosition, mFirstLeft;
	/**
	 * Set by the observer and by setAdapter; the next onLayout sees it and rebuilds.
	 */
	private boolean mDataChanged;
	/**
	 * One queue of spare views per view type, grown on demand in recycle.
	 */
	private final List<LinkedList<View>> mRecycler = new ArrayList<LinkedList<View>>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Touching down stops a running fling so the finger takes over.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises mScrollX and
				// shows items further right. Mostly horizontal drags stop the parent from taking
				// the gesture.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				mScrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated so a leftward swipe scrolls toward larger offsets,
				// bounded by 0 and mMaxX; onLayout reads the scroller's current position.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children run left to right from mFirstPosition, so child i is adapter position
				// mFirstPosition + i.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/** 换上新的适配器，回到最左边 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// Spare views came from the previous adapter and its view types, so none are reused.
		mRecycler.clear();
		mScroller.forceFinished(true);
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children handle the event first, but the detector still sees every event. Returning true
		// keeps the rest of the gesture coming here.
		super.dispatchTouchEvent(ev);
		mGesture.onTouchEvent(ev);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度不固定时取第一项的高度
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// A fresh view built with no convert view, measured only to learn its natural height.
			View child = mAdapter.getView(0, null, this);
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// 数据或自身大小变了就重新取子项
		if (mDataChanged || changed) {
			// Children were measured against the old height or old data, so all are dropped and
			// filling restarts at position 0. mScrollX is kept and clamped below.
			removeAllViewsInLayout();
			mFirstPosition = 0;
			mFirstLeft = 0;
			mMaxX = Integer.MAX_VALUE;
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
		}
		// Keeps mScrollX within 0..mMaxX.
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxX));
		int width = getWidth();
		// 移除滚出左右两边的子项
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= mScrollX) {
			// With 100 px children, mFirstLeft 0 and mScrollX 250, two children go, leaving
			// mFirstLeft 200 and mFirstPosition 2. recycle runs before the increment because it
			// looks up the type by mFirstPosition + index.
			mFirstLeft += getChildAt(0).getMeasuredWidth();
			recycle(0);
			mFirstPosition++;
		}
		int contentRight = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			contentRight += getChildAt(i).getMeasuredWidth();
		}
		while (getChildCount() > 0
				&& contentRight - getChildAt(getChildCount() - 1).getMeasuredWidth() >= mScrollX + width) {
			contentRight -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			recycle(getChildCount() - 1);
		}
		// 在右边补上子项，排到最后一项时得到最大滚动距离
		int count = mAdapter.getCount();
		while (contentRight < mScrollX + width && mFirstPosition + getChildCount() < count) {
			// Appends (index -1) and moves the right edge on by the new child's width.
			contentRight += addChild(mFirstPosition + getChildCount(), -1);
		}
		if (mFirstPosition + getChildCount() >= count) {
			// E.g. ten 100 px items in a 360 px view give mMaxX 640; fewer items than fit give 0.
			mMaxX = Math.max(0, contentRight - width);
			mScrollX = Math.min(mScrollX, mMaxX);
		}
		// 在左边补上子项
		while (mFirstLeft > mScrollX && mFirstPosition > 0) {
			mFirstPosition--;
			// Prepends at index 0 and moves the content's left edge back by the new child's width.
			mFirstLeft -= addChild(mFirstPosition, 0);
		}
		// Content coordinates become view coordinates: mFirstLeft 200 with mScrollX 250 puts the
		// first child 50 px left of the padding.
		int x = mFirstLeft - mScrollX + getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		if (!mScroller.isFinished()) {
			// While a fling runs, each layout schedules the next one, so the offset follows the
			// scroller frame by frame.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/** 取得位置上的子View并放在index处，返回它的宽度 */
	private int addChild(int position, int index) {
		int type = mAdapter.getItemViewType(position);
		// A spare view of the same type is reused if one exists; getView must also accept null.
		View convertView = type >= 0 && type < mRecycler.size() ? mRecycler.get(type).poll() : null;
		View child = mAdapter.getView(position, convertView, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// preventRequestLayout is true because this runs inside onLayout.
		addViewInLayout(child, index, lp, true);
		// Height fills the space inside the vertical padding. Width is exact when the layout
		// params give a positive width; otherwise the child picks its own.
		int heightSpec = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(),
				MeasureSpec.EXACTLY);
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// 复用的子项换了内容后未必请求重新测量
		child.forceLayout();
		child.measure(widthSpec, heightSpec);
		return child.getMeasuredWidth();
	}

	private void recycle(int index) {
		View child = getChildAt(index);
		int type = mAdapter.getItemViewType(mFirstPosition + index);
		// Views with a negative type are removed but not kept for reuse.
		removeViewInLayout(child);
		if (type >= 0) {
			while (mRecycler.size() <= type) {
				mRecycler.add(new LinkedList<View>());
			}
			mRecycler.get(type).add(child);
		}
	}
}

/*
 * A ListView whose setAdapter wraps the adapter so that each row becomes a MenuLayout: the
 * original row view at full width, with a menu strip placed just past its right edge. handleSwipe
 * runs for both intercepted and direct touch events. A horizontal drag beyond the slop scrolls
 * that row left by the drag distance, clamped to the menu width, and release snaps it fully open
 * or closed. At most one row stays open in mOpenView; a down on another row, rebinding the row in
 * getView, a menu click or a new adapter closes it. A menu click reports the row position, its
 * SwipeMenu and the item index.
 */
package com.quabenia.starnetapp.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 可侧滑的ListView：向左滑一行露出它右边的菜单（由SwipeMenuCreator创建），点菜单项回调行的位置和菜单项的序号。
 * 每个设进来的适配器都被包一层，把每行放进带菜单的MenuLayout里；行重新绑定数据时菜单收起。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;
	// 正在滑动的行和已经打开菜单的行
	private MenuLayout mTouchView, mOpenView;
	/**
	 * Position of the ACTION_DOWN; every later move is measured from here.
	 */
	private float mDownX, mDownY;
	/**
	 * The touched row's scroll at down time, so dragging an already open row continues from its
	 * open offset instead of from zero.
	 */
	private int mStartScrollX;
	/**
	 * True once the current gesture has become a swipe; cleared on every down and on release.
	 */
	private boolean mSwiping;
	private final int mTouchSlop;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		mOnSwipeListener = onSwipeListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Forget any open row, since rows of the previous adapter no longer count.
		mOpenView = null;
		// Null passes through unwrapped so the list can be cleared.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once this returns true, the rest of the gesture goes to onTouchEvent, which runs
		// handleSwipe again on each event.
		return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the event that first turns into a swipe cancels the list's own handling; later
		// swipe events are just consumed.
		boolean wasSwiping = mSwiping;
		if (handleSwipe(ev)) {
			if (!wasSwiping) {
				// 列表自己不再处理这次触摸（按下状态、长按）
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		// Taps, vertical drags and touches off any row keep the normal list behaviour.
		return super.onTouchEvent(ev);
	}

	/** 返回true表示这次触摸事件属于侧滑 */
	private boolean handleSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// Off any row pointToPosition gives -1, and getChildAt returns null for an
			// out-of-range index. So mTouchView is null, as it is for header or footer rows, and
			// no swipe can start.
			View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchView = row instanceof MenuLayout ? (MenuLayout) row : null;
			// Touching any other row or empty space closes the open row at once; touching the open
			// row itself keeps it open for dragging.
			if (mOpenView != null && mOpenView != mTouchView) {
				mOpenView.scrollTo(0, 0);
				mOpenView = null;
			}
			mStartScrollX = mTouchView == null ? 0 : mTouchView.getScrollX();
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = mDownX - ev.getX();
			if (!mSwiping) {
				// A swipe starts only on a row with a non-empty menu when the horizontal move
				// passes the slop and beats the vertical one. For example, with slop 16, 30 across
				// and 10 down starts it, but 30 across and 40 down is left to the list. Rightward
				// drags count too, which lets an open row be dragged shut.
				if (mTouchView == null || mTouchView.menuWidth == 0 || Math.abs(dx) <= mTouchSlop
						|| Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
					return false;
				}
				mSwiping = true;
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeStart(mTouchView.position);
				}
			}
			// The start scroll plus the leftward drag, clamped to 0..menuWidth. With menu 200 and
			// start 0, a 250 left drag gives 200 and any right drag gives 0.
			mTouchView.scrollTo((int) Math.max(0, Math.min(mTouchView.menuWidth, mStartScrollX + dx)), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			// Opens only past half the menu: with menu width 200, scroll 101 opens and 100 closes.
			boolean open = mTouchView.getScrollX() > mTouchView.menuWidth / 2;
			mTouchView.scrollTo(open ? mTouchView.menuWidth : 0, 0);
			mOpenView = open ? mTouchView : null;
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeEnd(mTouchView.position);
			}
			return true;
		}
		return false;
	}

	/** 一行：内容占满宽度，菜单排在内容右边，向左滚动时露出 */
	private class MenuLayout extends ViewGroup {
		final View content;
		final SwipeMenu menu;
		final LinearLayout menuView;
		/**
		 * Sum of the item widths in pixels; 0 means the row cannot be swiped.
		 */
		int menuWidth;
		/**
		 * Adapter position, refreshed on every getView so that callbacks report the row currently
		 * shown.
		 */
		int position;

		MenuLayout(View content, SwipeMenu menu) {
			super(content.getContext());
			this.content = content;
			this.menu = menu;
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView itemView = new ImageView(getContext());
				itemView.setBackgroundDrawable(item.getBackground());
				itemView.setImageDrawable(item.getIcon());
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row closes and stops being the open row before the listener runs.
						scrollTo(0, 0);
						mOpenView = null;
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, MenuLayout.this.menu, index);
						}
					}
				});
				// Each button is exactly its item's width and the row's full height.
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			addView(content);
			addView(menuView);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The row takes the full width offered by the list. The content is forced to that
			// width, and its height follows its own layout params, or wrap content if it has none.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int height = content.getMeasuredHeight();
			// The menu is measured exactly menuWidth wide and as tall as the content, so the
			// buttons match the row height.
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// The menu sits beyond the right edge, so at scroll 0 it is off-screen. For example,
			// with width 1080 and menu 200 it spans 1080 to 1280, and scrolling left by 200
			// reveals it all.
			content.layout(0, 0, r - l, b - t);
			menuView.layout(r - l, 0, r - l + menuWidth, b - t);
		}
	}

	/** 把每行包进MenuLayout的适配器 */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every view this wrapper returns is a MenuLayout, so a recycled view is one too, or
			// null.
			MenuLayout layout = (MenuLayout) convertView;
			// The wrapped adapter is offered the old inner view for reuse; if it returns a
			// different view, a new MenuLayout with a freshly created menu is built around it.
			View content = mAdapter.getView(position, layout == null ? null : layout.content, parent);
			if (layout == null || layout.content != content) {
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				// Reused layouts keep the menu created for the row that first built them; the
				// creator runs only here.
				layout = new MenuLayout(content, menu);
			}
			layout.position = position;
			// A rebound row always starts closed, and if it was the open row, the reference is
			// dropped.
			layout.scrollTo(0, 0);
			if (layout == mOpenView) {
				mOpenView = null;
			}
			return layout;
		}

		/**
		 * The remaining calls pass straight through, so counts, ids and view types match the
		 * wrapped adapter and recycling stays per type.
		 */
		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}

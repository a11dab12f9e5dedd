/*
 * ListView that draws a copy of the current section row over its top. Its own scroll listener,
 * installed in the constructor, forwards to any caller listener and then calls updatePinned.
 * updatePinned finds the nearest pinned position at or before the first visible one, builds and
 * lays out a view for it, and works out how far the next section row pushes it up. dispatchDraw
 * then paints that view after the children.
 */
package com.quabenia.starnetapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 分组标题悬停的ListView：滚动时把当前分组的标题行画在顶部，下一个标题到来时把它推上去。
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Adapter contract: says which view types are section rows to pin.
	 */
	public static interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * The caller's listener; setOnScrollListener stores it here so the internal listener stays
	 * installed.
	 */
	private OnScrollListener mDelegate;
	private View mPinnedView;
	/**
	 * Item of the pinned row, compared by identity to tell when the view must be rebuilt.
	 */
	private Object mPinnedItem;
	/**
	 * Zero or negative vertical shift applied when drawing the pinned view.
	 */
	private int mPinnedOffset;

	public PinnedSectionListView(Context context) {
		super(context);
		super.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mDelegate != null) {
					mDelegate.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mDelegate != null) {
					mDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				updatePinned(firstVisibleItem, visibleItemCount);
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mDelegate = l;
	}

	private boolean isPinned(int position) {
		ListAdapter adapter = getAdapter();
		// With header views the list wraps the adapter. The pinned check asks the inner adapter,
		// but takes the view type from the outer one, whose positions count the headers.
		ListAdapter inner = adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter)
				.getWrappedAdapter() : adapter;
		return inner instanceof PinnedSectionListAdapter
				&& ((PinnedSectionListAdapter) inner).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	private void updatePinned(int first, int visibleCount) {
		// Nearest section row at or before the first visible position, found by walking back;
		// stays -1 when there is none or the list has no children.
		int section = -1;
		// 第一行已经是标题且顶在最上面时，它自己就显示着，不用再画
		for (int p = first; p >= 0 && getChildCount() > 0; p--) {
			if (isPinned(p)) {
				section = p;
				break;
			}
		}
		if (section < 0 || (section == first && getChildAt(0).getTop() >= 0)) {
			mPinnedView = null;
			return;
		}
		// 换了分组或数据重新加载后重新取标题行
		Object item = getAdapter().getItem(section);
		if (mPinnedView == null || item != mPinnedItem) {
			// A fresh view with no convert view, sized to the list width and its own natural
			// height.
			mPinnedView = getAdapter().getView(section, null, this);
			mPinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
			mPinnedItem = item;
		}
		// 下一个标题顶上来时，悬停的标题随之上移
		mPinnedOffset = 0;
		for (int i = 1; i < visibleCount && i < getChildCount(); i++) {
			if (isPinned(first + i)) {
				// E.g. first = 5 with sections at 3 and 7: the row at 7 is child 2. If its top is
				// at 40 and the pinned view is 60 px tall, the offset is -20, so the pinned row is
				// drawn 20 px up.
				mPinnedOffset = Math.min(0, getChildAt(i).getTop() - mPinnedView.getHeight());
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPinnedView != null) {
			canvas.save();
			// Drawn after the children so it covers the first rows, shifted by the padding and the
			// push-up offset.
			canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
			mPinnedView.draw(canvas);
			canvas.restore();
		}
	}
}

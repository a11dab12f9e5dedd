/*
 * Vertical container that turns a drag past the wrapped view's edge into a pull. Once startPull
 * sees a mostly vertical drag beyond the touch slop at an allowed edge, onInterceptTouchEvent
 * takes over the gesture. onTouchEvent then sizes the header or footer to the drag distance
 * divided by FRICTION, and on release either calls refresh or resets. While mRefreshing is set,
 * all touches pass through; only onRefreshComplete clears it and collapses both indicators.
 * Subclasses supply the wrapped view and the two edge checks.
 */
package com.quabenia.starnetapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：竖直的LinearLayout，依次放头部、可刷新的View和底部。
 * 在顶部下拉或在底部上拉超过阈值后松手即进入刷新状态并通知监听，直到onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// 手指移动距离与拉出距离之比
	private static final float FRICTION = 2.0f;
	/**
	 * Which edge the current drag pulls from; PULL_NONE means no pull has started.
	 */
	private static final int PULL_NONE = 0, PULL_START = 1, PULL_END = 2;

	private T mRefreshableView;
	private TextView mHeader, mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mPull = PULL_NONE;
	/**
	 * True from a successful release until onRefreshComplete; touch handling is off meanwhile.
	 */
	private boolean mRefreshing;
	private float mInitialX, mInitialY;
	private int mDistance;
	/**
	 * mThreshold is 60 dp in pixels. It is both the pull distance needed to refresh and the
	 * indicator height while refreshing.
	 */
	private final int mTouchSlop, mThreshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		// Called from this constructor, so an override runs before its subclass's constructor
		// body, while that subclass's own fields are still unset.
		mRefreshableView = createRefreshableView(context, attrs);
		mHeader = new TextView(context);
		mFooter = new TextView(context);
		// Weight 1 with zero height gives the wrapped view all the room the header and footer
		// leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addHeaderFrame(frame(mHeader));
		addView(frame(mFooter), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The indicators must already sit inside their frames, because reset changes their layout
		// params.
		reset();
	}

	private FrameLayout frame(TextView indicator) {
		FrameLayout frame = new FrameLayout(getContext());
		indicator.setGravity(Gravity.CENTER);
		// Indicators start at zero height; setHeight grows them later.
		frame.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		return frame;
	}

	/** 创建被包裹的可刷新View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新View已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新View已在底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	/** 放置头部，默认放在可刷新View之上 */
	protected void addHeaderFrame(FrameLayout header) {
		// Index 0 puts the header above the wrapped view added just before.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** 收起头部和底部；未在刷新时调用也无妨 */
	public void onRefreshComplete() {
		mRefreshing = false;
		reset();
	}

	private void reset() {
		mPull = PULL_NONE;
		mDistance = 0;
		mHeader.setText("下拉刷新");
		mFooter.setText("上拉加载更多");
		setHeight(mHeader, 0);
		setHeight(mFooter, 0);
	}

	private static void setHeight(View v, int height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Skipping an unchanged height avoids a layout request on every move event.
		if (lp.height != height) {
			lp.height = height;
			v.setLayoutParams(lp);
		}
	}

	/** 判断这次移动是否开始一次拉动 */
	private boolean startPull(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		// Ignores moves within the touch slop and moves that are at least as horizontal as
		// vertical.
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mInitialX)) {
			return false;
		}
		// Downward drags pull from the start and upward drags from the end, each only if the mode
		// allows it and the wrapped view sits at that edge.
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPull = PULL_START;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPull = PULL_END;
		} else {
			return false;
		}
		// The pull distance is counted from here, so the slop already travelled adds nothing.
		mInitialY = ev.getY();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			// Each new gesture starts with no pull.
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == PULL_NONE) {
				startPull(ev);
			}
			break;
		}
		// Once a pull starts, the rest of the gesture goes to onTouchEvent.
		return mPull != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			// Claims the gesture when no child took the down event.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves that do not yet form a pull are still consumed.
			if (mPull == PULL_NONE && !startPull(ev)) {
				return true;
			}
			float dy = ev.getY() - mInitialY;
			// Dragging back past the starting point clamps to 0. E.g. 150 px of finger travel
			// gives a 75 px indicator, which at density 1 passes the 60 px threshold.
			mDistance = (int) (Math.max(0, mPull == PULL_START ? dy : -dy) / FRICTION);
			boolean release = mDistance >= mThreshold;
			if (mPull == PULL_START) {
				mHeader.setText(release ? "松开刷新" : "下拉刷新");
				setHeight(mHeader, mDistance);
			} else {
				mFooter.setText(release ? "松开加载更多" : "上拉加载更多");
				setHeight(mFooter, mDistance);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Releasing at or past the threshold refreshes; any shorter pull collapses the
			// indicators.
			if (mPull != PULL_NONE && mDistance >= mThreshold) {
				refresh(mPull == PULL_START);
			} else {
				reset();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			reset();
			return true;
		}
		return true;
	}

	private void refresh(boolean fromStart) {
		mRefreshing = true;
		mPull = PULL_NONE;
		if (fromStart) {
			mHeader.setText("正在刷新...");
			// The indicator stays open at the threshold height while the listener works.
			setHeight(mHeader, mThreshold);
		} else {
			mFooter.setText("正在加载...");
			setHeight(mFooter, mThreshold);
		}
		// The two-callback listener wins when both are set, and the other listener is not told.
		if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else {
			// 没有监听就没有人会结束刷新
			onRefreshComplete();
		}
	}
}

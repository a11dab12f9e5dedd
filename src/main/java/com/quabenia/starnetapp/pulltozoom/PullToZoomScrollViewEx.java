/*
 * A LinearLayout that builds its own ScrollView holding a vertical container: a FrameLayout
 * header, with the zoom view beneath the header view, followed by the content view.
 * onInterceptTouchEvent claims a downward drag only while the scroll view is at its top.
 * onTouchEvent then grows the header by half the drag distance and, on release, animates it back
 * to mHeaderHeight. During normal scrolling the ScrollView's onScrollChanged moves the zoom view
 * down by half the scroll offset to give the parallax effect. The three view setters can run in
 * any order, and each one replaces its earlier view.
 */
package com.quabenia.starnetapp.pulltozoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quabenia.starnetapp.R;

/**
 * 下拉放大头部的ScrollView：ScrollView里依次是头部（底下是放大的zoomView，上面是headerView）和内容。
 * 在顶部继续下拉时头部变高、zoomView随之放大，松手后弹回；向上滚动时头部以一半的速度移动（视差）。
 */
public class PullToZoomScrollViewEx extends LinearLayout implements IPullToZoom<ScrollView> {

	private final ScrollView mRootView;
	private final LinearLayout mContainer;
	private final FrameLayout mHeaderContainer;
	private View mHeaderView, mZoomView, mContentView;
	/**
	 * Resting header height in pixels and the spring-back target. It comes from
	 * setHeaderLayoutParams, or from the header's measured height if it is still zero or negative
	 * when a drag starts.
	 */
	private int mHeaderHeight;
	private boolean isParallax = true, isHideHeader, isZoomEnabled = true;
	/**
	 * isZooming stays true from the first drag move until the spring-back ends. isBeingDragged
	 * decides whether onTouchEvent handles events at all.
	 */
	private boolean isZooming, isBeingDragged;
	/**
	 * mInitY is reset when a drag is claimed, so the stretch starts from zero instead of jumping
	 * by the touch slop.
	 */
	private float mInitX, mInitY;
	private final int mTouchSlop;

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRootView = new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// With t = 100 the zoom view is shifted 50 down, so it appears to scroll up only
				// 50 pixels, half the speed of the content.
				if (isParallax && mZoomView != null) {
					mZoomView.setTranslationY(t / 2f);
				}
			}
		};
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(VERTICAL);
		mHeaderContainer = new FrameLayout(context);
		mContainer.addView(mHeaderContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRootView.addView(mContainer, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
		handleStyledAttributes(a);
		a.recycle();
	}

	@Override
	public void handleStyledAttributes(TypedArray typedArray) {
		isParallax = typedArray.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
		isHideHeader = typedArray.getBoolean(R.styleable.PullToZoomView_isHideHeader, false);
		isZoomEnabled = typedArray.getBoolean(R.styleable.PullToZoomView_isZoomEnabled, true);
	}

	public void setHeaderView(View headerView) {
		if (mHeaderView != null) {
			mHeaderContainer.removeView(mHeaderView);
		}
		mHeaderView = headerView;
		// Hiding removes only the header view; the container and the zoom view behind it still
		// take their height.
		mHeaderView.setVisibility(isHideHeader ? View.GONE : View.VISIBLE);
		mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setZoomView(View zoomView) {
		if (mZoomView != null) {
			mHeaderContainer.removeView(mZoomView);
		}
		mZoomView = zoomView;
		// Index 0 keeps the zoom view under the header view, whichever setter runs first.
		mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setScrollContentView(View contentView) {
		if (mContentView != null) {
			mContainer.removeView(mContentView);
		}
		mContentView = contentView;
		// Added after the header container, so the content always sits below the header.
		mContainer.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 头部的大小，也是弹回时的高度 */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
		// A WRAP_CONTENT or MATCH_PARENT height is negative here, so it gets replaced by the
		// measured height when the first drag starts.
		mHeaderHeight = layoutParams.height;
		mHeaderContainer.setLayoutParams(layoutParams);
	}

	/**
	 * Reuses the container's own LayoutParams; setLayoutParams requests a new layout, so every
	 * step of the stretch and of the animation resizes the header.
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isZoomEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitX = ev.getX();
			mInitY = ev.getY();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitY;
			// The gesture is claimed only if it moves down farther than the slop, is more vertical
			// than horizontal, and the scroll view is at its top. For example, with slop 16, dy 20
			// and dx 5 at scrollY 0 it is claimed; at scrollY 10 the ScrollView keeps scrolling.
			if (!isBeingDragged && dy > mTouchSlop && dy > Math.abs(ev.getX() - mInitX)
					&& mRootView.getScrollY() == 0) {
				isBeingDragged = true;
				mInitY = ev.getY();
				if (mHeaderHeight <= 0) {
					mHeaderHeight = mHeaderContainer.getHeight();
				}
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the ScrollView, and the following
		// events arrive in onTouchEvent.
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isBeingDragged) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			isZooming = true;
			// Half of the downward distance is added, and moving above the start point counts as
			// zero. So a 300-pixel pull on a 400-pixel header gives 550, and the header never
			// shrinks below its rest height.
			setHeaderHeight(mHeaderHeight + (int) (Math.max(0, ev.getY() - mInitY) / 2));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			// Starts from the current height, so a release after little stretch still animates
			// smoothly back over 200 ms.
			ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
			animator.setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setHeaderHeight((Integer) animation.getAnimatedValue());
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					isZooming = false;
				}
			});
			animator.start();
			break;
		}
		// Consumes every event while dragging, including the final UP or CANCEL.
		return true;
	}

	@Override
	public View getHeaderView() {
		return mHeaderView;
	}

	@Override
	public ScrollView getPullRootView() {
		return mRootView;
	}

	@Override
	public View getZoomView() {
		return mZoomView;
	}

	@Override
	public boolean isHideHeader() {
		return isHideHeader;
	}

	@Override
	public boolean isParallax() {
		return isParallax;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return isZoomEnabled;
	}

	@Override
	public boolean isZooming() {
		return isZooming;
	}
}

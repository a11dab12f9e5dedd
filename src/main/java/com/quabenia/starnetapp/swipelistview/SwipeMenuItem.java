/*
 * Holds what a swipe row needs to draw one menu button: background, icon, and width in pixels,
 * which also adds to the row's total menu width.
 */
package com.quabenia.starnetapp.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度（像素）和图标。
 */
public class SwipeMenuItem {

	private Context mContext;
	private Drawable background;
	/**
	 * Defaults to 0; if every item is 0 wide the row's menu width is 0 and the row cannot be
	 * swiped.
	 */
	private int width;
	private Drawable icon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setIcon(int resId) {
		// Loaded from the resource right away with the constructor's context; getIcon stays null
		// until this is called.
		this.icon = mContext.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return icon;
	}
}

/*
 * Callback that receives the change in scroll offsets since the previous scroll event.
 */
package com.quabenia.starnetapp.view;

/**
 * 滚动变化回调，参数为这次滚动的横向与纵向距离。
 */
public interface OnScrollChangedCallback {
	void onScroll(int dx, int dy);
}

/*
 * Pull-to-refresh wrapper around a GridView whose column count comes from the layout attributes.
 */
package com.quabenia.starnetapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 下拉刷新的GridView。
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// 列数取自布局里的android:numColumns，默认两列
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.numColumns });
		GridView grid = new GridView(context);
		// The attributes are read while the base constructor runs, and the TypedArray is recycled
		// once the value is taken.
		grid.setNumColumns(a.getInt(0, 2));
		a.recycle();
		return grid;
	}
}

/*
 * GridView measured so its height covers every row instead of scrolling.
 */
package com.quabenia.starnetapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不自己滚动的GridView：高度撑满全部内容，用于放在ScrollView、列表项和对话框里。
 */
public class NonScrollGridView extends GridView {

	public NonScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size that fits the 30 size bits of a MeasureSpec lets the grid
		// report the height of all rows; the width spec is kept.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

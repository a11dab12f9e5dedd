/*
 * HorizontalListView subclass that adds no behaviour of its own.
 */
package com.quabenia.starnetapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quabenia.starnetapp.view.HorizontalListView;

/**
 * 关注列表项里的横向商品列表，行为与HorizontalListView相同。
 */
public class HorizontalListViewNew extends HorizontalListView {

	public HorizontalListViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

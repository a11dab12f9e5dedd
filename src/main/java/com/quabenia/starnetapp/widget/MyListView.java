/*
 * NonScrollListView subclass that adds no behaviour; its height covers every row.
 */
package com.quabenia.starnetapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quabenia.starnetapp.view.NonScrollListView;

/**
 * 高度撑满全部内容的ListView（评价页的商品列表）。
 */
public class MyListView extends NonScrollListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Reuses HomeStarProductsAdapter unchanged for HotStarProducts items, passing the context and list
 * straight to its constructor.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;

import com.quabenia.starnetapp.bean.HotStarProducts;

import java.util.List;

/**
 * 星店全部商品宫格，与明星商品宫格相同
 */
public class StarShopGoodsAdapter extends HomeStarProductsAdapter {

	public StarShopGoodsAdapter(Context context, List<HotStarProducts> objects) {
		super(context, objects);
	}
}

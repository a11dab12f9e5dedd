/*
 * Size picker with the same behavior as CommodityColorAdapter; each instance keeps its own
 * selected index.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;

import com.quabenia.starnetapp.bean.CommodityValues;

import java.util.List;

/**
 * 商品规格（尺寸）选择，与颜色选择相同
 */
public class CommoditySizeAdapter extends CommodityColorAdapter {

	public CommoditySizeAdapter(Context context, List<CommodityValues> objects) {
		super(context, objects);
	}
}

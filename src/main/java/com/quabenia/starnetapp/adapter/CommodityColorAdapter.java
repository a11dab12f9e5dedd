/*
 * Spec value list in which exactly one position is highlighted, white on gold, and the rest are
 * black on the unselected color. The first item starts selected.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.CommodityValues;

import java.util.List;

/**
 * 商品规格（颜色）选择，选中项高亮，默认选中第一项
 */
public class CommodityColorAdapter extends ArrayAdapter<CommodityValues> {
	private int mSelect = 0;
	private Context mContext;

	public CommodityColorAdapter(Context context, List<CommodityValues> objects) {
		super(context, 0, 0, objects);
		this.mContext = context;
	}

	/**
	 * Stores the index and redraws; an index outside the list highlights nothing.
	 */
	public void changeSelected(int positon) {
		mSelect = positon;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_commodity_value, null);
		}
		TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
		tv_value.setText(getItem(position).getLabel());
		// Both branches set text and background, so a recycled row never keeps a stale highlight.
		if (mSelect == position) {
			tv_value.setTextColor(mContext.getResources().getColor(R.color.white));
			tv_value.setBackgroundColor(mContext.getResources().getColor(R.color.golden));
		} else {
			tv_value.setTextColor(mContext.getResources().getColor(R.color.black));
			tv_value.setBackgroundColor(mContext.getResources().getColor(R.color.spec_unselected));
		}
		return convertView;
	}
}

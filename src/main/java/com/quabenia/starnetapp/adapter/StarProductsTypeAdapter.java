/*
 * Shows each StarProductsType's cat_name in a row. The row at selectIndex gets title_swift_color
 * and a visible underline, and the other rows get black with the line hidden. selectIndex starts
 * at 0, so the first category is highlighted until setSelectIndex is called.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.StarProductsType;

import java.util.List;

/**
 * 明星商品分类横向列表，当前分类高亮
 */
public class StarProductsTypeAdapter extends ArrayAdapter<StarProductsType> {
	private int selectIndex = 0;
	private Context mContext;

	public StarProductsTypeAdapter(Context context, List<StarProductsType> objects) {
		super(context, 0, 0, objects);
		this.mContext = context;
	}

	/**
	 * Only stores the index, so rows change only when the list redraws, for example after
	 * notifyDataSetChanged. An index outside the list highlights no row.
	 */
	public void setSelectIndex(int index) {
		selectIndex = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_star_products_type, null);
		}
		TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		View line = convertView.findViewById(R.id.line);
		tv_type.setText(getItem(position).getCat_name());
		if (position == selectIndex) {
			tv_type.setTextColor(mContext.getResources().getColor(R.color.title_swift_color));
			line.setVisibility(View.VISIBLE);
		} else {
			tv_type.setTextColor(mContext.getResources().getColor(R.color.black));
			// INVISIBLE rather than GONE keeps the line's space, so a row has the same height
			// whether it is selected or not.
			line.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}

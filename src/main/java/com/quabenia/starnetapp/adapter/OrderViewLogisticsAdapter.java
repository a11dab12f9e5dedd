/*
 * Binds each OrderLogisti to a row showing its content and time. The row at position 0 gets
 * title_swift_color and every other row gets gray, so the order of the list decides which entry is
 * highlighted.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.OrderLogisti;

import java.util.List;

/**
 * 物流跟踪，每行显示状态和时间，最新一条（第一行）高亮
 */
public class OrderViewLogisticsAdapter extends ArrayAdapter<OrderLogisti> {
	private Context mContext;

	public OrderViewLogisticsAdapter(Context context, List<OrderLogisti> list) {
		// Resource and text-view ids of 0 are passed because getView inflates and fills every row
		// itself; the adapter is backed by the given List.
		super(context, 0, 0, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so both colors are set on every call; otherwise a
		// recycled first row would stay highlighted.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_order_view_logistics, null);
		}
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		OrderLogisti bean = getItem(position);
		tv_content.setText(bean.getContent());
		tv_time.setText(bean.getTime());
		int color = mContext.getResources().getColor(position == 0 ? R.color.title_swift_color : R.color.gray);
		tv_content.setTextColor(color);
		tv_time.setTextColor(color);
		return convertView;
	}
}

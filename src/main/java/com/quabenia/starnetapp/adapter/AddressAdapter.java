/*
 * ArrayAdapter that shows each Address by name in a list row, reusing recycled rows.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.Address;

import java.util.List;

/**
 * 省市区列表，每行显示地区名称
 */
public class AddressAdapter extends ArrayAdapter<Address> {
	private Context mContext;

	public AddressAdapter(Context context, List<Address> list) {
		// Resource ids are 0 because getView inflates item_address itself.
		super(context, 0, 0, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_address, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position).getName());
		return convertView;
	}
}

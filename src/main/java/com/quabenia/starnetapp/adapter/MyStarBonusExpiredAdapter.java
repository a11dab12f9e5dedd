/*
 * Binds a list of MyOverdue records to rows built from layout_star_bonus_item3. ArrayAdapter holds
 * the list and supplies the count and the items. getView reuses a recycled row through the
 * ViewHolder kept in its tag, or inflates a new row and stores a holder in it. It then writes the
 * item's money, condition, name and end date into the row's four TextViews.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.MyOverdue;

import java.util.List;

public class MyStarBonusExpiredAdapter extends ArrayAdapter<MyOverdue> {

	private Context mContext;

	public MyStarBonusExpiredAdapter(Context context, List<MyOverdue> objects) {
		super(context, 0, 0, objects);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated without a parent. The holder set as its tag is what the else
			// branch reads back when this view is recycled.
			convertView = View.inflate(mContext, R.layout.layout_star_bonus_item3, null);
			holder.tv_type_money = (TextView) convertView.findViewById(R.id.tv_type_money);
			holder.tv_condition = (TextView) convertView.findViewById(R.id.tv_condition);
			holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
			holder.tv_use_enddate = (TextView) convertView.findViewById(R.id.tv_use_enddate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyOverdue bean = getItem(position);
		// A null or empty money string skips setText entirely. A recycled row then keeps the
		// amount of the item it showed before.
		if (bean.getType_money() != null && !bean.getType_money().equals("")) {
			String money = bean.getType_money();
			int indexof = money.indexOf(".");
			// Keeps only the text before the first '.', so "50.00" shows as "50" and "50" stays "50".
			String intNumber = indexof < 0 ? money : money.substring(0, indexof);
			holder.tv_type_money.setText(intNumber);
		}
		holder.tv_condition.setText(bean.getCondition());
		holder.tv_type_name.setText(bean.getType_name());
		// String concatenation turns a null end date into the text null after the fixed label.
		holder.tv_use_enddate.setText("有效期至 " + bean.getUse_enddate());
		return convertView;
	}

	private final class ViewHolder {
		private TextView tv_use_enddate;
		private TextView tv_type_name;
		private TextView tv_condition;
		private TextView tv_type_money;
	}

}

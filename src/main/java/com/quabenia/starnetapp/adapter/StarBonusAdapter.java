/*
 * Shows bonus coupons in a list: amount, condition, type name and end date per row. Rows are
 * reused through a tag-held ViewHolder, and the amount is shown as its whole-number part.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.Bonus;

import java.util.List;

public class StarBonusAdapter extends ArrayAdapter<Bonus> {
	private Context mContext;
	public StarBonusAdapter(Context context, List<Bonus> list) {
		super(context, 0, 0, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_star_bonus_item, null);
			holder.tv_type_money = (TextView) convertView.findViewById(R.id.tv_type_money);
			holder.tv_condition = (TextView) convertView.findViewById(R.id.tv_condition);
			holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
			holder.tv_use_enddate = (TextView) convertView.findViewById(R.id.tv_use_enddate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items come from the list passed to the superclass, so getItem reads the same data the
		// adapter was built with.
		Bonus bean = getItem(position);
		// A null or empty amount leaves the amount view untouched. On a recycled row, that view
		// keeps the text from the previous item.
		if(bean.getType_money()!=null && !bean.getType_money().equals("")){
			String money=bean.getType_money();
			// Keeps the part before the first dot, so "50.00" shows "50". An amount without a dot
			// is shown whole.
			String intNumber=money.indexOf(".")<0 ? money : money.substring(0, money.indexOf("."));
			holder.tv_type_money.setText(intNumber);
		}
		holder.tv_condition.setText(bean.getCondition());
		holder.tv_type_name.setText(bean.getType_name());
		// The end date is shown after a fixed label and a space.
		holder.tv_use_enddate.setText("有效期至 "+bean.getUse_end_date());
		return convertView;
	}
	
	private final class ViewHolder {
		private TextView tv_type_money;
		private TextView tv_condition;
		private TextView tv_type_name;
		private TextView tv_use_enddate;
	}
}

/*
 * Binds a list of MyUse records to rows built from layout_star_bonus_item2, with ArrayAdapter
 * owning the list, count and item lookup. getView either recovers the ViewHolder tagged on a
 * recycled row or inflates a fresh row and tags a new holder. It then fills the money, condition,
 * name and end-date TextViews from the item at that position.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.MyUse;

import java.util.List;

public class MyStarBonusHasBeeUseAdapter extends ArrayAdapter<MyUse> {

	private Context mContext;

	public MyStarBonusHasBeeUseAdapter(Context context, List<MyUse> objects) {
		super(context, 0, 0, objects);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row pays for the four findViewById lookups. Recycled rows go through getTag,
		// so each row must be tagged before it is returned.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_star_bonus_item2, null);
			holder.tv_type_money = (TextView) convertView.findViewById(R.id.tv_type_money);
			holder.tv_condition = (TextView) convertView.findViewById(R.id.tv_condition);
			holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
			holder.tv_use_enddate = (TextView) convertView.findViewById(R.id.tv_use_enddate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyUse bean = getItem(position);
		// When money is null or empty the money view is not written, so a reused row shows its
		// previous amount.
		if (bean.getType_money() != null && !bean.getType_money().equals("")) {
			String money = bean.getType_money();
			int indexof = money.indexOf(".");
			// Drops the '.' and everything after it, so "20.00" becomes "20"; "20" stays "20".
			String intNumber = indexof < 0 ? money : money.substring(0, indexof);
			holder.tv_type_money.setText(intNumber);
		}
		holder.tv_condition.setText(bean.getCondition());
		holder.tv_type_name.setText(bean.getType_name());
		// If getUse_enddate returns null, concatenation shows the word null after the label
		// instead of throwing.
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

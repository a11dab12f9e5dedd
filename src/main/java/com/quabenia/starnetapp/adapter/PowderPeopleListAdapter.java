/*
 * Lists PowderPeople entries from the fourth element of the supplied list onward. getCount
 * subtracts three and getView adds three back when reading, so the two offsets must change
 * together. The list is kept by reference, not copied, so later changes to it affect the count and
 * rows. Each row shows an avatar through Universal Image Loader using OptionsUtil.getOptions, plus
 * the nickname, sort value and goods number.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.PowderPeople;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PowderPeopleListAdapter extends BaseAdapter {

	private Context mContext;
	private List<PowderPeople> list;
	private DisplayImageOptions options;

	public PowderPeopleListAdapter(Context context, List<PowderPeople> list) {
		mContext = context;
		this.list = list;
		options = OptionsUtil.getOptions();
	}

	// The first three entries are not part of this list
	@Override
	public int getCount() {
		// With 5 entries the count is 2. With 3 or fewer it is 0 rather than a negative number.
		if (list.size() <= 3) {
			return 0;
		}
		return list.size() - 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_powder_people_list_item, null);
			holder = new ViewHolder();
			holder.userface = (CircleImageView) convertView.findViewById(R.id.userface);
			holder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
			holder.tv_support_number = (TextView) convertView.findViewById(R.id.tv_support_number);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 reads list index 3, and with 5 entries position 1 reads index 4, the last
		// one.
		PowderPeople theSun = list.get(position + 3);
		ImageLoader.getInstance().displayImage(theSun.getFace(), holder.userface, options);
		holder.tv_name.setText(theSun.getNickname());
		// Concatenating a space makes the argument a String, so the text form of setText is used
		// whatever type getSort returns.
		holder.tv_ranking.setText(theSun.getSort() + " ");
		holder.tv_support_number.setText("支持了" + theSun.getGoods_number() + "件");
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView userface;
		private TextView tv_ranking, tv_support_number, tv_name;
	}

	/**
	 * Protected helper that passes msg and the adapter's context to ToastUtil.showIosToast.
	 */
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(mContext, msg);
	}
}

/*
 * Binds IndexMainStar items to ranking rows that show a circular face image, the English name, the
 * click count and a rank badge. getView reuses recycled rows through the ViewHolder tag and
 * chooses the badge from the row position. The badge therefore follows list order, not any field
 * of the item.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.IndexMainStar;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainStarAdapter extends ArrayAdapter<IndexMainStar> {

	private Context mContext;
	private DisplayImageOptions options;
	public MainStarAdapter(Context context, List<IndexMainStar> objects) {
		super(context, 0, 0, objects);
		this.mContext = context;
		// The display options are fetched once and shared by the face image load of every row.
		options = OptionsUtil.getOptions();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_main_star_item, null);
			holder = new ViewHolder();
			holder.iv_userface = (CircleImageView) convertView.findViewById(R.id.iv_userface);
			holder.grade = (ImageView) convertView.findViewById(R.id.grade);//排名
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);//点击量
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IndexMainStar theSun = getItem(position);
		ImageLoader.getInstance().displayImage(theSun.getBrand_face(), holder.iv_userface, options);
		holder.tv_name.setText(theSun.getBrand_ename());
		holder.tv_count.setText(theSun.getBrand_click());
		// Positions 0, 1 and 2 get the first, second and third badge, and every other position
		// clears the drawable. The clearing is needed because a recycled row could still show a
		// top-three badge.
		if (position==0) {
			holder.grade.setImageResource(R.drawable.hot_star1);
		}else if (position==1) {
			holder.grade.setImageResource(R.drawable.hot_star2);
		}else if (position==2) {
			holder.grade.setImageResource(R.drawable.hot_star3);
		}else {
			holder.grade.setImageDrawable(null);
		}
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView iv_userface;
		private ImageView grade;
		private TextView tv_name;
		private TextView tv_count;
		
	}

	/**
	 * Shows msg as a toast through ToastUtil.showIosToast, using the adapter's context.
	 */
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(mContext, msg);
	}
	
}

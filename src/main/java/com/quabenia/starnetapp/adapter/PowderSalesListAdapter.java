/*
 * Lists PowderSales items as cards. getView recycles rows through a tagged ViewHolder and sizes
 * each card image from the screen width at a fixed 345 by 460 ratio. Each card shows the brand
 * name, click count and a 0 to 100 rate bar. A tap on rl_jinr starts StarPageActivity with the
 * brand's uid and a custom transition. That tap casts the context to Activity, so the adapter must
 * be built with an Activity.
 */
package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.StarPageActivity;
import com.quabenia.starnetapp.bean.PowderSales;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ScreenSizeUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PowderSalesListAdapter extends ArrayAdapter<PowderSales> {

	private Context mContext;
	private DisplayImageOptions options;

	public PowderSalesListAdapter(Context context, List<PowderSales> objects) {
		super(context, 0, 0, objects);
		mContext = context;
		options = OptionsUtil.getOptions2();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_powder_sales_list_item, null);
			holder = new ViewHolder();
			holder.iv_user_image = (ImageView) convertView.findViewById(R.id.iv_user_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.pb_progressbar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.iv_jinr = (ImageView) convertView.findViewById(R.id.iv_jinr);
			holder.rl_jinr = (RelativeLayout) convertView.findViewById(R.id.rl_jinr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fresh params are built on every bind, so the image size is recomputed for recycled rows
		// as well as new ones.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
		// On a 1080px-wide screen at density 3, 30dp is 90px. That gives (1080 - 90) / 2 = 495,
		// and the height line below gives 495 * 460 / 345 = 660 with integer division.
		int w = (ScreenSizeUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 30)) / 2;
		params.width = w;
		params.height = w * 460 / 345;
		holder.iv_user_image.setLayoutParams(params);
		final PowderSales theSun = getItem(position);
		ImageLoader.getInstance().displayImage(theSun.getThumb(), holder.iv_user_image, options);
		holder.tv_name.setText(theSun.getBrand_ename());
		holder.tv_number.setText(theSun.getBrand_click());
		holder.pb_progressbar.setMax(100);
		// The rate is read as a whole number against the max of 100 set just above, so 75 fills
		// three quarters of the bar.
		int number = Integer.valueOf(theSun.getBrand_rate());
		holder.pb_progressbar.setProgress(number);
		// A new listener replaces any one left on a recycled row. It captures the final theSun, so
		// a tap opens the page for the item now shown rather than an earlier one.
		holder.rl_jinr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, StarPageActivity.class);
				intent.putExtra("uid", theSun.getBrand_uid());
				// The transition call that follows casts mContext to Activity, which throws
				// ClassCastException for any other context. It gives push_up_in to the opening
				// screen and null_anim to the one left behind.
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_user_image, iv_jinr;
		private ProgressBar pb_progressbar;
		private TextView tv_name, tv_number;
		private RelativeLayout rl_jinr;
	}

	/**
	 * Protected helper that hands msg and the adapter's context to ToastUtil.showIosToast.
	 */
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(mContext, msg);
	}
}

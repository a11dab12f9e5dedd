/*
 * Lists GoodsImages as full-width images, reusing rows through a ViewHolder. When an item gives a
 * nonzero width and height as strings, the image view takes the screen width and a height scaled
 * by the same aspect ratio. Otherwise the image loads with the layout's own sizing.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.GoodsImages;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommodityDetailsImageAdapter extends ArrayAdapter<GoodsImages> {

	private DisplayImageOptions options;
	private Context mContext;

	private int mWidth;

	public CommodityDetailsImageAdapter(Context context,
			List<GoodsImages> mArticles) {
		super(context, 0, 0, mArticles);
		mContext = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
		options = OptionsUtil.getOptions2();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.layout_commodity_details_image_item, null);
			mHolder = new ViewHolder();
			mHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		GoodsImages theSun = getItem(position);
		// A height or width of "0" or an empty string skips resizing; both getters must be
		// non-null, and any other value must parse as an integer.
		if (theSun.getHeight().equals("0")
				|| theSun.getHeight() == "0"
				|| theSun.getHeight().equals("") || theSun.getHeight() == ""
				|| theSun.getWidth().equals("0") || theSun.getWidth() == "0"
				|| theSun.getWidth().equals("") || theSun.getWidth() == "") {
			ImageLoader.getInstance().displayImage(theSun.getUrl(),
					mHolder.thumb, options);
		} else {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.width = mWidth;
			// Example: an item 800 wide and 400 high at density 2 on a 1080 px screen gives 1080 *
			// 800 / 1600 = 540 px high.
			params.height = mWidth * DensityUtil.dip2px(mContext, Integer
					.valueOf(theSun.getHeight()))
					/ DensityUtil.dip2px(mContext,
							Integer.valueOf(theSun.getWidth()));
			mHolder.thumb.setLayoutParams(params);
			ImageLoader.getInstance().displayImage(theSun.getUrl(),
					mHolder.thumb, options);
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView thumb;
	}
}

/*
 * Shows one image per row for a list of IndexNewStarList items. ArrayAdapter holds the items, and
 * getView recycles rows through a tagged ViewHolder. Each bind hands the item's thumb address and
 * the row's ImageView to FinalBitmap.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.IndexNewStarList;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewlyStarAdapter extends ArrayAdapter<IndexNewStarList> {
	private Context mContext;
	private DisplayImageOptions options;

	public NewlyStarAdapter(Context context, List<IndexNewStarList> objects) {
		super(context, 0, 0, objects);
		mContext = context;
		options = OptionsUtil.getOptions2();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row gets a holder with its ImageView looked up once. A recycled row supplies that
		// holder back through getTag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_newly_star_item, null);
			holder = new ViewHolder();
			holder.iv_star_image = (ImageView) convertView.findViewById(R.id.iv_star_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IndexNewStarList theSun = getItem(position);
		// FinalBitmap.create is called with the adapter's context on every bind. Its display call
		// targets the same ImageView a recycled row had, now with this item's thumb.
		FinalBitmap.create(mContext).display(holder.iv_star_image, theSun.getThumb());
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_star_image;
	}
}

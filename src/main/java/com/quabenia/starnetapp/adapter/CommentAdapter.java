/*
 * Binds TheSunDetails items to comment rows that show avatar, nickname, content and time. A row is
 * inflated once and reused through a ViewHolder kept in the view's tag, so child views are looked
 * up only for new rows. ImageLoader loads the avatar asynchronously with the options from
 * OptionsUtil.getOptions.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.TheSunDetails;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的评论
 * 
 */
public class CommentAdapter extends ArrayAdapter<TheSunDetails> {

	private DisplayImageOptions options;
	private Context mContext;

	public CommentAdapter(Context context, List<TheSunDetails> mArticles) {
		// The resource ids of 0 are never used, because getView inflates its own layout and does
		// not call the base implementation.
		super(context, 0, 0, mArticles);
		mContext = context;
		options = OptionsUtil.getOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_comment_item, null);
			mHolder = new ViewHolder();
			mHolder.header = (CircleImageView) convertView
					.findViewById(R.id.header);
			mHolder.name = (TextView) convertView.findViewById(R.id.name);
			mHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			mHolder.datatile = (TextView) convertView.findViewById(R.id.datatile);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		TheSunDetails theSun = getItem(position);

		// Every field is set on each call, so a recycled row keeps nothing from the item it showed
		// before.
		ImageLoader.getInstance().displayImage(theSun.getUserface(),
				mHolder.header, options);
		mHolder.name.setText(theSun.getNickname());
		mHolder.content.setText(theSun.getContent());
		mHolder.datatile.setText(theSun.getDatetime());
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView header;
		private TextView name;
		private TextView content;
		private TextView datatile;
	}

}

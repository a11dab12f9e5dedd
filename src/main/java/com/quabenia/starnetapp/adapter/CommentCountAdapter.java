/*
 * Binds StarTrail items to rows with avatar, nickname, content, a second text line, time and an
 * optional horizontal strip of thumbnails. When an item has images, a new CommentImageViewAdapter
 * fills the strip. Tapping a thumbnail opens CommentGalleryActivity with the item's whole image
 * list and the tapped index. Rows are reused through a ViewHolder stored in the view's tag. The
 * context must be an Activity, since the click handler casts it to set the transition.
 */
package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommentGalleryActivity;
import com.quabenia.starnetapp.bean.ImageList;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.view.HorizontalListView;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 到底多少人评论
 * 
 */
public class CommentCountAdapter extends ArrayAdapter<StarTrail> {

	private DisplayImageOptions options;
	private Context mContext;

	public CommentCountAdapter(Context context, List<StarTrail> mArticles) {
		super(context, 0, 0, mArticles);
		mContext = context;
		options = OptionsUtil.getOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_comment_count_item, null);
			mHolder = new ViewHolder();
			mHolder.userface = (CircleImageView) convertView
					.findViewById(R.id.userface);
			mHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			mHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			mHolder.attr = (TextView) convertView.findViewById(R.id.tv_attr);
			mHolder.dateline = (TextView) convertView.findViewById(R.id.tv_datetime);
			mHolder.mHorizontalListView = (HorizontalListView) convertView.findViewById(R.id.mHorizontalListView);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the thumbnail listener created below reads this row's item; the listener is
		// replaced on each bind, so a reused row opens only its current item's images.
		final StarTrail theSun = getItem(position);

        ImageLoader.getInstance().displayImage(theSun.getUserface(), mHolder.userface,options);
		mHolder.nickname.setText(theSun.getNickname());
		mHolder.content.setText(theSun.getContent());
		mHolder.dateline.setText(theSun.getDatetime());
        mHolder.attr.setText(theSun.getContent2());



		// getImage_list must not return null, since size() is called on it. An empty list hides
		// the strip, and because both branches set visibility a recycled row never shows an
		// earlier item's strip.
		if(theSun.getImage_list().size()>0){
			mHolder.mHorizontalListView.setVisibility(View.VISIBLE);
			List<ImageList> imageList=theSun.getImage_list();
			CommentImageViewAdapter adapter = new CommentImageViewAdapter(mContext, imageList);
			mHolder.mHorizontalListView.setAdapter(adapter);
			mHolder.mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent ScaleImage=new Intent(mContext,CommentGalleryActivity.class);
					// The cast requires the runtime list to implement Serializable. The "ID" extra
					// is the thumbnail's index within this item's list, not the row position.
					ScaleImage.putExtra("image", (Serializable) theSun.getImage_list());
					ScaleImage.putExtra("ID", position);
					mContext.startActivity(ScaleImage);
					((Activity) mContext).overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
				}
			});
		}else{
			mHolder.mHorizontalListView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView userface;//用户头像
		private TextView nickname;//用户昵称
		private TextView content;//动态内容
		private TextView dateline;//时间
		private HorizontalListView mHorizontalListView;
		private TextView attr;
	}
}

/*
 * Binds a list of Istarfragment items to rows that each hold a single image. getView reuses
 * recycled rows through the ViewHolder tag, loads the item's image with the shared display options
 * and sets two listeners on the image. Touching the image shows the selected image on press and
 * the normal image again on release or cancel. A click on an item with a non-empty URL opens that
 * URL in WebActivity with a slide-up transition.
 */
package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.WebActivity;
import com.quabenia.starnetapp.bean.Istarfragment;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IstarfragmentAdapter extends ArrayAdapter<Istarfragment> {

	private Context mContext;
	private DisplayImageOptions options;
	public IstarfragmentAdapter(Context context, List<Istarfragment> objects) {
		super(context, 0, 0, objects);
		this.mContext = context;
		// The options come from OptionsUtil.getOptions2 once per adapter and are reused for every
		// image load, including the swaps on touch.
		options = OptionsUtil.getOptions2();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_istar_fragment_item, null);
			holder = new ViewHolder();
			holder.iv_star = (ImageView) convertView.findViewById(R.id.iv_star);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is final so both listeners can use it. Both listeners are set again on every
		// bind, so a recycled row never keeps an earlier item's URL or images.
		final Istarfragment istar = getItem(position);
		ImageLoader.getInstance().displayImage(istar.getImage(), holder.iv_star,options);
		holder.iv_star.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A null or empty URL makes the click do nothing. mContext must be an Activity for
				// the transition cast below.
				if (istar.getUrl() != null && !istar.getUrl().equals("")) {
					String url = istar.getUrl();
					//内置浏览器查看
					Intent intent = new Intent(mContext,WebActivity.class);
					intent.putExtra("url", url);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
				}
			}
		});
		
		final ViewHolder finalHolder = holder;
		holder.iv_star.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_UP falls through into default, so release and every action other than
				// down and move reload the normal image, while move keeps the pressed image.
				// Returning false leaves the event to the view, so the click listener still fires.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: //当按钮被按下时发生
					//点击图片相应修改
					ImageLoader.getInstance().displayImage(istar.getImage_selected(), finalHolder.iv_star,options);
					break;
				case MotionEvent.ACTION_UP: //当按钮被松开时发生
					ImageLoader.getInstance().displayImage(istar.getImage(), finalHolder.iv_star,options);
				default:
					ImageLoader.getInstance().displayImage(istar.getImage(), finalHolder.iv_star,options);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				} 
				return false;
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_star;
	}

}

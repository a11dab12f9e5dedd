/*
 * Pages TheSunImageShow items in a ViewPager, one inflated page per item, with a thumbnail as wide
 * as the screen and four thirds as tall. Each page watches its own touches and reports a tap to an
 * optional InformationItemClickListener with that page's item. Pages are built fresh in
 * instantiateItem and removed in destroyItem, so nothing is recycled.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.TheSunImageShow;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommodityDetailsHeaderAdapter extends PagerAdapter {
	private List<TheSunImageShow> mArticles;
	private Context mContext;
	private int mWidth;
	private DisplayImageOptions options;
	private InformationItemClickListener mInformationItemClickListener;

	/**
	 * X、Y轴的位置
	 */
	float mX1;
	/**
	 * These coordinates are shared by all pages; each ACTION_DOWN overwrites the start point, so a
	 * lift is compared with the most recent press.
	 */
	float mY1;
	float mX2 = 0;
	float mY2 = 0;

	public CommodityDetailsHeaderAdapter(Context context,
			List<TheSunImageShow> mArticles) {
		this.mArticles = mArticles;
		mContext = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
		options = OptionsUtil.getOptions2();
	}

	@Override
	public int getCount() {
		return mArticles.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page object handed to the pager is the view itself, so identity comparison matches
		// it.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(mContext,
				R.layout.layout_thesunshow_header_item, null);
		final TheSunImageShow theSun = mArticles.get(position);
		ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
		TextView title = (TextView) view.findViewById(R.id.title);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.width = mWidth;
		// Both sides go through dip2px before dividing; at density 2 on a 1080 px screen this
		// gives 1080 * 1600 / 1200 = 1440 px high.
		params.height = mWidth * DensityUtil.dip2px(mContext, 800)
				/ DensityUtil.dip2px(mContext, 600);
		thumb.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(theSun.getGoodsImage(), thumb,
				options);
		container.addView(view);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mX1 = event.getX();
					mY1 = event.getY();
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					mX2 = event.getX();
					mY2 = event.getY();
				}
				// This runs on the lift only, against the down point of the same touch. A
				// difference of at most 5 px on both axes counts as a tap.
				if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(mX1 - mX2) <= 5 && Math.abs(mY1 - mY2) <= 5) {
					if (mInformationItemClickListener != null) {
				 		mInformationItemClickListener.onClick(theSun);
					}
				}
				// Returning false leaves the event unconsumed, so it continues to the view's own
				// onTouchEvent.
				return false;
			}
		});
		return view;
	}

	/**
	 * 自定义点击事件接口
	 * 
	 */
	public interface InformationItemClickListener {
		public void onClick(TheSunImageShow theSun);
	}

	public void setOnInformationItemClickListener(
			InformationItemClickListener listener) {
		// A null listener is allowed, and taps are then ignored.
		this.mInformationItemClickListener = listener;
	}
}

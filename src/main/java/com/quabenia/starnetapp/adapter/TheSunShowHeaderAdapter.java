/*
 * Turns TheSunImageShow entries into ViewPager pages, inflating one view per position and removing
 * it when the pager destroys that page. Each page shows the entry's title and an image scaled to
 * the screen width, its height following the entry's height-to-width ratio. A touch listener on
 * each page recognises a tap from the down and up points and passes the entry to the listener set
 * through setOnInformationItemClickListener.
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

public class TheSunShowHeaderAdapter extends PagerAdapter {
	private Context mContext;

	private List<TheSunImageShow> mArticles;

	private InformationItemClickListener mInformationItemClickListener;

	private int mWidth;

	private DisplayImageOptions options;
	/**
	 * Coordinates of the latest down (mX1, mY1) and up (mX2, mY2), used by the tap check in every
	 * page.
	 */
	float mX1, mY1, mX2 = 0, mY2 = 0;

	public TheSunShowHeaderAdapter(Context context,
			List<TheSunImageShow> articles) {
		mArticles = articles;
		mContext = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, taken once when the adapter is built; each page image is
		// stretched to this width.
		mWidth = wm.getDefaultDisplay().getWidth();
		options = OptionsUtil.getOptions2();
	}

	@Override
	public int getCount() {
		return mArticles.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are keyed by the view instantiateItem returns.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the page view added in instantiateItem.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(mContext,
				R.layout.layout_thesunshow_header_item, null);
		final TheSunImageShow theSun = mArticles.get(position);
		ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
		TextView title = (TextView) view.findViewById(R.id.title);

		// The image is sized and loaded only when both height and width strings are present and
		// non-empty; otherwise only the title is set.
		if (theSun.getHeight() != null && !theSun.getHeight().equals("")
				&& theSun.getWidth() != null && !theSun.getWidth().equals("")) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.width = mWidth;
			// Height = screen width * height / width after dip2px on both values, multiplied first
			// so the integer ratio survives; for example 720 * 300 / 600 gives 360 when dip2px
			// maps 300 and 600 to themselves.
			params.height = mWidth
					* DensityUtil.dip2px(mContext,
							Integer.valueOf(theSun.getHeight()))
					/ DensityUtil.dip2px(mContext,
							Integer.valueOf(theSun.getWidth()));
			thumb.setLayoutParams(params);
			// Limits the view to the image's own converted height and width.
			thumb.setMaxHeight(DensityUtil.dip2px(mContext,
					Integer.valueOf(theSun.getHeight())));
			thumb.setMaxWidth(DensityUtil.dip2px(mContext,
					Integer.valueOf(theSun.getWidth())));
			ImageLoader.getInstance().displayImage(theSun.getImage(), thumb,
					options);
		}

		// Unlike the detail pager, this page keeps its title visible.
		title.setText(theSun.getTitle());

		container.addView(view);

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Recording down and up in separate fields lets the check below measure how far
				// the finger moved.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mX1 = event.getX();
					mY1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mX2 = event.getX();
					mY2 = event.getY();
				}
				// A tap is a lift within 5 px of its down point on each axis. The coordinates are
				// shared by all pages.
				if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(mX1 - mX2) <= 5 &&  Math.abs(mY1 - mY2) <= 5) {
					// With no listener set, the tap is ignored.
					if (mInformationItemClickListener != null) {
						mInformationItemClickListener.onClick(theSun);
					}
				}
				/*
				 * 最好返回false因为如果这里返回了true，其后的UP事件和CLICK事件不会触发
				 */
				return false;
			}
		});
		return view;
	}

	/**
	 * The listener is read at tap time, so setting it after pages are built still works.
	 */
	public void setOnInformationItemClickListener(
			InformationItemClickListener listener) {
		this.mInformationItemClickListener = listener;
	}

	public interface InformationItemClickListener {
		public void onClick(TheSunImageShow theSun);
	}
}

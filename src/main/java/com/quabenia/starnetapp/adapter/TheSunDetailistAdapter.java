/*
 * Serves ImageList entries as ViewPager pages, inflating one view per position and removing it
 * when the pager destroys that page. Each page's image is stretched to the screen width with a
 * height scaled by the entry's height-to-width ratio, then loaded by ImageLoader, and the title
 * view is hidden. A touch listener on every page turns a short down-up touch into a tap and hands
 * the entry to the listener set through setOnInformationItemClickListener.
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
import com.quabenia.starnetapp.bean.ImageList;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TheSunDetailistAdapter extends PagerAdapter {
	private Context mContext;
	private List<ImageList> mArticles;
	private InformationItemClickListener mInformationItemClickListener;
	private int mWidth;
	private DisplayImageOptions options;
	/**
	 * Last down point (mX1, mY1) and up point (mX2, mY2), written and read by every page's touch
	 * listener.
	 */
	float mX1, mY1, mX2 = 0, mY2 = 0;

	public TheSunDetailistAdapter(Context context, List<ImageList> articles) {
		mArticles = articles;
		mContext = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, read once at construction; every page image is stretched to it.
		mWidth = wm.getDefaultDisplay().getWidth();
		options = OptionsUtil.getOptions2();
	}

	@Override
	public int getCount() {
		return mArticles.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The inflated view returned by instantiateItem is itself the page key, so identity
		// comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added, so a page view exists only while the pager
		// keeps that page.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(mContext,
				R.layout.layout_thesunshow_header_item, null);
		final ImageList theSun = mArticles.get(position);
		ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
		TextView title = (TextView) view.findViewById(R.id.title);

		// Sizing and loading run only when both dimension strings are non-null and non-empty;
		// otherwise the thumb keeps its layout defaults and no image is requested.
		if (theSun.getImage_height() != null
				&& !theSun.getImage_height().equals("")
				&& theSun.getImage_width() != null
				&& !theSun.getImage_width().equals("")) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.width = mWidth;
			// Multiplying before dividing keeps integer division from losing the ratio. With a
			// 1080 px screen, height 400 and width 600, if dip2px gives 800 and 1200 the height is
			// 1080 * 800 / 1200 = 720.
			params.height = mWidth
					* DensityUtil.dip2px(mContext,
							Integer.valueOf(theSun.getImage_height()))
					/ DensityUtil.dip2px(mContext,
							Integer.valueOf(theSun.getImage_width()));
			thumb.setLayoutParams(params);
			// Caps the view at the image's own dimensions after dip2px conversion.
			thumb.setMaxHeight(DensityUtil.dip2px(mContext,
					Integer.valueOf(theSun.getImage_height())));
			thumb.setMaxWidth(DensityUtil.dip2px(mContext,
					Integer.valueOf(theSun.getImage_width())));
			ImageLoader.getInstance().displayImage(theSun.getImage_original(),
					thumb, options);
		}

		// The title view is hidden on every page here.
		title.setVisibility(View.GONE);
		// The pager expects instantiateItem to attach the page to the container itself before
		// returning it.
		container.addView(view);
		
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down and up are stored separately so that the check below compares where this
				// gesture started with where it ended.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mX1 = event.getX();
					mY1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mX2 = event.getX();
					mY2 = event.getY();
				}
				// A touch counts as a tap on its lift, when its down and up points differ by at most
				// 5 px on each axis. These coordinates are fields shared by all pages.
				if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(mX1 - mX2) <= 5 &&  Math.abs(mY1 - mY2) <= 5) {
					// Taps are dropped while no listener is set.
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
	 * May be called after pages exist, since each touch listener reads the field at tap time.
	 */
	public void setOnInformationItemClickListener(
			InformationItemClickListener listener) {
		this.mInformationItemClickListener = listener;
	}

	public interface InformationItemClickListener {
		public void onClick(ImageList theSun);
	}
}

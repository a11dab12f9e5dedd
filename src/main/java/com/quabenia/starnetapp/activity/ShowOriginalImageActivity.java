/*
 * Shows the images passed in the starting Intent as a swipeable, full-width gallery, opening at
 * the passed position. The screen width is read once in onCreate and reused by the pager adapter
 * to size every page. A text counter tracks the page while swiping, and tapping an image closes
 * the activity with a slide-down transition.
 */
package com.quabenia.starnetapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.ImageList;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

// 展示图片大图的activity
public class ShowOriginalImageActivity extends BaseActivity {
	
	List<ImageList> imageList;
	private ViewPager vp_imageLists;
	private TextView tv_current;
	private DisplayImageOptions options;
	/**
	 * Screen width in pixels, read before the adapter is attached because every page is sized from
	 * it.
	 */
	private int mWidth;
	/**
	 * Zero-based index of the page to open; without a "currentPosition" extra it falls back to 1,
	 * the second image.
	 */
	int current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showbigimage);
		
		WindowManager wm = (WindowManager) this  
                .getSystemService(Context.WINDOW_SERVICE);  
		 
		DisplayMetrics metrics = new DisplayMetrics();
		 wm.getDefaultDisplay().getMetrics(metrics);
		 mWidth = metrics.widthPixels;  
		
		tv_current = (TextView) findViewById(R.id.tv_current);
		vp_imageLists = (ViewPager) findViewById(R.id.vp_imagesList);

		// 获得集合
		current  = getIntent().getIntExtra("currentPosition", 1);
		// The "imageList" extra must be present, since its size is read right away for the counter
		// and the page count.
		imageList = (List<ImageList>) getIntent().getSerializableExtra(
				"imageList");
		
		// The counter is one-based: a current of 0 with five images shows "1/5".
		tv_current.setText(current+1+ "/"+ imageList.size());
		// 获得options
		options = OptionsUtil.getOptions2();

		// 给vp_imagelist设置数据
		vp_imageLists.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return imageList.size();
			}

			// 每次添加都是重新生成控件
			@SuppressLint("InflateParams")
			@Override
			public Object instantiateItem(ViewGroup container,
					final int position) {

				// A fresh view is inflated for every page, and destroyItem only removes it, so
				// views are never recycled.
				View view = View.inflate(ShowOriginalImageActivity.this,
						R.layout.vp_img_item, null);
				final ImageView iv = (ImageView) view.findViewById(R.id.iv_img);

				// 动态加载ImageView的大小

				LayoutParams params = new LayoutParams(0, 0);
				params.width = mWidth;
				// Keeps a 450:585 width-to-height ratio, multiplying before dividing to limit
				// integer truncation; a width of 1080 gives 1080*585/450 = 1404.
				params.height = (mWidth*585)/450;

				params.gravity=Gravity.CENTER;
				iv.setLayoutParams(params);
				
				ImageLoader.getInstance().displayImage(
						imageList.get(position).getImage_original(), iv, options);

				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

					
						finish();
					    overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
					}
				});

				container.addView(view);

				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);

			}

		});

		// Called after the adapter is set so the pager has pages to move to.
		vp_imageLists.setCurrentItem(current);

		vp_imageLists.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Runs on every scroll callback with the position of the page being scrolled from,
				// plus one for display.
				tv_current.setText(arg0 + 1 + "/" + imageList.size());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		
		
		
	}

}

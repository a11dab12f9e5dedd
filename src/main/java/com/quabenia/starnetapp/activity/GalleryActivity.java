/*
 * Pages through images with a ViewPager whose adapter asks the overridable getCount and display
 * for page count and content, so subclasses change the data source by overriding initData,
 * getCount, display, delete and done. onCreate wires the buttons, calls initData, then sets the
 * adapter and jumps to the page in the "ID" extra. Deleting removes the current item and forces
 * every page to be rebuilt, and deleting the last item ends the screen through done(false). The
 * base version works on the file paths in "paths" and returns the remaining ones as
 * "select_result".
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

/**
 * 已选图片预览：从第 ID 张开始翻页，可删除当前图片；返回时以 select_result 带回剩下的路径。
 * 其他预览页继承它，只换数据来源与返回方式。
 */
public class GalleryActivity extends BaseActivity {
	protected ViewPager pager;
	protected DisplayImageOptions options;
	private TextView tv_current;
	private ArrayList<String> paths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		options = OptionsUtil.getOptions2();
		tv_current = (TextView) findViewById(R.id.tv_current);
		pager = (ViewPager) findViewById(R.id.vp_gallery);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete does nothing on an empty pager. After removal, an empty list closes the
				// screen; otherwise the counter is refreshed. For example, deleting page 2 of 3
				// rebuilds the pages and shows "2/2".
				if (getCount() > 0) {
					delete(pager.getCurrentItem());
					pager.getAdapter().notifyDataSetChanged();
					if (getCount() == 0) {
						done(false);
					} else {
						showCurrent();
					}
				}
			}
		});
		findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done(true);
			}
		});
		// initData must run before setAdapter, because the adapter immediately calls getCount on
		// the subclass's list, which does not exist until initData has run.
		initData();
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GalleryActivity.this.getCount();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(GalleryActivity.this);
				display(iv, position);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// 删除后重新生成所有页面
				return POSITION_NONE;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCurrent();
			}
		});
		// showCurrent is also called directly, because selecting the page that is already current
		// (index 0) may not trigger onPageSelected.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		showCurrent();
	}

	protected void initData() {
		paths = getIntent().getStringArrayListExtra("paths");
		if (paths == null) {
			paths = new ArrayList<String>();
		}
	}

	protected int getCount() {
		return paths.size();
	}

	protected void display(ImageView iv, int position) {
		// Local paths are wrapped as file URIs so the image loader can read them from disk.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(position)), iv, options);
	}

	protected void delete(int position) {
		paths.remove(position);
	}

	/**
	 * finished 为 true 表示点了“完成”，false 表示返回或已全部删除
	 */
	protected void done(boolean finished) {
		Intent data = new Intent();
		// The list holds whatever remains after deletions, and it is returned with RESULT_OK even
		// when leaving by back.
		data.putStringArrayListExtra("select_result", paths);
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}

	private void showCurrent() {
		// The counter is one-based: item 0 of 3 reads "1/3". With no items it is blank.
		tv_current.setText(getCount() == 0 ? "" : (pager.getCurrentItem() + 1) + "/" + getCount());
	}

	@Override
	public void onBackPressed() {
		done(false);
	}
}

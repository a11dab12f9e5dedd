/*
 * Hosts the app's main screen: a bottom bar of four tabs, each a container plus a label, drives a
 * pager holding four fragments in the same order. Tapping a tab marks it selected, turns its label
 * golden and the others black, and jumps to the matching page with no animation. The public
 * methods let other code switch tabs directly, some also calling static methods on
 * StarCityFragment. Returning from certain launched screens rebuilds the pager and goes back to
 * the last page seen. The back key exits only on a second press within three seconds.
 */
package com.quabenia.starnetapp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.MainFragmentAdapter;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.fragment.HomeFragment;
import com.quabenia.starnetapp.fragment.MyFragment;
import com.quabenia.starnetapp.fragment.StarCityFragment;
import com.quabenia.starnetapp.fragment.StarPowderFragment;
import com.quabenia.starnetapp.util.Res;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.ProhibitScrollViewPager;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class MainActivity extends FragmentActivity {
	private LinearLayout home;
	private LinearLayout star_city;
	private LinearLayout star_powder;
	private LinearLayout my;
	private ProhibitScrollViewPager mPager;
	TextView home_tv_tag;
	TextView city_tv_tag;
	TextView fans_tv_tag;
	TextView me_tv_tag;
	/**
	 * True for three seconds after the first back press; a second press while it is set exits the
	 * app.
	 */
	private boolean mExiting = false;
	public static final int REQUESTLOGIN = 100;
	/**
	 * Last page selected in the pager, so the pager can return to it after being rebuilt.
	 */
	private int mPosition = 0;
	private static final int INEEDASUNORDINARY = 200;
	private static final int INEEDASUNSTAR = 300;
	/**
	 * Static, so other classes can read the decoded placeholder bitmap without a reference to this
	 * activity; it is decoded again each time onCreate runs.
	 */
	public static Bitmap bimap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sharing SDK and resource helper are set up before the layout is inflated and views are
		// looked up.
		ShareSDK.initSDK(this);
		Res.init(this);
		setContentView(R.layout.activity_main);
		mPager = (ProhibitScrollViewPager) findViewById(R.id.pager);
		home = (LinearLayout) findViewById(R.id.home);
		star_city = (LinearLayout) findViewById(R.id.star_city);
		star_powder = (LinearLayout) findViewById(R.id.star_powder);
		my = (LinearLayout) findViewById(R.id.my);
		home_tv_tag = (TextView) findViewById(R.id.home_tv_tag);
		city_tv_tag = (TextView) findViewById(R.id.city_tv_tag);
		fans_tv_tag = (TextView) findViewById(R.id.fans_tv_tag);
		me_tv_tag = (TextView) findViewById(R.id.me_tv_tag);
		// Starting state matches page 0, the pager's default page: home tab selected and its label
		// golden.
		home.setSelected(true);
		home_tv_tag.setTextColor(getResources().getColor(R.color.golden));
		initView();
		bimap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_addpic_unfocused);
	}


	/**
	 * Resets the whole bar to the home tab, including the label colours, then shows page 0.
	 */
	public void showIndex() {
		home.setSelected(true);
		star_city.setSelected(false);
		star_powder.setSelected(false);
		my.setSelected(false);
		home_tv_tag.setTextColor(getResources().getColor(R.color.golden));
		city_tv_tag.setTextColor(getResources().getColor(R.color.black));
		fans_tv_tag.setTextColor(getResources().getColor(R.color.black));
		me_tv_tag.setTextColor(getResources().getColor(R.color.black));
		mPager.setCurrentItem(0, false);

	}

	/**
	 * Shows page 1 with only the city tab selected and labels left as they are, then calls
	 * StarCityFragment.page().
	 */
	public void page() {
		home.setSelected(false);
		star_city.setSelected(true);
		star_powder.setSelected(false);
		my.setSelected(false);
		mPager.setCurrentItem(1, false);
		StarCityFragment.page();
	}

	public void city() {
		home.setSelected(false);
		star_city.setSelected(true);
		star_powder.setSelected(false);
		my.setSelected(false);
		mPager.setCurrentItem(1, false);
		StarCityFragment.powder();
	}


	public void exercise() {
		home.setSelected(false);
		star_city.setSelected(true);
		star_powder.setSelected(false);
		my.setSelected(false);
		mPager.setCurrentItem(1, false);
		StarCityFragment.exercise();
	}

	public void powder() {
		home.setSelected(false);
		star_city.setSelected(false);
		star_powder.setSelected(true);
		my.setSelected(false);
		mPager.setCurrentItem(2, false);
	}

	public void initView() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		HomeFragment homeFragment = new HomeFragment();
		fragments.add(homeFragment);
		fragments.add(new StarCityFragment());
		fragments.add(new StarPowderFragment());
		MyFragment myfg = new MyFragment();
		fragments.add(myfg);
		MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager(), fragments);
		// A limit equal to the page count (4) keeps every fragment alive when the user switches
		// tabs.
		mPager.setOffscreenPageLimit(fragments.size());
		mPager.setAdapter(adapter);
		// Same order as the fragment list, so index i links tab i, label i and page i.
		final View[] views = { home, star_city, star_powder, my };
		final TextView[] textViews = { home_tv_tag, city_tv_tag, fans_tv_tag, me_tv_tag };
		
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping star_city, for example, matches index 1: it is selected, its label turns
				// golden and the pager moves to page 1, while indices 0, 2 and 3 are deselected
				// and turn black.
				for (int i = 0; i < views.length; i++) {
					if (views[i].equals(v)) {
						v.setSelected(true);
						textViews[i].setTextColor(getResources().getColor(R.color.golden));
						mPager.setCurrentItem(i, false);
					} else {
						views[i].setSelected(false);
						textViews[i].setTextColor(getResources().getColor(R.color.black));
					}
				}
			}
		});
		star_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < views.length; i++) {
					if (views[i].equals(v)) {
						v.setSelected(true);
						textViews[i].setTextColor(getResources().getColor(R.color.golden));
						mPager.setCurrentItem(i, false);
					} else {
						views[i].setSelected(false);
						textViews[i].setTextColor(getResources().getColor(R.color.black));
					}
				}
			}
		});
		star_powder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < views.length; i++) {
					if (views[i].equals(v)) {
						v.setSelected(true);
						textViews[i].setTextColor(getResources().getColor(R.color.golden));
						mPager.setCurrentItem(i, false);
					} else {
						views[i].setSelected(false);
						textViews[i].setTextColor(getResources().getColor(R.color.black));
					}
				}
			}
		});
		my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < views.length; i++) {
					if (views[i].equals(v)) {
						v.setSelected(true);
						textViews[i].setTextColor(getResources().getColor(R.color.golden));
						mPager.setCurrentItem(i, false);
						// Only the "my" tab also calls MyFragment.MyFarg() after moving to page 3.
						MyFragment.MyFarg();
					} else {
						views[i].setSelected(false);
						textViews[i].setTextColor(getResources().getColor(R.color.black));
					}
				}
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Also fires when a tab click changes the page, so mPosition follows both swipes
				// and taps.
				mPosition = index;
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 200 are handled; result codes 200, 400 and 600 clear the
		// pager's child views before rebuilding, while REQUESTLOGIN (100) rebuilds without
		// clearing.
		if (requestCode == INEEDASUNORDINARY) {

			if (resultCode == INEEDASUNORDINARY) {
				mPager.removeAllViews();
				initView();
				// initView leaves the pager on its first page, so the page saved in mPosition is
				// shown again.
				mPager.setCurrentItem(mPosition, false);

			} else if (resultCode == 400) {
				mPager.removeAllViews();
				initView();
				mPager.setCurrentItem(mPosition, false);
			} else if (resultCode == 600) {
				mPager.removeAllViews();
				initView();
				mPager.setCurrentItem(mPosition, false);
			} else if (resultCode == REQUESTLOGIN) {
				initView();
				mPager.setCurrentItem(mPosition, false);
			}
		}
	}

	@Override
	public void onBackPressed() {

		// With a user stored in CommonData, a broadcast with the LoginSelectActivity action is
		// sent and the exit goes through the double-press check.
		if (CommonData.getInstance().getmUser() != null) {
			Intent intent = new Intent("com.quabenia.starnetapp.activity.LoginSelectActivity");
			sendBroadcast(intent);
			back();
		} else {
			// Without a user, the "flag" extra from the launching intent picks the double-press
			// exit; otherwise the screen closes at once with the slide-down animation.
			if (getIntent().getBooleanExtra("flag", false)) {
				back();
			} else {
				super.onBackPressed();
				finish();
				overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		}

	}

	/**
	 * First press arms mExiting, schedules its reset after 3000 ms and shows "Press once more to
	 * exit"; a second press inside that window finishes this activity and calls
	 * BaseActivity.ExitApp().
	 */
	private void back() {
		if (mExiting) {
			finish();
			BaseActivity.ExitApp();
			overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
		} else {
			mExiting = true;
			// The Handler is created on the UI thread, so the reset runs there too and needs no
			// locking on mExiting.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mExiting = false;
				}
			}, 3000);
			showToastDialog("再按一次退出!");
		}
	}

	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(this, msg);
	}
}

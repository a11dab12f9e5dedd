/*
 * Hosts three pages, StarShopFragment, StarProductsFragment and StarRecommFragment, in a
 * ViewPager, each with a text tab and an underline, plus a search bar that opens the goods search
 * screen. Tab taps and page changes run the same loop that selects one tab and colours its
 * underline, which keeps the tabs and pager in step. Widgets, pager and colours sit in static
 * fields so that page(), exercise() and powder() can switch to page 0, 1 or 2 from outside. Those
 * methods depend on onCreateView having filled the fields first.
 */
package com.quabenia.starnetapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.SearchGoodsActivity;
import com.quabenia.starnetapp.adapter.StarCityFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class StarCityFragment extends Fragment {
	/**
	 * Static so the static page methods can reach them; each onCreateView overwrites them with the
	 * newest view's widgets.
	 */
	private static TextView first_page, exercise, brand;
	private static View line1, line2, line3;
	private static ViewPager pager;
	/**
	 * Resolved in onCreateView for the static page methods; the listeners look the colours up on
	 * each change instead.
	 */
	private static int colorSelected;
	private static int colorUnSelected;

	private static final int REQUEST_MYSHOW = 700;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_star_city, null);
		first_page = (TextView) view.findViewById(R.id.first_page);
		exercise = (TextView) view.findViewById(R.id.exercise);
		brand = (TextView) view.findViewById(R.id.brand);
		line1 = view.findViewById(R.id.line1);
		line2 = view.findViewById(R.id.line2);
		line3 = view.findViewById(R.id.line3);
		// 搜索框
		LinearLayout ll_search_city = (LinearLayout) view
				.findViewById(R.id.ll_search_city);
		// Index i in views, lines and the pager pages names the same tab, which every selection
		// loop below relies on.
		final TextView[] views = { first_page, exercise, brand };
		final View[] lines = { line1, line2, line3 };

		// The first tab starts selected to match the pager's initial page 0.
		first_page.setSelected(true);
		pager = (ViewPager) view.findViewById(R.id.pager);
		colorSelected = getResources().getColor(R.color.title_swift_color);
		colorUnSelected = getResources().getColor(R.color.white);

		// 搜索框
		ll_search_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						SearchGoodsActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.null_anim);

			}
		});
		first_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Selects the tapped tab and colours its underline, clears the other two, and
				// moves the pager to that index; tapping brand, for example, gives index 2.
				for (int i = 0; i < views.length; i++) {
					if (arg0.equals(views[i])) {
						arg0.setSelected(true);
						lines[i].setBackgroundColor(getResources().getColor(
								R.color.title_swift_color));
						pager.setCurrentItem(i);
					} else {
						views[i].setSelected(false);
						lines[i].setBackgroundColor(getResources().getColor(
								R.color.white));
					}
				}
			}
		});
		// Same loop as the first tab; which view was tapped decides the index.
		exercise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < views.length; i++) {
					if (arg0.equals(views[i])) {
						arg0.setSelected(true);
						lines[i].setBackgroundColor(getResources().getColor(
								R.color.title_swift_color));
						pager.setCurrentItem(i);
					} else {
						views[i].setSelected(false);
						lines[i].setBackgroundColor(getResources().getColor(
								R.color.white));
					}
				}
			}
		});
		brand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < views.length; i++) {
					if (arg0.equals(views[i])) {
						arg0.setSelected(true);
						lines[i].setBackgroundColor(getResources().getColor(
								R.color.title_swift_color));
						pager.setCurrentItem(i);
					} else {
						views[i].setSelected(false);
						lines[i].setBackgroundColor(getResources().getColor(
								R.color.white));
					}
				}
			}
		});

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new StarShopFragment());
		fragments.add(new StarProductsFragment());
		fragments.add(new StarRecommFragment());
		StarCityFragmentAdapter adapter = new StarCityFragmentAdapter(
				getChildFragmentManager(), fragments);
		// Setting the offscreen limit to the page count keeps all three pages alive while swiping.
		pager.setOffscreenPageLimit(fragments.size());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Runs when the page changes by swipe or by setCurrentItem, applying the same
				// highlight as a tap.
				for (int i = 0; i < views.length; i++) {
					if (arg0 == i) {
						views[arg0].setSelected(true);
						lines[i].setBackgroundColor(getResources().getColor(
								R.color.title_swift_color));
					} else {
						views[i].setSelected(false);
						lines[i].setBackgroundColor(getResources().getColor(
								R.color.white));
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		return view;
	}

	/**
	 * 选中第一页
	 */
	public static void page() {
		// Sets the highlight with the cached colours and shows page 0.
		first_page.setSelected(true);
		line1.setBackgroundColor(colorSelected);
		exercise.setSelected(false);
		line2.setBackgroundColor(colorUnSelected);
		brand.setSelected(false);
		line3.setBackgroundColor(colorUnSelected);
		pager.setCurrentItem(0);
	}

	/**
	 * 选中第三页
	 */
	public static void powder() {
		// Selects the brand tab at index 2.
		first_page.setSelected(false);
		line1.setBackgroundColor(colorUnSelected);
		exercise.setSelected(false);
		line2.setBackgroundColor(colorUnSelected);
		brand.setSelected(true);
		line3.setBackgroundColor(colorSelected);
		pager.setCurrentItem(2);
	}

	/**
	 * 选中第二页
	 */
	public static void exercise() {
		// Selects the exercise tab at index 1.
		first_page.setSelected(false);
		line1.setBackgroundColor(colorUnSelected);
		exercise.setSelected(true);
		line2.setBackgroundColor(colorSelected);
		brand.setSelected(false);
		line3.setBackgroundColor(colorUnSelected);
		pager.setCurrentItem(1);
	}
}

/*
 * Checks that each of the three image pager adapters turns one tap on an instantiated page into
 * exactly one call of its item-click listener. Each adapter gets two empty beans, so it has two
 * pages. The test instantiates both pages into a plain FrameLayout used as the container, taps
 * each page, and counts the calls per adapter in one int array.
 */
package com.quabenia.starnetapp.adapter;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quabenia.starnetapp.bean.ImageList;
import com.quabenia.starnetapp.bean.TheSunImageShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The image pagers whose screens set no tap listener yet: one tap on a page is one click. */
@RunWith(RobolectricTestRunner.class)
public class PagerTapTest {

	/** A finger down and up on the same spot of a page. */
	private static void tap(Object page) {
		// Both events share the down time t and the point (10, 10), and the up comes 50 ms after
		// the down, so the view sees a press released in place: a click, not a drag or a long
		// press.
		long t = SystemClock.uptimeMillis();
		((View) page).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		((View) page).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void twoTapsOnTwoPagesAreTwoClicks() {
		Context context = RuntimeEnvironment.getApplication();
		FrameLayout pager = new FrameLayout(context);
		// Index 0 counts the details pager, 1 the header pager and 2 the goods pager. The lambdas
		// can only change captured state through an effectively final array.
		final int[] clicks = new int[3];
		TheSunDetailistAdapter details = new TheSunDetailistAdapter(context, Arrays.asList(new ImageList(), new ImageList()));
		details.setOnInformationItemClickListener(theSun -> clicks[0]++);
		TheSunShowHeaderAdapter2 header = new TheSunShowHeaderAdapter2(context,
				Arrays.asList(new TheSunImageShow(), new TheSunImageShow()), new Handler(Looper.getMainLooper()));
		header.setOnInformationItemClickListener(theSun -> clicks[1]++);
		CommodityDetailsHeaderAdapter goods = new CommodityDetailsHeaderAdapter(context, Arrays.asList(new TheSunImageShow(), new TheSunImageShow()));
		goods.setOnInformationItemClickListener(theSun -> clicks[2]++);
		// One round per page index. If a page fires twice, or a listener is bound only to the
		// first page, the count for that adapter ends up other than 2.
		for (int i = 0; i < 2; i++) {
			tap(details.instantiateItem(pager, i));
			tap(header.instantiateItem(pager, i));
			tap(goods.instantiateItem(pager, i));
		}
		assertArrayEquals(new int[] { 2, 2, 2 }, clicks);
	}
}

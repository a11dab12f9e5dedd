/*
 * Swipes the second row of a hand-built SwipeMenuListView far enough to open its menu, then taps
 * that menu. The menu creator gives each row a single 90-pixel item. Every listener call is logged
 * as a string into one list, so the final assertion checks both which callbacks ran and in what
 * order. The test also checks the row's horizontal scroll before and after the tap.
 */
package com.quabenia.starnetapp.swipelistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

	/**
	 * Every event of one gesture must carry the same downTime, which the caller passes in; the
	 * event time is the current clock.
	 */
	private static void touch(View view, long downTime, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void tappingTheMenuOfASwipedRowReportsThatRowAndItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeMenuListView listView = new SwipeMenuListView(activity, null);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		final Activity context = activity;
		listView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(context);
				item.setBackground(new ColorDrawable(0xffee5b5b));
				item.setWidth(90);
				menu.addMenuItem(item);
			}
		});
		final List<String> calls = new ArrayList<String>();
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				calls.add(position + ":" + index + ":" + menu.getMenuItems().size());
			}
		});
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				calls.add("start " + position);
			}

			@Override
			public void onSwipeEnd(int position) {
				calls.add("end " + position);
			}
		});
		activity.setContentView(listView);
		// Runs the layout queued on the main looper, so the rows exist and the list has a width
		// before getChildAt and getWidth are read.
		shadowOf(Looper.getMainLooper()).idle();

		View row = listView.getChildAt(1);
		// y is the vertical middle of row 1, and the x positions are measured back from the list's
		// right edge.
		float y = row.getTop() + row.getHeight() / 2f, right = listView.getWidth();
		long t = SystemClock.uptimeMillis();
		touch(listView, t, MotionEvent.ACTION_DOWN, right - 20, y);
		// Ten moves of 15 px take the finger from right-20 to right-170. That 150 px swipe is
		// wider than the menu, so scrollX is expected to stop at the menu's 90.
		for (int i = 1; i <= 10; i++) {
			touch(listView, t, MotionEvent.ACTION_MOVE, right - 20 - 15 * i, y);
		}
		touch(listView, t, MotionEvent.ACTION_UP, right - 170, y);
		assertEquals(90, row.getScrollX());

		// 点露出来的菜单
		t = SystemClock.uptimeMillis();
		// right-45 lies inside the revealed strip from right-90 to right, so the tap lands on the
		// menu item.
		touch(listView, t, MotionEvent.ACTION_DOWN, right - 45, y);
		touch(listView, t, MotionEvent.ACTION_UP, right - 45, y);
		shadowOf(Looper.getMainLooper()).idle();
		// "1:0:1" means row position 1, item index 0, and a menu holding one item; after the click
		// the row is expected to close again.
		assertEquals("[start 1, end 1, 1:0:1]", calls.toString());
		assertEquals(0, row.getScrollX());
	}
}

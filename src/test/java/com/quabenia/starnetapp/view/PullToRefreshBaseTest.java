/*
 * Drags pull-to-refresh views with synthetic touch gestures and checks which refresh callbacks
 * fire. Each test logs its callbacks into the shared calls list and asserts the whole list, so
 * both the count and the order of calls matter. In the list test the listener completes every
 * refresh at once. The scroll-view test leaves its refresh open, to show that a second pull is
 * ignored until onRefreshComplete.
 */
package com.quabenia.starnetapp.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshBaseTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own activity and an
	 * empty calls list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();

	/** 手指从fromY竖直拖到toY后抬起 */
	private static void drag(View view, float fromY, float toY) {
		// All events share the down time t, and the ten moves are 10 ms apart and evenly spaced. A
		// drag from 50 to 400 passes through 85, 120 and so on up to 400. The final idle runs
		// whatever the gesture posted.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listPullsCallTheListenerOfTheirDirectionAsTheModeAllows() {
		PullToRefreshListView listView = new PullToRefreshListView(activity, null);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b" }));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
				refreshView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
				refreshView.onRefreshComplete();
			}
		});
		activity.setContentView(listView);
		shadowOf(Looper.getMainLooper()).idle();

		// In BOTH mode, the drag from 50 to 400 is expected to give "down" and the drag back up to
		// give "up"; the 50 px drag gives nothing.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		drag(listView, 50, 400);
		drag(listView, 400, 50);
		// 拉得不够远不刷新
		drag(listView, 50, 100);
		// In PULL_FROM_END mode only the upward drag counts, adding one more "up". DISABLED then
		// ignores the upward drag as well.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		drag(listView, 50, 400);
		drag(listView, 400, 50);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(listView, 400, 50);
		assertEquals("[down, up, up]", calls.toString());
	}

	@Test
	public void scrollViewPullUpCallsOnRefreshAndStaysRefreshingUntilComplete() {
		PullToRefreshScrollView4Fragment scrollView = new PullToRefreshScrollView4Fragment(activity, null);
		scrollView.getRefreshableView().addView(new TextView(activity));
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				calls.add("refresh");
			}
		});
		activity.setContentView(scrollView);
		shadowOf(Looper.getMainLooper()).idle();

		drag(scrollView, 400, 50);
		// The first pull started a refresh that is still open, so this second pull must not call
		// onRefresh again.
		drag(scrollView, 400, 50);
		assertEquals("[refresh]", calls.toString());
		scrollView.onRefreshComplete();
		drag(scrollView, 400, 50);
		assertEquals("[refresh, refresh]", calls.toString());
	}
}

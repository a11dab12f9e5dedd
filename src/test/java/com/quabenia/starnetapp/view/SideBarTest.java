/*
 * Lays out a SideBar 270 px tall and drags a finger down it. It checks that the listener hears
 * each newly touched letter once. It also checks that the linked TextView shows the current letter
 * while touching and is hidden once the finger lifts.
 */
package com.quabenia.starnetapp.view;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	@Test
	public void touchedHeightSelectsLetterAndShowsItUntilUp() {
		Context context = RuntimeEnvironment.getApplication();
		SideBar sideBar = new SideBar(context, null);
		TextView dialog = new TextView(context);
		sideBar.setTextView(dialog);
		final List<String> letters = new ArrayList<String>();
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		// 27个字母各占10像素
		sideBar.layout(0, 0, 20, 270);
		touch(sideBar, MotionEvent.ACTION_DOWN, 5);
		// y 8 is still in A's slot (0 to 9), so no second "A" is expected; y 25 falls in slot 2,
		// which is C.
		touch(sideBar, MotionEvent.ACTION_MOVE, 8);
		touch(sideBar, MotionEvent.ACTION_MOVE, 25);
		assertEquals("C", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		// y 265 falls in the last slot, 26, which holds "#".
		touch(sideBar, MotionEvent.ACTION_MOVE, 265);
		touch(sideBar, MotionEvent.ACTION_UP, 265);
		assertEquals("[A, C, #]", letters.toString());
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}
}

/*
 * Walks the app's first-run path as one test with native graphics: splash, the last guide page,
 * the login select screen's trial tap, and the main screen. At each stop it settles the main
 * looper for a while. show then prints the texts actually on screen and writes a PNG numbered by
 * the shot counter. Guide pages beside the current one are left out of the printed texts because
 * this collect also requires a visible global rectangle.
 */
package com.quabenia.starnetapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.SplashActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): starts the backend stand-in, launches SplashActivity, follows
 * the app through the first-run guide and the login screen ("随便看看") to its main screen, and
 * prints what each screen shows with a screenshot of each under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	/**
	 * Counts screenshots over the run so file names follow the order taken: start-1-...,
	 * start-2-...
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		Activity activity = launch(SplashActivity.class, new Intent());
		settle(500);
		show(activity);

		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_guide);
		// The final idle in settle lets the pager lay out the last page before show and the search
		// for its visible start view.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		settle(500);
		show(activity);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.tv_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}

		activity = next(activity, LoginSelectActivity.class);
		settle(1000);
		show(activity);
		// tv_trial starts the main screen as a guest; the five-second settle afterwards gives its
		// first HTTP answers time to arrive.
		click(activity, R.id.tv_trial);

		activity = next(activity, MainActivity.class);
		settle(5000);
		show(activity);
	}

	/** Prints the texts on screen and saves a screenshot as target/start-<n>-<screen>.png. */
	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + ": " + texts);
		// The bitmap takes the decor view's laid-out size; each call comes after setup and a
		// settle, when that size is set.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = String.format("target/start-%d-%s.png", ++shot, name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot " + file);
	}

	/** Visible texts that are on screen (not on a pager's pages beside the current one). */
	private static void collect(View view, List<String> texts) {
		// isShown checks the whole ancestor chain, and getGlobalVisibleRect is false for a view
		// clipped away entirely, such as an off-screen pager page.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}

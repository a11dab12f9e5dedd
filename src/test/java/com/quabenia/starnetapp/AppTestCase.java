package com.quabenia.starnetapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.SplashActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the job tests: the backend stand-in runs, and the app is driven the way a user drives it,
 * screen by screen, with the answers of the HTTP threads handled on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** Seeded users of stubs/server/seed.json; all have the password {@link #PASSWORD}. */
	protected static final String STAR_USER = "13800000101";
	protected static final String FAN_USER = "13900000201";
	protected static final String PASSWORD = "123456";

	@Before
	public void startBackend() {
		StubServer.start();
	}

	/** Starts a screen as the system does, through its whole start-up. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that {@code from} asked for last, and checks that it is of the given class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + ", started " + intent.getComponent().getClassName());
		}
		return launch(type, intent);
	}

	/** Handles what the main looper has, and goes on until the condition holds or ten seconds pass. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while, for answers that change nothing a test can wait on. */
	protected static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app from its launcher: the guide on a first run, the short wait otherwise; returns the screen it opens. */
	protected static Activity fromLauncher() throws Exception {
		SplashActivity splash = launch(SplashActivity.class, new Intent());
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_guide);
		if (pager.getVisibility() == View.VISIBLE) {
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				View go = pager.getChildAt(i).findViewById(R.id.tv_start);
				if (go.getVisibility() == View.VISIBLE) {
					go.performClick();
				}
			}
		} else {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the launcher opened no screen", intent);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Logs in on the login screen as the user typed in, and returns the main screen it opens. */
	protected static MainActivity login(final Activity loginScreen, String phone) throws Exception {
		type(loginScreen, R.id.et_phone, phone);
		type(loginScreen, R.id.et_pwd, PASSWORD);
		click(loginScreen, R.id.tv_login);
		waitUntil(() -> shadowOf(loginScreen).peekNextStartedActivity() != null);
		return next(loginScreen, MainActivity.class);
	}

	/** A new user with the password {@link #PASSWORD}, registered with the code that the stand-in texted; returns the phone. */
	protected static String newUser() throws Exception {
		final String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		final String[] status = new String[1];
		SettingApi api = new SettingApi();
		api.setRegisCodeListener(new OnNoDataListener() {
			@Override
			public void onData(String ret, String errorno, String msg) {
				status[0] = ret;
			}

			@Override
			public void onError(ErrorCode code) {
				status[0] = code.name();
			}
		});
		api.setOnRegistListener(new OnDataListener<User>() {
			@Override
			public void onData(String ret, User user, String errorno, String msg) {
				status[0] = ret;
			}

			@Override
			public void onError(ErrorCode code) {
				status[0] = code.name();
			}
		});
		api.regisCode(phone);
		waitUntil(() -> status[0] != null);
		status[0] = null;
		api.regist(phone, StubServer.sent(phone), PASSWORD, PASSWORD);
		waitUntil(() -> status[0] != null);
		if (!"0".equals(status[0])) {
			fail("registration refused: " + status[0]);
		}
		return phone;
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The texts that a view tree shows, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				texts.add(text);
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

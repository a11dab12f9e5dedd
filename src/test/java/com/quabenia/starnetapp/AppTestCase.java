/*
 * Shared base for the Robolectric job tests, which drive the app through its real screens against
 * StubServer. In @Before, every test starts the server and clears the static user and cookies.
 * Tests then follow the intents each screen starts with launch and next, and act on views with
 * click and type. While HTTP answers arrive on other threads, waitUntil or settle pumps the main
 * looper. signUp and userInfo call SettingApi directly and block on its listeners. logIn and
 * fromLauncher move SplashActivity's guide pager to its last page before tapping its visible start
 * view.
 */
package com.quabenia.starnetapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.SplashActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.stub.StubServer;
import com.quabenia.starnetapp.util.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

	/** Each test starts as a guest: the logged-in user and the session cookies are static and outlive a test. */
	@Before
	public void startBackend() {
		// Clearing the user and the cookies makes every API call in a test go out as a guest until
		// something in that test logs in.
		StubServer.start();
		CommonData.getInstance().setmUser(null);
		Utils.setCookies(null);
	}

	/** Starts a screen as the system does, through its whole start-up. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() takes the screen through create, start, resume and the rest of start-up, so
		// views exist and listeners are attached before the caller touches them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that {@code from} asked for last, and checks that it is of the given class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so a second call for the same start finds
		// nothing. The intent's own component decides the class, and a mismatch fails with both
		// names instead of launching the wrong screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + ", started " + intent.getComponent().getClassName());
		}
		return launch(type, intent);
	}

	/** Handles what the main looper has, and goes on until the condition holds or twenty seconds pass. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall-clock time because answers come from real background threads.
		// Each pass idles the main looper first, so callbacks they posted run before the condition
		// is read.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// A condition that turns true on the last pass still wins, because it is checked
			// before the deadline.
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in 20 s");
			}
			// The short sleep gives the HTTP threads time between idles; with 20000 ms and 20 ms
			// sleeps there are at most about a thousand passes.
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while, for answers that change nothing a test can wait on. */
	protected static void settle(long millis) throws InterruptedException {
		// There is no condition here: the whole period is always spent, pumping every 20 ms.
		// settle(0) skips the loop and does only the final idle.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// This last idle handles work posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the answer of a screen that has closed to the screen that started it. */
	protected static void handBack(Activity caller, Activity started) {
		// Only a finished screen can hand back. receiveResult matches the started screen's own
		// intent to the caller's request, and the idle lets the caller's follow-up work run.
		assertTrue(started.isFinishing());
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fails with the resource entry name when the screen lacks the id. The idle afterwards lets
	 * work that the click handler posted finish before the method returns.
	 */
	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger on a pull-to-refresh view that goes from one height to another and lets go; the answer comes on a later idle. */
	protected static void pull(View view, int fromY, int toY) {
		// All four events share the down time t and are 100 ms apart. The first move goes 100 px
		// in the pull direction, so the view sees a drag start before the jump to toY. With
		// signum(toY - fromY), going from 800 to 10 gives -1, so that move goes to 700. Nothing is
		// idled here, so the caller must pump the looper to see the answer.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, fromY + Integer.signum(toY - fromY) * 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Scrolls a pull-to-refresh list to its end, pulls it up from there and lets go. */
	protected static void pullUp(ListView list) throws Exception {
		// Selecting the last row brings the end of the list into view, and settle lets it lay out
		// its children before they are measured.
		list.setSelection(list.getCount() - 1);
		settle(100);
		// a row taller than the list: down to its bottom
		for (int i = 0; i < 5 && list.getChildAt(list.getChildCount() - 1).getBottom() > list.getHeight(); i++) {
			// Each pass scrolls by how far the last row's bottom lies below the list's height; a
			// bottom of 1200 in an 800-high list scrolls 400. After five passes it stops whatever
			// the layout.
			list.scrollListBy(list.getChildAt(list.getChildCount() - 1).getBottom() - list.getHeight());
			settle(50);
		}
		// The gesture goes to the list's parent, the pull-to-refresh view. Dragging from y 800 to
		// 10 makes it an upward pull.
		pull((View) list.getParent(), 800, 10);
	}

	/**
	 * Sets the text directly, so no key events or focus changes reach the view; the cast requires
	 * the id to be a TextView.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The texts that a view tree shows, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	/**
	 * A view that is not VISIBLE, whether INVISIBLE or GONE, is skipped with its whole subtree.
	 * Texts are trimmed, empty ones are dropped, and the rest are added in depth-first child
	 * order.
	 */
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

	/** A new user, registered with the SMS code the stand-in sent, through the app's API; password {@link #PASSWORD}. */
	protected static String signUp() throws Exception {
		// The phone is 136 plus the last eight digits of nanoTime, zero padded; digits ending
		// 00012345 give 13600012345, so repeated runs rarely reuse a number. done[0] holds the
		// code request's answer and done[1] the registration's, as a status or an ErrorCode name.
		final String phone = "136" + String.format("%08d", System.nanoTime() % 100000000L);
		final String[] done = new String[2];
		SettingApi api = new SettingApi();
		api.setRegisCodeListener(new OnNoDataListener() {
			@Override
			public void onData(String status, String errorno, String message) {
				done[0] = status;
			}

			@Override
			public void onError(ErrorCode code) {
				done[0] = code.name();
			}
		});
		api.setOnRegistListener(new OnDataListener<User>() {
			@Override
			public void onData(String status, User data, String errorno, String message) {
				done[1] = status;
			}

			@Override
			public void onError(ErrorCode code) {
				done[1] = code.name();
			}
		});
		// The code request must be answered before regist, because StubServer.sent(phone) supplies
		// the code that was sent for that phone.
		api.regisCode(phone);
		waitUntil(() -> done[0] != null);
		api.regist(phone, StubServer.sent(phone), PASSWORD, PASSWORD);
		waitUntil(() -> done[1] != null);
		// Only status "0" counts as success; any other status or error name fails the test with
		// that value.
		if (!"0".equals(done[1])) {
			fail("registration refused: " + done[1]);
		}
		return phone;
	}

	/** From the launcher on first run: past the guide to the login screen, where the user logs in; the main screen. */
	protected static MainActivity logIn(String phone) throws Exception {
		CommonData.getInstance().setmUser(null); // a new start of the app: nobody in memory yet
		SplashActivity splash = launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_guide);
		// Jumping to the last page without smooth scrolling shows its start view at once. The loop
		// checks every child because the pager also keeps neighbouring pages as children, and only
		// a visible start view is clicked.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
		for (int i = 0; i < guide.getChildCount(); i++) {
			View start = guide.getChildAt(i).findViewById(R.id.tv_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		final LoginSelectActivity login = next(splash, LoginSelectActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_pwd, PASSWORD);
		click(login, R.id.tv_login);
		// Login is answered on an HTTP thread, so the wait ends when the screen has asked to start
		// another. peek leaves that intent for next to consume.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MainActivity.class);
	}

	/** Starts the app from its launcher: the guide on a first run, the short wait otherwise; returns the screen it opens. */
	protected static Activity fromLauncher() throws Exception {
		// A visible guide pager means a first run and is walked like logIn does. Otherwise two
		// seconds of looper time are played out, so a delayed start can fire.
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
		// The class comes from the started intent's component, so the result may be any Activity.
		// It is set up through start-up the same way launch does.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Logs in on a login screen that is already open (a guest's gated tap), and returns the main screen it opens. */
	protected static MainActivity logIn(final Activity loginScreen, String phone) throws Exception {
		// Unlike logIn(phone), this starts no splash and leaves CommonData as it is; the open
		// screen must hold et_phone, et_pwd and tv_login.
		type(loginScreen, R.id.et_phone, phone);
		type(loginScreen, R.id.et_pwd, PASSWORD);
		click(loginScreen, R.id.tv_login);
		waitUntil(() -> shadowOf(loginScreen).peekNextStartedActivity() != null);
		return next(loginScreen, MainActivity.class);
	}

	/** The logged-in user as the stand-in reports it. */
	protected static User userInfo() throws Exception {
		// onError adds nothing, so a failed request leaves the list empty and the wait ends only
		// at the 20 s timeout. The data of the first answer is returned.
		final List<User> got = new ArrayList<User>();
		SettingApi api = new SettingApi();
		api.setOnGetUserInfoListener(new OnDataListener<User>() {
			@Override
			public void onData(String ret, User data, String errorno, String msg) {
				got.add(data);
			}

			@Override
			public void onError(ErrorCode code) {
			}
		});
		api.getUserInfo();
		waitUntil(() -> !got.isEmpty());
		return got.get(0);
	}

	/** The text of the latest toast, plain or the app's own ({@code ToastUtil.showIosToast}), or null. */
	protected static String toast() {
		// A toast without a custom view is a plain one, and its text comes from the shadow. A
		// toast with a view is read from its TextView with id text, which the cast requires.
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return toast == null ? null : ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}
}

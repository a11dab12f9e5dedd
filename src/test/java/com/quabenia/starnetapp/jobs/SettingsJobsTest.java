/*
 * Covers the settings side of the My tab and nearby screens from start to finish. These are the
 * push switches, cache clearing, feedback, version download, the service-call dialog, opening a
 * pushed post and restoring a saved login. Each test taps views by id and uses waitUntil for
 * asynchronous replies. It then checks both the screen and what the server holds through userInfo.
 * Some tests change shared state partway through, such as the SD card state, whether StubServer
 * runs, and the in-memory user and cookies. signedAsInstalled prepares the package manager before
 * a download so the file reads as this app, signed like the installed one.
 */
package com.quabenia.starnetapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quabenia.starnetapp.AppTestCase;
import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.FeedBackActivity;
import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.SettingAcitivty;
import com.quabenia.starnetapp.activity.SplashActivity;
import com.quabenia.starnetapp.activity.TheSunDetailsActivity;
import com.quabenia.starnetapp.activity.VersionActivity;
import com.quabenia.starnetapp.bean.Version;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.stub.StubServer;
import com.quabenia.starnetapp.util.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 39-42 and the push and session jobs: switches, cache, home, feedback, update, customer service, a pushed post, the saved login. */
public class SettingsJobsTest extends AppTestCase {

	/** The device has an SD card. */
	@Before
	public void sdCard() {
		// Runs before every test, so storage checks see a mounted card unless a test switches it
		// off.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Job 39: a guest can't switch push; a user switches news and praise push, clears the cache and goes home. */
	@Test
	public void pushSwitchesCacheAndHome() throws Exception {
		Activity loginScreen = fromLauncher();
		click(loginScreen, R.id.tv_trial);
		MainActivity guest = next(loginScreen, MainActivity.class);
		click(guest, R.id.my);
		click(guest, R.id.setting);
		// For a guest, the push tap only shows the login toast; the header tap that follows opens
		// the login chooser.
		click(guest, R.id.push);
		assertEquals("请先登录！", toast());
		click(guest, R.id.layout_view);

		final MainActivity main = logIn(next(guest, LoginSelectActivity.class), signUp());
		click(main, R.id.my);
		click(main, R.id.setting);
		// Waits until the user and points replies have both shown before relying on the switch
		// states.
		waitUntil(() -> !"未登录".equals(text(main, R.id.tv_nickname)) && text(main, R.id.tv_integration).startsWith("积分： "));
		// the tab asks for the user three times (create, resume, tab tap); each answer sets the switches from the server
		settle(500);
		// A new user's news push starts switched on.
		assertTrue(main.findViewById(R.id.push).isSelected());
		click(main, R.id.push);
		click(main, R.id.praise);
		// Both switches are turned off, and the wait polls the server until both fields read "0".
		waitUntil(() -> "0".equals(userInfo().getNews_push()) && "0".equals(userInfo().getZan_push()));
		assertFalse(main.findViewById(R.id.push).isSelected());
		// Turning news push off is also recorded in the "push" preferences under "msg" and stops
		// JPush, which these checks confirm.
		assertFalse(main.getSharedPreferences("push", 0).getBoolean("msg", true));
		assertTrue(JPushInterface.isPushStopped(main));
		// Switching news push back on restores the server flag and resumes JPush.
		click(main, R.id.push);
		waitUntil(() -> "1".equals(userInfo().getNews_push()));
		assertFalse(JPushInterface.isPushStopped(main));

		// A file is written under istar/images so clearing the cache can be seen to delete it.
		File cached = new File(Environment.getExternalStorageDirectory(), "istar/images/face.jpg");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		click(main, R.id.ll_empty);
		assertEquals("清除成功", toast());
		assertFalse(cached.exists());

		// The home row switches the bottom tabs: home becomes selected and my is deselected.
		click(main, R.id.ll_home);
		assertTrue(main.findViewById(R.id.home).isSelected());
		assertFalse(main.findViewById(R.id.my).isSelected());
	}

	/** Job 39 on SettingAcitivty as the host starts it: news push switched off stays off when the screen opens again. */
	@Test
	public void pushSwitchKeptOnSettingsScreen() throws Exception {
		logIn(signUp());
		final SettingAcitivty setting = launch(SettingAcitivty.class, new Intent());
		waitUntil(() -> text(setting, R.id.nickname).length() > 0);
		// the profile answer sends both switches again; those requests land before the tap
		settle(500);
		// Turns news push off on this screen.
		click(setting, R.id.push);
		waitUntil(() -> "0".equals(userInfo().getNews_push()));
		// A second launch must read the switch state back: news is off and praise is still on.
		final SettingAcitivty again = launch(SettingAcitivty.class, new Intent());
		waitUntil(() -> text(again, R.id.nickname).length() > 0);
		settle(500);
		assertFalse(again.findViewById(R.id.push).isSelected());
		assertTrue(again.findViewById(R.id.praise).isSelected());
		assertEquals("0", userInfo().getNews_push());
	}

	/** Job 40: blank feedback is refused; written feedback is sent and the screen closes. */
	@Test
	public void feedback() throws Exception {
		MainActivity main = logIn(signUp());
		click(main, R.id.my);
		click(main, R.id.setting);
		click(main, R.id.ll_feedback);
		final FeedBackActivity feedback = next(main, FeedBackActivity.class);
		// Text of spaces only counts as empty and is refused.
		type(feedback, R.id.msg, "   ");
		click(feedback, R.id.send);
		assertEquals("内容不能为空", toast());
		type(feedback, R.id.msg, "希望增加夜间模式");
		click(feedback, R.id.send);
		// The screen closes after sending, and the success toast is checked after that.
		waitUntil(() -> feedback.isFinishing());
		assertEquals("发送成功", toast());
	}

	/** Job 41: the newer version is flagged; without an SD card nothing downloads; with one the update downloads and goes to the installer. */
	@Test
	public void versionUpdate() throws Exception {
		Activity loginScreen = fromLauncher();
		click(loginScreen, R.id.tv_trial);
		final MainActivity main = next(loginScreen, MainActivity.class);
		click(main, R.id.my);
		// The new-version badge appears once the version reply has been shown.
		waitUntil(() -> main.findViewById(R.id.isNew).getVisibility() == View.VISIBLE);
		click(main, R.id.ll_version);
		VersionActivity noCard = next(main, VersionActivity.class);
		// The card is removed after the page has opened, so the missing card is found at download
		// time.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(noCard, R.id.download);
		assertEquals("没找到SD卡路径!", toast());
		click(noCard, R.id.back);

		// The card is mounted again and the page reopened for a real download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(main, R.id.ll_version);
		final VersionActivity version = next(main, VersionActivity.class);
		assertEquals("当前版本:1.0", text(version, R.id.current));
		assertEquals("最新版本:1.1", text(version, R.id.newest));
		// The installer intent and the notification must both point at exactly this file.
		File apk = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/istarapkistar.apk");
		// Registers this path with the package manager as this app's package, with the installed
		// app's signature.
		signedAsInstalled(apk);
		// a download that fails says so and can be tried again
		StubServer.stop();
		click(version, R.id.download);
		waitUntil(() -> "下载失败".equals(toast()));
		// After a failure the download button stays visible and no notification with id 0 is left.
		assertEquals(View.VISIBLE, version.findViewById(R.id.download).getVisibility());
		assertNull(shadowOf((NotificationManager) version.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
		StubServer.start();
		click(version, R.id.download);
		// The installer is started only after the download, so the test waits for it.
		waitUntil(() -> shadowOf(version).peekNextStartedActivity() != null);
		Intent install = shadowOf(version).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("下载完成", toast());
		Notification progress = shadowOf((NotificationManager) version.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// The progress notification's tap target opens the same file as the installer intent.
		assertEquals(install.getData(), shadowOf(progress.contentIntent).getSavedIntent().getData());
		// The downloaded bytes must begin with the 1.1 payload that StubServer serves.
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("istar 1.1 "));
	}

	/** Job 41 before the version is known (the tap comes before the reply, or the reply failed): the page shows no download. */
	@Test
	public void versionNotYetKnown() throws Exception {
		// With a null "version" extra, the page shows 1.0 as the newest version and hides the
		// download button.
		VersionActivity none = launch(VersionActivity.class, new Intent().putExtra("version", (Version) null));
		assertEquals("最新版本:1.0", text(none, R.id.newest));
		assertEquals(View.GONE, none.findViewById(R.id.download).getVisibility());
	}

	/** Job 42: cancelling the customer-service dialog calls nobody; confirming dials the service line. */
	@Test
	public void customerService() throws Exception {
		Activity loginScreen = fromLauncher();
		click(loginScreen, R.id.tv_trial);
		MainActivity main = next(loginScreen, MainActivity.class);
		click(main, R.id.my);
		click(main, R.id.my_kefu);
		// Cancel closes the dialog without starting any activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_guest_cancel).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		click(main, R.id.my_kefu);
		// Confirm starts an ACTION_CALL to the service number.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_guest_call).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:000-00000000"), call.getData());
	}

	/** Push: opening a notification shows its post, for two posts; Back goes to the launcher. */
	@Test
	public void pushOpensPost() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each pair is a post id and a line of that post's text; both posts go through the same
		// steps.
		for (String[] post : new String[][] { { "3", "这季最爱的两件，推荐给大家。" }, { "1", "收到林星同款T恤啦，面料很舒服！" } }) {
			// The broadcast carries the post id as JSON under JPush's extra key.
			app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"tid\":\"" + post[0] + "\"}"));
			// Idling the main looper lets the receiver run and start the detail screen.
			shadowOf(Looper.getMainLooper()).idle();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(TheSunDetailsActivity.class.getName(), opened.getComponent().getClassName());
			// Robolectric only records the started intent, so the detail screen is launched by
			// hand with it.
			final TheSunDetailsActivity details = launch(TheSunDetailsActivity.class, opened);
			waitUntil(() -> texts(details.getWindow().getDecorView()).contains(post[1]));
			// Back from a post opened by push starts the splash screen.
			details.onBackPressed();
			next(details, SplashActivity.class);
		}
	}

	/** Session: the user saved by a login is back after the launcher in a new start, with a session the server accepts. */
	@Test
	public void sessionRestored() throws Exception {
		String phone = signUp();
		logIn(phone);
		String uid = CommonData.getInstance().getmUser().getUid();
		CommonData.getInstance().setmUser(null); // a new start: nothing left in memory
		// Clearing the cookies too drops the in-memory session, so the later profile reply depends
		// on what the launcher restores.
		Utils.setCookies(null);
		// The launcher leads straight to MainActivity here because a user is saved; for a guest it
		// gives the login screen.
		final MainActivity main = (MainActivity) fromLauncher();
		assertEquals(uid, CommonData.getInstance().getmUser().getUid());
		click(main, R.id.my);
		// A new sign-up's default nickname is a fixed prefix plus the phone number from index 7
		// onward.
		waitUntil(() -> text(main, R.id.tv_nickname).equals("星友" + phone.substring(7)));
	}

	// ---- helpers of these jobs ----

	/** The host reads the file at this path as this app's package, signed as the installed app is. */
	private static void signedAsInstalled(File apk) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		String name = RuntimeEnvironment.getApplication().getPackageName();
		// The installed package and the archive get the same signature array, so any comparison
		// between them matches.
		Signature[] key = { new Signature("3082016f30820117a003020102") };
		shadowOf(pm).getInternalMutablePackageInfo(name).signatures = key;
		PackageInfo archive = new PackageInfo();
		archive.packageName = name;
		archive.signatures = key;
		// The archive info is keyed by the file's absolute path, so the path must be the one the
		// download writes.
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
	}

	/**
	 * Reads a view's current text by id; a missing id or a view that is not a TextView throws.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

/*
 * Walks the account screens end to end against StubServer: splash and guide, the login screen,
 * registration, password reset by phone and by mail, third-party logins through ShareSDK
 * identities, and logout from the drawer. Each test drives activities with the inherited helpers
 * (launch, next, click, type, toast, waitUntil). It checks toasts, dialogs, the user held in
 * CommonData, the saved prefs and cookies, and the status StubServer gives a follow-up API call.
 * The private helpers set up state directly, through SettingApi or by marking the first run as
 * done. The @After method clears the ShareSDK identities so that one test's account never answers
 * another test's third-party login.
 */
package com.quabenia.starnetapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quabenia.starnetapp.AppTestCase;
import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.ForgetPhoneActivity;
import com.quabenia.starnetapp.activity.ForgetSendActivity;
import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.RegistActivity;
import com.quabenia.starnetapp.activity.SplashActivity;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.stub.StubServer;
import com.quabenia.starnetapp.util.LocalHelper;
import com.quabenia.starnetapp.util.Utils;
import com.loopj.android.http.PersistentCookieStore;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-7 of the account family: start, log in, register, reset the password, third-party login, log out. */
public class AccountJobsTest extends AppTestCase {

	/** A new process: no user in memory, no session cookie. */
	/** Job 1: the first-run guide, the root login screen, a guest's tabs, and the double Back that exits. */
	@Test
	public void startsBrowsesAsGuestAndExits() throws Exception {
		// A fresh launch shows the first-run guide. Jumping to its last page without animation
		// brings the start button onto the screen.
		SplashActivity splash = launch(SplashActivity.class, new Intent());
		ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_guide);
		guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
		// Idling lets the page change settle before the start button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// shown returns only a visible tv_start. If none is visible, the click fails with a
		// NullPointerException.
		shown(guide, R.id.tv_start).performClick();
		LoginSelectActivity login = next(splash, LoginSelectActivity.class);
		// The first Back press only warns by toast and keeps the login screen open.
		login.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		assertFalse(login.isFinishing());

		click(login, R.id.tv_trial);
		MainActivity main = next(login, MainActivity.class);
		// Entering as a guest finishes the login screen, so Back from the main screen cannot
		// return to it.
		assertTrue(login.isFinishing());
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		click(main, R.id.star_city);
		assertEquals(1, pager.getCurrentItem());
		click(main, R.id.my);
		assertEquals(3, pager.getCurrentItem());
		// Tab index 1 is star city and 3 is me. A guest's nickname shows the not-logged-in text.
		assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());

		main.onBackPressed();
		assertEquals("再按一次退出!", toast());
		// Three seconds let the first press lapse, so the next press only warns again, and the
		// press after that, within its window, finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** Job 2: an empty and a wrong password refused, then the user and the session kept for the next start. */
	@Test
	public void logsInWithPhoneAndPassword() throws Exception {
		LoginSelectActivity login = fromSplash();
		// With a phone but no password, the login button stays unselected and a click is refused
		// by toast.
		type(login, R.id.et_phone, FAN_USER);
		assertFalse(login.findViewById(R.id.tv_login).isSelected());
		click(login, R.id.tv_login);
		assertEquals("密码不能为空", toast());
		type(login, R.id.et_pwd, "654321");
		assertTrue(login.findViewById(R.id.tv_login).isSelected());
		click(login, R.id.tv_login);
		click(login, R.id.tv_login); // a double tap: both refused, and every dialog closes again
		// Each refused attempt opens its own error dialog, so exactly two must show that text.
		// Then all of them must close again, and no user may be stored.
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> texts(d.getWindow().getDecorView()).contains("用户名或密码错误")).count() == 2);
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertNull(CommonData.getInstance().getmUser());

		type(login, R.id.et_pwd, PASSWORD);
		click(login, R.id.tv_login);
		// The login answer arrives on the main looper, so the user appears in CommonData before
		// the main screen starts.
		waitUntil(() -> CommonData.getInstance().getmUser() != null);
		next(login, MainActivity.class);
		// After a successful login the screen sets RESULTLOGINSELECT as its result.
		assertEquals(LoginSelectActivity.RESULTLOGINSELECT, shadowOf(login).getResultCode());
		assertEquals("201", CommonData.getInstance().getmUser().getUid());
		// The push alias is istar_ followed by the uid, here 201.
		waitUntil(() -> "istar_201".equals(JPushInterface.getAlias()));

		startBackend(); // a new start: nothing in memory, only what the app saved
		SplashActivity again = launch(SplashActivity.class, new Intent());
		// Two seconds cover the splash delay. The nickname then comes only from what the app
		// saved, and status "0" from getUserInfo shows that the saved session cookie still works.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		next(again, MainActivity.class);
		assertEquals("小米粒", CommonData.getInstance().getmUser().getNickname());
		assertEquals("0", userInfoStatus());
	}

	/** Job 3: the register link, a wrong SMS code refused, then the caller logs the new user in. */
	@Test
	public void registersWithSmsCode() throws Exception {
		LoginSelectActivity login = fromSplash();
		click(login, R.id.tv_register);
		RegistActivity regist = next(login, RegistActivity.class);
		String phone = newPhone();
		type(regist, R.id.et_phone, phone);
		click(regist, R.id.btn_reget_code);
		waitUntil(toastIs("已发送，请稍等！"));
		// wrong gives a code that differs from the one StubServer recorded for this phone, so the
		// server refuses it.
		type(regist, R.id.et_code, wrong(StubServer.sent(phone)));
		type(regist, R.id.password, "abc123");
		type(regist, R.id.password_again, "abc123");
		click(regist, R.id.login);
		waitUntil(dialogShows("验证码错误"));

		type(regist, R.id.et_code, StubServer.sent(phone));
		click(regist, R.id.login);
		waitUntil(dialogShows("注册成功"));
		// Two seconds let the success dialog run its course before the result is handed back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// handBack delivers RegistActivity's result to the login screen, which then logs the new
		// user in by itself.
		handBack(login, regist);
		waitUntil(() -> CommonData.getInstance().getmUser() != null);
		assertEquals(phone, CommonData.getInstance().getmUser().getUsername());
		next(login, MainActivity.class);
	}

	/** Job 4: a code by SMS, a wrong one refused, a resend after the countdown, and the caller logs in with the new password. */
	@Test
	public void resetsPasswordByPhone() throws Exception {
		// Creates the account through the API with the old password before the UI flow starts.
		String phone = register("abc123");
		LoginSelectActivity login = fromSplash();
		click(login, R.id.tv_find_pwd);
		ForgetPhoneActivity forget = next(login, ForgetPhoneActivity.class);
		click(forget, R.id.enter_code);
		// An empty phone is refused locally, before any request is sent.
		assertEquals("请输入手机号码", toast());

		type(forget, R.id.et_phone, phone);
		click(forget, R.id.enter_code);
		waitUntil(toastIs("已发送，请稍等！"));
		type(forget, R.id.et_code, wrong(StubServer.sent(phone)));
		type(forget, R.id.password, "xyz789");
		click(forget, R.id.login);
		waitUntil(dialogShows("验证码错误"));

		// Thirty minutes of looper time is far past the resend countdown, after which the button
		// shows its retry text again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		assertEquals("重新获取", ((TextView) forget.findViewById(R.id.btn_reget_code)).getText().toString());
		// Counting toasts tells the new send apart from the identical toast of the first send.
		final int toasts = ShadowToast.shownToastCount();
		click(forget, R.id.btn_reget_code);
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("已发送，请稍等！", toast());
		type(forget, R.id.et_code, StubServer.sent(phone));
		click(forget, R.id.login);
		waitUntil(dialogShows("重置密码成功"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		handBack(login, forget);
		// After a successful reset the login screen logs in on its own, so the test waits until it
		// has started the next activity.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, MainActivity.class);
		assertEquals(phone, CommonData.getInstance().getmUser().getUsername());
		// The old password is now refused with status "1".
		assertEquals("1", login(phone, "abc123"));
	}

	/** Job 5: started as the host starts it; a captcha, refreshed once, and the reset mail. */
	@Test
	public void resetsPasswordByMail() throws Exception {
		// Launched with an empty Intent. The captcha token loads asynchronously, so the test waits
		// for some text.
		final ForgetSendActivity forget = launch(ForgetSendActivity.class, new Intent());
		final TextView token = (TextView) forget.findViewById(R.id.tv_sectoken);
		waitUntil(() -> token.length() > 0);
		final String first = token.getText().toString();
		// Tapping the captcha image asks for a new token, so the shown text must change.
		click(forget, R.id.iv_codema);
		waitUntil(() -> !token.getText().toString().equals(first));

		type(forget, R.id.et_email, "mili-at-mail.example");
		// StubServer.sent, keyed by the token text, gives the captcha answer.
		type(forget, R.id.et_code, StubServer.sent(token.getText().toString()));
		click(forget, R.id.login);
		// An address without an @ is refused locally by toast.
		assertEquals("邮箱格式不正确", toast());

		// The mail is looked up under the lower-cased address although the address is typed with a
		// capital. Reading the entry first lets the check below prove that a new mail was
		// recorded.
		String before = StubServer.sent("mili@mail.example");
		type(forget, R.id.et_email, "Mili@mail.example"); // capitals are fine in an address
		click(forget, R.id.login);
		waitUntil(dialogShows("您的邮箱：Mili@mail.example会收到一封重置密码的邮件"));
		assertTrue(StubServer.sent("mili@mail.example").startsWith("重置密码："));
		assertNotEquals(before, StubServer.sent("mili@mail.example"));
		// The screen finishes by itself after the dialog.
		waitUntil(() -> forget.isFinishing());
	}

	/** Job 6: WeChat absent, QQ refused without an identity; Weibo from the root screen, QQ from a gated action. */
	@Test
	public void logsInThroughThirdParties() throws Exception {
		LoginSelectActivity login = fromSplash();
		click(login, R.id.iv_login_by_wechat);
		// WeChat is not installed here, so the app refuses at once by toast.
		assertEquals("您尚未安裝微信", toast());
		click(login, R.id.iv_login_by_qq);
		// No QQ identity is set yet, so authorisation fails and no user is stored.
		waitUntil(toastIs("授权失败"));
		assertNull(CommonData.getInstance().getmUser());

		HashMap<String, Object> weibo = new HashMap<String, Object>();
		// A nanoTime id makes this a new Weibo account on every run.
		weibo.put("id", Long.valueOf(System.nanoTime()));
		weibo.put("screen_name", "wb_star");
		weibo.put("name", "微博星友");
		weibo.put("gender", "f");
		weibo.put("location", "广东 广州");
		ShareSDK.setIdentity(SinaWeibo.NAME, weibo.get("id").toString(), weibo);
		click(login, R.id.iv_login_by_weibo);
		waitUntil(() -> CommonData.getInstance().getmUser() != null);
		next(login, MainActivity.class);
		assertEquals("微博星友", CommonData.getInstance().getmUser().getNickname());

		// Clearing the user makes the gated screen start from a guest.
		CommonData.getInstance().setmUser(null);
		// With flag true, login acts as a gate before an action. It finishes with
		// RESULTLOGINSELECT instead of starting the main screen.
		LoginSelectActivity gated = launch(LoginSelectActivity.class, new Intent().putExtra("flag", true));
		qq("企鹅星友");
		click(gated, R.id.iv_login_by_qq);
		waitUntil(() -> gated.isFinishing());
		assertEquals(LoginSelectActivity.RESULTLOGINSELECT, shadowOf(gated).getResultCode());
		assertEquals("企鹅星友", CommonData.getInstance().getmUser().getNickname());
		// The gender given in qq arrives on the stored user as "1".
		assertEquals("1", CommonData.getInstance().getmUser().getGender());
	}

	/** Job 7: the drawer's exit clears the user, the prefs, the cookies and the QQ authorisation. */
	@Test
	public void logsOut() throws Exception {
		LoginSelectActivity login = fromSplash();
		qq("退出星友");
		click(login, R.id.iv_login_by_qq);
		waitUntil(() -> CommonData.getInstance().getmUser() != null);
		MainActivity main = next(login, MainActivity.class);
		click(main, R.id.my);
		final TextView nickname = (TextView) main.findViewById(R.id.tv_nickname);
		waitUntil(() -> "退出星友".equals(nickname.getText().toString()));
		settle(500); // the tab asks for the user more than once; the later answers land before the logout
		// QQ is valid at this point, so the check after logout shows that the authorisation was
		// removed.
		assertTrue(ShareSDK.getPlatform(QQ.NAME).isValid());

		// The setting button opens the drawer that holds the exit entry.
		click(main, R.id.setting);
		click(main, R.id.ll_exit);
		waitUntil(() -> CommonData.getInstance().getmUser() == null);
		assertEquals("未登录", nickname.getText().toString());
		assertEquals("积分: 0", ((TextView) main.findViewById(R.id.tv_integration)).getText().toString());
		// After logout the saved user string is empty, the cookie store is empty, QQ is no longer
		// valid, and getUserInfo is refused with "1" because no session remains.
		assertEquals("", main.getSharedPreferences("user", 0).getString("user", ""));
		assertTrue(new PersistentCookieStore(main).getCookies().isEmpty());
		assertFalse(ShareSDK.getPlatform(QQ.NAME).isValid());
		assertEquals("1", userInfoStatus());
	}

	// ---- helpers of these jobs ----

	/** The launcher after the first run: the root login screen. */
	private static LoginSelectActivity fromSplash() throws Exception {
		// Marks the first run as done, so the splash skips the guide and moves to login after its
		// delay, which the two-second idle covers.
		LocalHelper.SaveLocal(RuntimeEnvironment.getApplication(), CommonData.IS_FIRST, "1");
		SplashActivity splash = launch(SplashActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(splash, LoginSelectActivity.class);
	}

	/** Gives the QQ stand-in an account of its own with this nickname. */
	private static void qq(String nickname) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("nickname", nickname);
		info.put("gender", "男");
		info.put("location", "北京");
		// A nanoTime id gives a new QQ account on each call.
		ShareSDK.setIdentity(QQ.NAME, "QQ" + System.nanoTime(), info);
	}

	@After
	public void noIdentities() {
		// Null identities clear both platforms, so no account carries over into the next test.
		ShareSDK.setIdentity(QQ.NAME, null, null);
		ShareSDK.setIdentity(SinaWeibo.NAME, null, null);
	}

	private static String newPhone() {
		// The last 8 digits are nanoTime mod 10^8, zero-padded. The 136 prefix keeps these numbers
		// apart from ApiAgainstBackendTest's 137 ones.
		return "136" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	/** A new user through SettingApi and the code the stand-in texted; returns the phone. */
	private static String register(String password) throws Exception {
		final SettingApi api = new SettingApi();
		final String phone = newPhone();
		final String[] status = new String[1];
		// onError stores the ErrorCode name so that the wait below also ends on a transport
		// failure. The SMS status itself is not checked.
		api.setRegisCodeListener(new OnNoDataListener() {
			@Override
			public void onData(String code, String errorno, String message) {
				status[0] = code;
			}

			@Override
			public void onError(ErrorCode code) {
				status[0] = code.name();
			}
		});
		api.regisCode(phone);
		waitUntil(() -> status[0] != null);
		// Cleared so that the next wait sees only the registration answer.
		status[0] = null;
		api.setOnRegistListener(answer(status));
		api.regist(phone, StubServer.sent(phone), password, password);
		waitUntil(() -> status[0] != null);
		assertEquals("0", status[0]);
		return phone;
	}

	/** The status with which the stand-in answers a login. */
	private static String login(String phone, String password) throws Exception {
		// Returns "0" or "1" from the server, or an ErrorCode name if the call failed.
		final String[] status = new String[1];
		SettingApi api = new SettingApi();
		api.setOnLoginListener(answer(status));
		api.login(phone, password);
		waitUntil(() -> status[0] != null);
		return status[0];
	}

	/** The status with which the stand-in answers a request for the current user. */
	private static String userInfoStatus() throws Exception {
		final String[] status = new String[1];
		SettingApi api = new SettingApi();
		api.setOnGetUserInfoListener(answer(status));
		api.getUserInfo();
		waitUntil(() -> status[0] != null);
		return status[0];
	}

	/**
	 * Records the status code into status[0], or the ErrorCode name on failure, for waitUntil to
	 * poll.
	 */
	private static OnDataListener<User> answer(final String[] status) {
		return new OnDataListener<User>() {
			@Override
			public void onData(String code, User user, String errorno, String message) {
				status[0] = code;
			}

			@Override
			public void onError(ErrorCode code) {
				status[0] = code.name();
			}
		};
	}

	private static String wrong(String code) {
		// 000000 becomes 111111 and any other code becomes 000000, so the result always differs
		// from its input.
		return code.equals("000000") ? "111111" : "000000";
	}

	/** The shown view with this id under root. */
	private static View shown(View root, int id) {
		// A view that is not VISIBLE is skipped together with its subtree. The first visible match
		// in depth-first order is returned, or null if there is none.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root.getId() == id) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = shown(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Callable<Boolean> toastIs(final String text) {
		// Evaluated afresh on each poll, so it becomes true once the latest toast has this text.
		return () -> text.equals(toast());
	}

	private static Callable<Boolean> dialogShows(final String text) {
		// True only while the latest dialog is still showing and has the text somewhere in its
		// window.
		return () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
	}
}

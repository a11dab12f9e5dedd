package com.quabenia.starnetapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.quabenia.starnetapp.AppTestCase;
import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.ForgetPhoneActivity;
import com.quabenia.starnetapp.activity.ForgetSendActivity;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.stub.StubServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-7 of the account family: start, log in, register, reset the password, third-party login, log out. */
public class AccountJobsTest extends AppTestCase {

	@Before
	public void guest() {
		CommonData.getInstance().setmUser(null);
	}

	/** Job 4: a code by SMS, a new password, and the phone and password handed back to the caller. */
	@Test
	public void resetsPasswordByPhone() throws Exception {
		String phone = register("abc123");
		ForgetPhoneActivity forget = launch(ForgetPhoneActivity.class, new Intent());
		click(forget, R.id.enter_code);
		assertEquals("请输入手机号码", toast());

		type(forget, R.id.et_phone, phone);
		click(forget, R.id.enter_code);
		waitUntil(toastIs("已发送，请稍等！"));
		type(forget, R.id.et_code, wrong(StubServer.sent(phone)));
		type(forget, R.id.password, "xyz789");
		click(forget, R.id.login);
		waitUntil(dialogShows("验证码错误"));

		type(forget, R.id.et_code, StubServer.sent(phone));
		click(forget, R.id.login);
		waitUntil(dialogShows("重置密码成功"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ForgetPhoneActivity.RESULTREGISTSUCCE, shadowOf(forget).getResultCode());
		assertEquals("xyz789", shadowOf(forget).getResultIntent().getStringExtra("password"));
		assertEquals("0", login(phone, "xyz789"));
		assertEquals("1", login(phone, "abc123"));
	}

	/** Job 5: started as the host starts it; a captcha, refreshed once, and the reset mail. */
	@Test
	public void resetsPasswordByMail() throws Exception {
		final ForgetSendActivity forget = launch(ForgetSendActivity.class, new Intent());
		final TextView token = (TextView) forget.findViewById(R.id.tv_sectoken);
		waitUntil(() -> token.length() > 0);
		final String first = token.getText().toString();
		click(forget, R.id.iv_codema);
		waitUntil(() -> !token.getText().toString().equals(first));

		type(forget, R.id.et_email, "mili-at-mail.example");
		type(forget, R.id.et_code, StubServer.sent(token.getText().toString()));
		click(forget, R.id.login);
		assertEquals("邮箱格式不正确", toast());

		String before = StubServer.sent("mili@mail.example");
		type(forget, R.id.et_email, "mili@mail.example");
		click(forget, R.id.login);
		waitUntil(dialogShows("您的邮箱：mili@mail.example会收到一封重置密码的邮件"));
		assertTrue(StubServer.sent("mili@mail.example").startsWith("重置密码："));
		assertNotEquals(before, StubServer.sent("mili@mail.example"));
		waitUntil(() -> forget.isFinishing());
	}

	// ---- helpers of these jobs ----

	/** A new user through SettingApi and the code the stand-in texted; returns the phone. */
	private static String register(String password) throws Exception {
		final SettingApi api = new SettingApi();
		final String phone = "136" + String.format("%08d", System.nanoTime() % 100000000L);
		final String[] status = new String[1];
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
		status[0] = null;
		api.setOnRegistListener(answer(status));
		api.regist(phone, StubServer.sent(phone), password, password);
		waitUntil(() -> status[0] != null);
		assertEquals("0", status[0]);
		return phone;
	}

	/** The status with which the stand-in answers a login. */
	private static String login(String phone, String password) throws Exception {
		final String[] status = new String[1];
		SettingApi api = new SettingApi();
		api.setOnLoginListener(answer(status));
		api.login(phone, password);
		waitUntil(() -> status[0] != null);
		return status[0];
	}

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
		return code.equals("000000") ? "111111" : "000000";
	}

	/** The text of the latest toast, plain or ToastUtil's own view. */
	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null) {
			return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static Callable<Boolean> toastIs(final String text) {
		return () -> text.equals(toast());
	}

	private static Callable<Boolean> dialogShows(final String text) {
		return () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
	}
}

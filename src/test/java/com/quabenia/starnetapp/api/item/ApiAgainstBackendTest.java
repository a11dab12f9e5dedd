/*
 * Drives SettingApi, MallApi and TheSunShowApi against StubServer and checks the status codes and
 * beans that reach their listeners. Status "0" means accepted and "1" refused throughout. Answers
 * arrive asynchronously on the main looper, so each call gets a fresh Reply subclass whose await
 * pumps that looper until the answer lands. Tests that need a session first go through signUp,
 * which registers and logs in a new phone number. Later calls depend on the session from that
 * login.
 */
package com.quabenia.starnetapp.api.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.AddOrder;
import com.quabenia.starnetapp.bean.MyAllOrder;
import com.quabenia.starnetapp.bean.ShoppingCartOrderList;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.stub.StubServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's API classes against the backend stand-in in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ApiAgainstBackendTest {

	@Before
	public void startBackend() {
		// Starts StubServer before every test.
		StubServer.start();
	}

	@Test
	public void registersWithSmsCodeAndLogsIn() throws Exception {
		SettingApi api = new SettingApi();
		String phone = newPhone();
		NoData sms = new NoData();
		api.setRegisCodeListener(sms);
		api.regisCode(phone);
		// The SMS code must be requested before regist, because StubServer.sent only then holds a
		// code for this phone.
		assertEquals("0", sms.await().code);
		String code = StubServer.sent(phone);

		Data<User> wrongCode = new Data<User>();
		api.setOnRegistListener(wrongCode);
		// Picks a code that always differs from the real one: 111111 if the sent code is 000000,
		// otherwise 000000.
		api.regist(phone, code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
		assertEquals("1", wrongCode.await().code);
		Data<User> reg = new Data<User>();
		api.setOnRegistListener(reg);
		api.regist(phone, code, "abc123", "abc123");
		assertEquals("0", reg.await().code);
		assertEquals(phone, reg.data.getUsername());

		Data<User> wrongPassword = new Data<User>();
		api.setOnLoginListener(wrongPassword);
		api.login(phone, "abc124");
		assertEquals("1", wrongPassword.await().code);
		// A refused login delivers no user bean.
		assertNull(wrongPassword.data);
		Data<User> login = new Data<User>();
		api.setOnLoginListener(login);
		api.login(phone, "abc123");
		assertEquals("0", login.await().code);

		Data<User> me = new Data<User>();
		api.setOnGetUserInfoListener(me);
		api.getUserInfo();
		// getUserInfo takes no phone, so the matching uid shows that the earlier login's session
		// identifies the user.
		assertEquals(reg.data.getUid(), me.await().data.getUid());
	}

	@Test
	public void checkoutMakesAnUnpaidOrder() throws Exception {
		signUp();
		MallApi mall = new MallApi();
		NoData add = new NoData();
		mall.setOnShoppingCartListener(add);
		mall.getShoppingCart2("1", "101", "112", "2", "0");
		assertEquals("0", add.await().code);
		NoData address = new NoData();
		mall.setOnUpdateAndSaveListener(address);
		mall.getUpdateAndSave("", "张三", "1", "2", "52", "500", "长安街1号", "", "13900000000", "yes");
		assertEquals("0", address.await().code);

		Rows<ShoppingCartOrderList> checkout = new Rows<ShoppingCartOrderList>();
		mall.setOnGetShoppingCartOrderListener(checkout);
		mall.getShoppingCartOrder();
		ShoppingCartOrderList order = checkout.await().list.get(0);
		assertEquals(1, order.getGoods_list().size());
		// The checkout carries the one cart line. Its formatted amount has the currency sign and
		// two decimals, while the order list below returns the bare 256.00.
		assertEquals("￥256.00", order.getTotal().getAmount_formated());
		Rows<AddOrder> done = new Rows<AddOrder>();
		mall.setOnGetAddOrderListener(done);
		mall.getAddOrder("1", "", "", "", "0", "1", "");
		assertEquals("0", done.await().code);

		Rows<MyAllOrder> toPay = new Rows<MyAllOrder>();
		mall.setOnGetMyAllOrderListener(toPay);
		// As the assertions show, status "1" lists the new unpaid order and status "2" does not
		// contain it.
		mall.getMyAllOrderList("1", 1);
		assertEquals(1, toPay.await().list.size());
		assertEquals("256.00", toPay.list.get(0).getOrder_amount());
		Rows<MyAllOrder> toReceive = new Rows<MyAllOrder>();
		mall.setOnGetMyAllOrderListener(toReceive);
		mall.getMyAllOrderList("2", 1);
		assertTrue(toReceive.await().list.isEmpty());
		Rows<ShoppingCartOrderList> emptyCart = new Rows<ShoppingCartOrderList>();
		mall.setOnGetShoppingCartOrderListener(emptyCart);
		mall.getShoppingCartOrder();
		// Placing the order emptied the cart, so asking for a cart order again is refused with
		// "1".
		assertEquals("1", emptyCart.await().code);
	}

	@Test
	public void readsTheShowFeedAndLikes() throws Exception {
		TheSunShowApi sun = new TheSunShowApi();
		Rows<StarTrailList> feed = new Rows<StarTrailList>();
		sun.setOnGetTheSunAllListener(feed);
		sun.getTheSunAll("1", 1);
		// The feed answers as a one-element list whose StarTrailList holds the page of shows.
		// Every show in it carries the requested tag class.
		List<StarTrail> shows = feed.await().list.get(0).getList();
		assertFalse(shows.isEmpty());
		for (StarTrail s : shows) {
			assertEquals("1", s.getTagClass());
		}

		// The feed can be read without a session, while liking needs one, so signUp comes only
		// after the read.
		signUp();
		StarTrail show = shows.get(0);
		NoData like = new NoData();
		sun.setOnAssistAddListener(like);
		sun.assistAdd(show.getTid(), "Android");
		assertEquals("0", like.await().code);
		Data<StarTrail> details = new Data<StarTrail>();
		sun.setOnGetWeiboDetailsListener(details);
		sun.getWeiboDetails(show.getTid());
		assertEquals("1", details.await().data.getIsdig());
		// The like raises the show's digcounts by exactly one over the count the feed reported.
		assertEquals(Integer.parseInt(show.getDigcounts()) + 1, Integer.parseInt(details.data.getDigcounts()));
	}

	@Test
	public void releasesOneShowWithItsContent() throws Exception {
		signUp();
		TheSunShowApi sun = new TheSunShowApi();
		Rows<StarTrailList> posted = new Rows<StarTrailList>();
		sun.setOnGetReleaseMultiListener(posted);
		sun.getReleaseMultiSingle("今天的穿搭", "颜色:白色", "android", "", "first", "1", "");
		assertEquals("今天的穿搭", posted.await().list.get(0).getList().get(0).getContent());
	}

	/** A new user, registered and logged in through the app's calls. */
	private static void signUp() throws Exception {
		SettingApi api = new SettingApi();
		String phone = newPhone();
		NoData sms = new NoData();
		api.setRegisCodeListener(sms);
		api.regisCode(phone);
		sms.await();
		Data<User> reg = new Data<User>();
		api.setOnRegistListener(reg);
		api.regist(phone, StubServer.sent(phone), "abc123", "abc123");
		assertEquals("0", reg.await().code);
		Data<User> login = new Data<User>();
		api.setOnLoginListener(login);
		api.login(phone, "abc123");
		assertEquals("0", login.await().code);
	}

	private static String newPhone() {
		// Takes System.nanoTime() mod 10^8, zero-pads it to 8 digits and puts 137 in front, giving
		// 11 digits. For example, nanoTime 123456789012 gives 13756789012. AccountJobsTest uses
		// 136, which keeps its numbers apart from these.
		return "137" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	/** A listener's answer, which HttpHelper posts to the main looper from its worker thread. */
	abstract static class Reply<R extends Reply<R>> {
		/**
		 * R is the subclass itself, so await returns the concrete type and callers can chain
		 * await().data or await().list without casts.
		 */
		String code;
		ErrorCode error;
		/**
		 * Set by whichever callback answers. The callbacks run while await idles the main looper,
		 * on the thread that reads done.
		 */
		boolean done;

		/**
		 * A transport failure also marks the reply done, so await stops waiting and then fails on
		 * assertNull(error).
		 */
		public void onError(ErrorCode errorCode) {
			error = errorCode;
			done = true;
		}

		@SuppressWarnings("unchecked")
		R await() throws InterruptedException {
			// Up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds,
			// so the worker thread has time to post its answer.
			for (int i = 0; i < 1000 && !done; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue("no answer", done);
			assertNull(error);
			// The cast holds because each subclass passes itself as R.
			return (R) this;
		}
	}

	/**
	 * Records only the status of calls that answer without a bean.
	 */
	static class NoData extends Reply<NoData> implements OnNoDataListener {
		@Override
		public void onData(String code, String errorno, String message) {
			this.code = code;
			done = true;
		}
	}

	static class Data<T> extends Reply<Data<T>> implements OnDataListener<T> {
		T data;

		@Override
		public void onData(String code, T t, String errorno, String message) {
			this.code = code;
			data = t;
			done = true;
		}
	}

	static class Rows<T> extends Reply<Rows<T>> implements OnListListener<T> {
		List<T> list;

		@Override
		public void onList(String code, List<T> data, String errorno, String message) {
			this.code = code;
			list = data;
			done = true;
		}
	}
}

/*
 * Drives the shop screens end to end under Robolectric against StubServer. Each test signs up and
 * logs in, then opens products from the home page's new-goods grid. It works the product page, the
 * spec dialog, the cart and checkout through clicks. It then checks both the screens and, through
 * MallApi calls answered into the Reply and Answer listeners, what the server now holds. The
 * static helpers openGoods, addToCart, tap, row and text, and the two listener classes, are shared
 * with OrderJobsTest, which builds its orders on them. Toasts and dialogs are read through
 * Robolectric's shadows, so tests reset them before an action whose toast text may already be
 * showing.
 */
package com.quabenia.starnetapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenia.starnetapp.AppTestCase;
import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommentCountActivity;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.MyOrderActivity;
import com.quabenia.starnetapp.activity.ShoppingCartActivity;
import com.quabenia.starnetapp.activity.ShoppingCartOrderActivity;
import com.quabenia.starnetapp.activity.StarSecuritiesActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.Collect;
import com.quabenia.starnetapp.bean.CollectList;
import com.quabenia.starnetapp.bean.IndexGoodsList;
import com.quabenia.starnetapp.bean.ShoppingCart;
import com.quabenia.starnetapp.bean.ShoppingCartList;
import com.quabenia.starnetapp.stub.StubServer;
import com.quabenia.starnetapp.util.MyDialog;
import com.quabenia.starnetapp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16-20: a product and its collection, its reviews, spec and quantity, the cart, checkout. */
public class MallJobsTest extends AppTestCase {

	/**
	 * Collecting is a toggle on the product page: the first tap collects and the next tap on the
	 * same page cancels. collected() reads the server's list after each step to prove the change
	 * reached it, in the order the goods were collected.
	 */
	@Test
	public void viewsProductsAndCollectsThem() throws Exception {
		MainActivity main = logIn(signUp());
		CommodityDetailsActivity tee = openGoods(main, "星辰印花T恤");
		// The prices and nickname come from the product data. The review count is only checked for
		// its shape, 评价 followed by a number in parentheses, so adding reviews elsewhere does not
		// break this test.
		assertEquals("￥128.00", text(tee, R.id.discount_price));
		assertEquals("￥199.00", text(tee, R.id.original_price));
		assertEquals("林星", text(tee, R.id.nickname));
		assertTrue(text(tee, R.id.tv_comment).matches("评价\\(\\d+\\)"));
		click(tee, R.id.collect_commodity);
		waitUntil(() -> "收藏成功！".equals(toast()));

		CommodityDetailsActivity earrings = openGoods(main, "雅饰星月耳钉");
		assertEquals("雅饰", text(earrings, R.id.brand_name));
		// The previous collect left a toast with the same text. Without this reset the wait below
		// could pass before the second collect had answered.
		ShadowToast.reset();
		click(earrings, R.id.collect_commodity);
		waitUntil(() -> "收藏成功！".equals(toast()));
		assertEquals(List.of("星辰印花T恤", "雅饰星月耳钉"), collected());

		// The tee page is still alive behind the earrings page, so a second tap on its button
		// cancels that collect and leaves only the earrings on the server.
		click(tee, R.id.collect_commodity);
		waitUntil(() -> "已取消收藏！".equals(toast()));
		assertEquals(List.of("雅饰星月耳钉"), collected());
	}

	/**
	 * Opens the review list from a product page. It checks that buyer reviews are listed and a
	 * star's recommendation is not, that the list's shopping button leads to the cart, and that
	 * goods without reviews show the empty view.
	 */
	@Test
	public void readsAllReviewsOfProducts() throws Exception {
		MainActivity main = logIn(signUp());
		CommodityDetailsActivity tee = openGoods(main, "星辰印花T恤");
		click(tee, R.id.ll_comment);
		CommentCountActivity reviews = next(tee, CommentCountActivity.class);
		// The list loads asynchronously, so the wait is on one known review's text. The reviewer's
		// nickname is then checked on the same loaded list.
		waitUntil(() -> texts(reviews.findViewById(R.id.listView)).contains("收到林星同款T恤啦，面料很舒服！"));
		assertTrue(texts(reviews.findViewById(R.id.listView)).contains("小米粒"));
		// a star's recommendation of the same goods is no review
		assertFalse(texts(reviews.findViewById(R.id.listView)).contains("这季最爱的两件，推荐给大家。"));
		click(reviews, R.id.ll_shopping);
		next(reviews, ShoppingCartActivity.class);

		CommodityDetailsActivity soldOut = openGoods(main, "辰光保湿乳");
		click(soldOut, R.id.ll_comment);
		CommentCountActivity none = next(soldOut, CommentCountActivity.class);
		// When nothing comes back there is no list change to wait for, so a fixed settle gives the
		// load time before the empty view is checked.
		settle(500);
		assertEquals(View.VISIBLE, none.findViewById(R.id.comm_empty).getVisibility());
	}

	@Test
	public void picksSpecAndQuantityThenAddsToCartOrBuysNow() throws Exception {
		MainActivity main = logIn(signUp());
		CommodityDetailsActivity tee = openGoods(main, "星辰印花T恤");
		click(tee, R.id.add_into_scart);
		Dialog label = ShadowDialog.getLatestDialog();
		// At quantity 1 the minus button refuses and toasts, instead of going down to 0.
		label.findViewById(R.id.bt_jian).performClick();
		assertEquals("不能小于1！", toast());
		// Two plus taps from 1 give 3, and the price line follows the quantity: 3 × 128 = 384.0.
		label.findViewById(R.id.bt_jiao).performClick();
		label.findViewById(R.id.bt_jiao).performClick();
		assertEquals("3", ((TextView) label.findViewById(R.id.et_shul)).getText().toString());
		assertEquals("￥ 384.0", ((TextView) label.findViewById(R.id.tv_market_price)).getText().toString());
		// Position 1 of the colour grid and position 2 of the size grid are the values the cart
		// entry later shows as 黑色 and XL.
		pick(label, R.id.noScrollgridview_color, 1);
		pick(label, R.id.noScrollgridview_size, 2);
		label.findViewById(R.id.iv_determine).performClick();
		waitUntil(() -> "加入购车成功".equals(toast()));
		// A successful add closes the spec dialog, which is why it is no longer showing.
		assertFalse(label.isShowing());
		List<ShoppingCart> cart = cart();
		assertEquals(1, cart.size());
		// The spec values and the quantity reach the server together as one cart entry.
		assertEquals("星辰印花T恤 颜色:黑色 尺码:XL 3", cart.get(0).getGoods_name() + " " + cart.get(0).getGoods_attr() + " " + cart.get(0).getGoods_number());

		CommodityDetailsActivity cleanser = openGoods(main, "辰光洁面乳");
		click(cleanser, R.id.shopping_rnow);
		// From the buy-now button, the same dialog's confirm opens the order page instead of only
		// adding. The wait is on the started activity because the confirm answers asynchronously.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_determine).performClick();
		waitUntil(() -> shadowOf(cleanser).peekNextStartedActivity() != null);
		next(cleanser, ShoppingCartOrderActivity.class);

		CommodityDetailsActivity soldOut = openGoods(main, "辰光保湿乳");
		// The latest dialog is remembered so that the assertSame below can prove a sold-out
		// product opens no new spec dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		click(soldOut, R.id.add_into_scart);
		assertEquals("该商品已售罄", toast());
		assertSame(before, ShadowDialog.getLatestDialog());
		// There are two entries: the tee, and the cleanser that buy-now left in the cart. The
		// sold-out goods added nothing.
		assertEquals(2, cart().size());
	}

	/** Job 18 as a guest: the page's buttons wait for its data; logging in from the picker lets the same picker add to the cart. */
	@Test
	public void guestPicksSpecLogsInAndAddsToCart() throws Exception {
		// The "user" preferences are cleared so the app launches into the login choice screen,
		// whose trial entry goes in as a guest.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
		LoginSelectActivity start = (LoginSelectActivity) fromLauncher();
		click(start, R.id.tv_trial);
		MainActivity main = next(start, MainActivity.class);
		click(main, R.id.home);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.noScrollgridview_today_se);
		waitUntil(() -> grid.getCount() > 0);
		// The grid is loaded first and the server is stopped only afterwards, so the failing load
		// is the product page's own.
		StubServer.stop();
		grid.performItemClick(null, 0, 0);
		CommodityDetailsActivity offline = next(main, CommodityDetailsActivity.class);
		waitUntil(() -> "网络错误".equals(toast()));
		// After the reset, getLatestDialog stays null until a new dialog opens. That lets the null
		// check below catch any dialog the four buttons might open on a page without data.
		ShadowDialog.reset();
		for (int id : new int[] { R.id.share_commodiy, R.id.tv_shop, R.id.add_into_scart, R.id.shopping_rnow }) {
			click(offline, id);
		}
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(offline).getNextStartedActivity());
		StubServer.start();

		// With the server back, a new account is registered here but not logged in. Its phone
		// number is kept for logging in from the picker.
		String phone = signUp();
		CommodityDetailsActivity tee = openGoods(main, "星辰印花T恤");
		click(tee, R.id.add_into_scart);
		Dialog label = ShadowDialog.getLatestDialog();
		// As a guest, confirming the spec opens the login screen instead of adding to the cart.
		label.findViewById(R.id.iv_determine).performClick();
		logIn(next(tee, LoginSelectActivity.class), phone);
		// The reset clears any old success toast, so the wait only passes on this add's answer.
		ShadowToast.reset();
		// The same dialog, still held from before the login, now adds to the cart for the
		// logged-in user.
		label.findViewById(R.id.iv_determine).performClick();
		waitUntil(() -> "加入购车成功".equals(toast()));
		assertEquals(1, cart().size());
	}

	/**
	 * Cart totals follow the check boxes, and edit mode's quantity buttons write through to the
	 * server. Deletion removes the checked rows, and checkout needs at least one checked row.
	 */
	@Test
	public void managesTheCart() throws Exception {
		MainActivity main = logIn(signUp());
		addToCart(main, "星辰印花T恤");
		addToCart(main, "辰光洁面乳");
		click(main, R.id.my);
		click(main, R.id.icon_shopping_cart);
		ShoppingCartActivity cart = next(main, ShoppingCartActivity.class);
		AdapterView<?> list = (AdapterView<?>) cart.findViewById(R.id.listView);
		waitUntil(() -> list.getCount() == 2);
		// Both rows start checked: 128 for the tee plus 89 for the cleanser gives 217 over 2
		// items.
		assertEquals("￥217.0 结算(2)", text(cart, R.id.tv_priva) + " " + text(cart, R.id.tv_shulian));

		// Unchecking row 1, the cleanser, leaves 217 - 89 = 128 over one item. The server also
		// records that entry as not checked.
		tap(row(list, 1).findViewById(R.id.cb_the_default));
		waitUntil(() -> (text(cart, R.id.tv_priva) + " " + text(cart, R.id.tv_shulian)).equals("￥128.0 结算(1)"));
		waitUntil(() -> "no".equals(cart().get(1).getIs_checked()));

		click(cart, R.id.ll_bianji);
		assertEquals("完成", text(cart, R.id.tv_bianji));
		// In edit mode the plus on row 0 raises the tee to 2 on the server. Two minus taps then
		// take it back to 1, and the second tap toasts at the floor.
		tap(row(list, 0).findViewById(R.id.bt_jiao));
		waitUntil(() -> "2".equals(cart().get(0).getGoods_number()));
		tap(row(list, 0).findViewById(R.id.bt_jian));
		tap(row(list, 0).findViewById(R.id.bt_jian));
		assertEquals("不能小于1！", toast());
		waitUntil(() -> "1".equals(cart().get(0).getGoods_number()));

		// The current adapter is kept so the wait below can tell a reloaded list from the old one.
		Object shown = list.getAdapter();
		// Delete removes the checked rows. The tee is checked and the cleanser is not, so only the
		// cleanser remains on the server.
		click(cart, R.id.ll_shuanc);
		waitUntil(() -> cart().size() == 1);
		assertEquals("辰光洁面乳", cart().get(0).getGoods_name());
		waitUntil(() -> list.getAdapter() != shown && list.getCount() == 1); // the cart reloaded after the deletion, before the next tap
		assertEquals("完成", text(cart, R.id.tv_bianji));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_shul).getVisibility()); // the reloaded rows keep the edit mode

		// Leaving edit mode hides the quantity controls on the reloaded rows again.
		click(cart, R.id.ll_bianji);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_shul).getVisibility());
		// The only remaining row is unchecked, so checkout starts nothing.
		click(cart, R.id.ll_jeisuan);
		assertNull(shadowOf(cart).getNextStartedActivity());
		// Checking the cleanser shows its 89 over one item, and checkout then opens the order
		// page.
		tap(row(list, 0).findViewById(R.id.cb_the_default));
		waitUntil(() -> (text(cart, R.id.tv_priva) + " " + text(cart, R.id.tv_shulian)).equals("￥89.0 结算(1)"));
		click(cart, R.id.ll_jeisuan);
		assertEquals("0", next(cart, ShoppingCartOrderActivity.class).getIntent().getStringExtra("shopIndex"));
	}

	/**
	 * Two addresses are saved first, 王小明 as the default and 李雷 not, so the order page starts on
	 * 王小明. The test then switches the default, applies one coupon by code and by pick, and submits
	 * the order.
	 */
	@Test
	public void checksOutIntoAnOrderWithAddressCouponAndPayment() throws Exception {
		MainActivity main = logIn(signUp());
		addToCart(main, "星辰印花T恤");
		addToCart(main, "辰光洁面乳");
		MallApi api = new MallApi();
		Reply address = new Reply();
		api.setOnUpdateAndSaveListener(address);
		// Each save is awaited before the next call replaces the listener, so each answer is
		// checked by its own Reply.
		api.getUpdateAndSave("", "王小明", "1", "2", "52", "500", "东四大街1号", "", "13900001111", "yes");
		address.await();
		Reply other = new Reply();
		api.setOnUpdateAndSaveListener(other);
		api.getUpdateAndSave("", "李雷", "1", "6", "76", "692", "天河路2号", "", "13900002222", "no");
		other.await();

		click(main, R.id.my);
		click(main, R.id.icon_shopping_cart);
		ShoppingCartActivity cart = next(main, ShoppingCartActivity.class);
		waitUntil(() -> ((AdapterView<?>) cart.findViewById(R.id.listView)).getCount() == 2);
		click(cart, R.id.ll_jeisuan);
		ShoppingCartOrderActivity order = next(cart, ShoppingCartOrderActivity.class);
		// The total waits on the load and covers both checked items: 128 + 89 = 217.
		waitUntil(() -> text(order, R.id.tv_total).equals("￥217.00"));
		assertEquals("王小明  13900001111", text(order, R.id.tv_consignee));
		assertEquals(2, ((AdapterView<?>) order.findViewById(R.id.lv_goods)).getCount());
		click(order, R.id.ll_address);
		// Row 1 of the address list is 李雷. Tapping its default marker sends the change to the
		// server before the list is closed.
		tap(row((AdapterView<?>) order.findViewById(R.id.lv_address), 1).findViewById(R.id.ll_default));
		settle(500); // the new default reaches the stand-in
		click(order, R.id.tv_address_done);
		waitUntil(() -> text(order, R.id.tv_consignee).equals("李雷  13900002222"));
		assertEquals("广东 广州 天河区 天河路2号", text(order, R.id.tv_address_detail));

		click(order, R.id.ll_bonus);
		StarSecuritiesActivity typed = next(order, StarSecuritiesActivity.class);
		type(typed, R.id.et_textbox, "XW20100"); // a valid code, while no coupon is listed
		click(typed, R.id.tv_submit);
		// Submitting a valid code finishes the coupon screen, with the coupon's id in the result
		// intent.
		waitUntil(() -> typed.isFinishing());
		assertEquals("2", shadowOf(typed).getResultIntent().getStringExtra("red_envelope_id"));
		// Robolectric does not deliver the result by itself, so the order page is handed it by
		// hand, and that fills the coupon line.
		shadowOf(order).receiveResult(typed.getIntent(), shadowOf(typed).getResultCode(), shadowOf(typed).getResultIntent());
		assertEquals("星劵20元 ￥20.00", text(order, R.id.tv_bonus));

		// Opened again, the screen now lists the redeemed coupon. An empty code is refused, and
		// picking the coupon's row returns the same id.
		click(order, R.id.ll_bonus);
		StarSecuritiesActivity securities = next(order, StarSecuritiesActivity.class);
		ListView coupons = ((PullToRefreshListView) securities.findViewById(R.id.listView)).getRefreshableView();
		waitUntil(() -> coupons.getCount() == 2); // the pull header and one coupon
		click(securities, R.id.tv_submit);
		assertEquals("请输入星劵兑换码！", toast());
		// Position 1 is the coupon because position 0 is the pull header.
		coupons.performItemClick(row(coupons, 1), 1, 1);
		waitUntil(() -> securities.isFinishing());
		Intent chosen = shadowOf(securities).getResultIntent();
		assertEquals("2", chosen.getStringExtra("red_envelope_id"));
		shadowOf(order).receiveResult(securities.getIntent(), shadowOf(securities).getResultCode(), chosen);
		assertEquals("星劵20元 ￥20.00", text(order, R.id.tv_bonus));
		// The coupon comes off the total: 217 - 20 = 197.
		waitUntil(() -> text(order, R.id.tv_total).equals("￥197.00"));

		// Submitting creates the order unpaid and opens my orders on tab 1, where the order is
		// listed with both items at 197. The order also empties the cart.
		click(order, R.id.tv_submit);
		waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		assertEquals("订单未支付", toast());
		MyOrderActivity orders = next(order, MyOrderActivity.class);
		assertEquals(1, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
		waitUntil(() -> texts(OrderJobsTest.tab(orders, 1)).contains("共2件商品 合计：197.00元"));
		assertTrue(cart().isEmpty());
	}

	/**
	 * Of the three saved addresses the later "yes" wins, so 李雷 is the default. The marker must
	 * stay on 李雷 when a row above it is deleted and when a change of default fails.
	 */
	@Test
	public void keepsTheDefaultAddressThroughADeletionAndAFailedChange() throws Exception {
		MainActivity main = logIn(signUp());
		addToCart(main, "辰光洁面乳");
		MallApi api = new MallApi();
		String[][] saved = { { "王小明", "yes" }, { "李雷", "yes" }, { "韩梅梅", "no" } };
		for (String[] a : saved) {
			Reply reply = new Reply();
			api.setOnUpdateAndSaveListener(reply);
			// Each save is awaited before the listener is replaced, so the three are stored in
			// this order.
			api.getUpdateAndSave("", a[0], "1", "2", "52", "500", "东四大街1号", "", "13900001111", a[1]);
			reply.await();
		}
		click(main, R.id.my);
		click(main, R.id.icon_shopping_cart);
		ShoppingCartActivity cart = next(main, ShoppingCartActivity.class);
		waitUntil(() -> ((AdapterView<?>) cart.findViewById(R.id.listView)).getCount() == 1);
		click(cart, R.id.ll_jeisuan);
		ShoppingCartOrderActivity order = next(cart, ShoppingCartOrderActivity.class);
		// The order page shows the default address, which proves which save won before the list is
		// read.
		waitUntil(() -> text(order, R.id.tv_consignee).startsWith("李雷"));
		click(order, R.id.ll_address);
		AdapterView<?> list = (AdapterView<?>) order.findViewById(R.id.lv_address);
		assertEquals(Arrays.asList(false, true, false), defaults(list));

		// the address above the default is deleted: the default stays on 李雷
		tap(row(list, 0).findViewById(R.id.tv_delete));
		((MyDialog) ShadowDialog.getLatestDialog()).suretv.performClick();
		// After the deletion the list has two rows, and 李雷 has moved up to row 0.
		waitUntil(() -> list.getCount() == 2);
		assertEquals(Arrays.asList(true, false), defaults(list));

		// clearing the default fails on the network: the marker goes back to 李雷, not to 韩梅梅
		StubServer.stop();
		// The tap on the default row's marker is made with the server stopped. The marker may
		// clear while the call is pending, so the wait is for some row to be marked again.
		try {
			tap(row(list, 0).findViewById(R.id.ll_default));
			waitUntil(() -> defaults(list).contains(true));
			assertEquals(Arrays.asList(true, false), defaults(list));
		} finally {
			// The server is restarted even when an assertion fails, so later tests are not left
			// without it.
			StubServer.start();
		}
	}

	/**
	 * Reads each row's default marker as its selected state, in list order, laying the rows out
	 * through row().
	 */
	private static List<Boolean> defaults(AdapterView<?> list) {
		List<Boolean> marked = new ArrayList<Boolean>();
		for (int i = 0; i < list.getCount(); i++) {
			marked.add(row(list, i).findViewById(R.id.iv_address_default).isSelected());
		}
		return marked;
	}

	/** Taps a goods tile of the home page's new-goods grid and waits for the product page to load. */
	static CommodityDetailsActivity openGoods(MainActivity main, String name) throws Exception {
		// The home tab is selected first, so the grid is present even when another tab was
		// showing.
		click(main, R.id.home);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.noScrollgridview_today_se);
		waitUntil(() -> grid.getCount() > 0);
		for (int i = 0; i < grid.getCount(); i++) {
			// Goods are matched by name from the adapter's data, not from the tile views, so the
			// tiles need not be laid out.
			if (((IndexGoodsList) grid.getItemAtPosition(i)).getGoods_name().equals(name)) {
				grid.performItemClick(null, i, i);
				CommodityDetailsActivity goods = next(main, CommodityDetailsActivity.class);
				// The name appearing marks the load of the details. The short settle lets the
				// page's other answers arrive before its buttons are used.
				waitUntil(() -> text(goods, R.id.goods_name).equals(name));
				settle(200);
				return goods;
			}
		}
		// Reached only when no tile on the grid carries the name.
		throw new AssertionError("no goods " + name);
	}

	/** Adds a product to the cart through its page, with the first spec values and quantity 1. */
	static void addToCart(MainActivity main, String name) throws Exception {
		CommodityDetailsActivity goods = openGoods(main, name);
		click(goods, R.id.add_into_scart);
		// The reset happens after the dialog opens and before the confirm, so an earlier add's
		// success toast cannot satisfy the wait.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_determine).performClick();
		waitUntil(() -> "加入购车成功".equals(toast()));
		goods.finish();
	}

	/**
	 * Clicks the view and then runs everything queued on the main looper, so work the click posts
	 * is done before the test goes on.
	 */
	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A list row as the user sees it, after the list has been laid out. */
	static View row(AdapterView<?> list, int position) {
		// Measuring and laying out at 1080 × 6000 pixels makes the list create its child views,
		// with the tall height covering many rows. The child index is the position minus the first
		// visible position, so position 5 in a list scrolled to position 3 is child 2.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 6000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Chooses a value in one of the spec dialog's grids by position, with a null view, going
	 * through the grid's item listener.
	 */
	static void pick(Dialog dialog, int grid, int position) {
		AdapterView<?> view = (AdapterView<?>) dialog.findViewById(grid);
		view.performItemClick(null, position, position);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the collected goods' names straight from the server, from the list inside the answer's
	 * first element, in the order the server gives them.
	 */
	static List<String> collected() throws Exception {
		MallApi api = new MallApi();
		Answer<CollectList> answer = new Answer<CollectList>();
		api.setOnGetCollectListener(answer);
		api.getCollectList(1);
		List<String> names = new ArrayList<String>();
		for (Collect c : answer.await().get(0).getList()) {
			names.add(c.getGoods_name());
		}
		return names;
	}

	/**
	 * Reads the cart from the server rather than from the screen, so tests can check what an
	 * action stored. The entries sit inside the answer's first element.
	 */
	static List<ShoppingCart> cart() throws Exception {
		MallApi api = new MallApi();
		Answer<ShoppingCartList> answer = new Answer<ShoppingCartList>();
		api.setOnGetShoppingCartListListener(answer);
		api.getShoppingCartList();
		return answer.await().get(0).getList();
	}

	/** The stand-in's answer to one of the app's calls that return no data. */
	static class Reply implements OnNoDataListener {
		/**
		 * Null until an answer arrives. It then holds the status from onData, or the ErrorCode's
		 * name after a failure.
		 */
		String status;

		@Override
		public void onData(String status, String errorno, String message) {
			this.status = status;
		}

		@Override
		public void onError(ErrorCode code) {
			status = code.name();
		}

		/**
		 * Waits for any answer, then requires status "0". A failed call therefore fails the test
		 * with the error name or the status in the message.
		 */
		void await() throws Exception {
			waitUntil(() -> status != null);
			assertEquals("0", status);
		}
	}

	/** What the stand-in answers to one of the app's list calls. */
	static class Answer<T> implements OnListListener<T> {
		/**
		 * Set together with status when the list answer arrives. It stays null after an error.
		 */
		List<T> data;
		String status;

		@Override
		public void onList(String status, List<T> data, String errorno, String message) {
			this.status = status;
			this.data = data;
		}

		@Override
		public void onError(ErrorCode code) {
			status = code.name();
		}

		/**
		 * The data is returned only once status "0" is seen; any other answer fails the assertion
		 * first.
		 */
		List<T> await() throws Exception {
			waitUntil(() -> status != null);
			assertEquals("0", status);
			return data;
		}
	}
}

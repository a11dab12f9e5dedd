/*
 * Drives the order side of the shop under Robolectric against StubServer: coupon redemption,
 * delivery addresses with the region picker, order tabs by status, logistics, and evaluations with
 * photos. placeOrder adds goods through the product page and then orders the whole cart through
 * MallApi. StubServer.markPaid then moves an order on to awaiting receipt. The order screen's four
 * tabs are fragment views read through tab() and their pull-to-refresh lists through list(), where
 * position 0 is the pull header and orders start at position 1. Child screens' results are handed
 * back by hand with receiveResult, and backTo replays a screen's return to the front so its reload
 * callbacks run.
 */
package com.quabenia.starnetapp.jobs;

import static com.quabenia.starnetapp.jobs.MallJobsTest.addToCart;
import static com.quabenia.starnetapp.jobs.MallJobsTest.openGoods;
import static com.quabenia.starnetapp.jobs.MallJobsTest.row;
import static com.quabenia.starnetapp.jobs.MallJobsTest.tap;
import static com.quabenia.starnetapp.jobs.MallJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenia.starnetapp.AppTestCase;
import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommentCountActivity;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.GoodsReceiptAddressActivity;
import com.quabenia.starnetapp.activity.GoodsReceiptAddressNewActivity;
import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.MyOrderActivity;
import com.quabenia.starnetapp.activity.MyStarJuanActivity;
import com.quabenia.starnetapp.activity.OrderDetailsActivity;
import com.quabenia.starnetapp.activity.OrderSingleEvaluationActivity;
import com.quabenia.starnetapp.activity.OrderViewLogisticsActivity;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.bean.AddOrder;
import com.quabenia.starnetapp.bean.MyAllOrder;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.jobs.MallJobsTest.Answer;
import com.quabenia.starnetapp.jobs.MallJobsTest.Reply;
import com.quabenia.starnetapp.multi_image_selector.MultiImageSelectorActivity;
import com.quabenia.starnetapp.stub.StubServer;
import com.quabenia.starnetapp.util.MyDialog;
import com.quabenia.starnetapp.util.Utils;
import com.quabenia.starnetapp.view.PullToRefreshListView;
import com.quabenia.starnetapp.view.PullToRefreshListView2;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.apache.http.cookie.Cookie;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 21-25: my coupons, delivery addresses, my orders, logistics, evaluating goods. */
public class OrderJobsTest extends AppTestCase {

	/**
	 * Redeeming on the not-used tab. An empty code and an invalid code are refused, and each valid
	 * code adds a coupon. The form hides after success, and the empty view goes once something is
	 * listed.
	 */
	@Test
	public void redeemsCouponCodes() throws Exception {
		MainActivity main = logIn(signUp());
		click(main, R.id.my);
		click(main, R.id.my_juan);
		MyStarJuanActivity coupons = next(main, MyStarJuanActivity.class);
		ViewPager pager = (ViewPager) coupons.findViewById(R.id.pager);
		// The not-used tab's view is held once, and every later wait reads this same view as the
		// redemptions refill it.
		View notUsed = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		// Nothing signals an empty load, so a fixed settle comes before the empty-view check.
		settle(300);
		assertEquals(View.VISIBLE, notUsed.findViewById(R.id.myjuan_empty).getVisibility());

		click(coupons, R.id.tv_exchange);
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.ll_editjuan).getVisibility());
		click(coupons, R.id.tv_submit);
		assertEquals("星劵兑换码不能为空！", toast());
		type(coupons, R.id.et_textbox, "XW00000");
		click(coupons, R.id.tv_submit);
		waitUntil(() -> "星劵无效".equals(toast()));
		type(coupons, R.id.et_textbox, "XW10000");
		click(coupons, R.id.tv_submit);
		waitUntil(() -> "添加成功！".equals(toast()));
		assertEquals(View.GONE, coupons.findViewById(R.id.ll_editjuan).getVisibility());
		waitUntil(() -> texts(notUsed).contains("星劵10元"));

		// The form is opened again for a second code. The first coupon must still be listed beside
		// the new one.
		click(coupons, R.id.tv_exchange);
		type(coupons, R.id.et_textbox, "XW05000");
		click(coupons, R.id.tv_submit);
		waitUntil(() -> texts(notUsed).contains("星劵5元"));
		assertTrue(texts(notUsed).contains("星劵10元"));
		assertEquals(View.GONE, notUsed.findViewById(R.id.myjuan_empty).getVisibility());
	}

	/**
	 * Adds two addresses through the form, edits one and deletes one. Along the way it checks the
	 * order of the form's validation and that the list reloads each time the screen comes back to
	 * the front.
	 */
	@Test
	public void managesDeliveryAddresses() throws Exception {
		MainActivity main = logIn(signUp());
		click(main, R.id.my);
		click(main, R.id.my_address);
		GoodsReceiptAddressActivity addresses = next(main, GoodsReceiptAddressActivity.class);
		AdapterView<?> list = (AdapterView<?>) addresses.findViewById(R.id.listView);
		settle(300);
		assertEquals(View.VISIBLE, addresses.findViewById(R.id.tv_empty).getVisibility());

		click(addresses, R.id.tv_add);
		GoodsReceiptAddressNewActivity form = next(addresses, GoodsReceiptAddressNewActivity.class);
		// Validation checks the name first, then the region, so the region message appears only
		// once the text fields are filled.
		click(form, R.id.ll_submit);
		assertEquals("收件人姓名不能为空！", toast());
		type(form, R.id.et_recipients_name, "李雷");
		type(form, R.id.et_phone, "13900002222");
		type(form, R.id.et_detailed_address, "天河路2号");
		click(form, R.id.ll_submit);
		assertEquals("所在地区不能为空！", toast());
		Dialog picker = openRegions(form);
		// Dragging the province wheel by one entry reloads the city and district wheels, whose
		// first entries become 广州 and 天河区.
		drag((ViewGroup) picker.findViewById(R.id.province), 1);
		waitUntil(() -> ((NumberPicker) ((ViewGroup) picker.findViewById(R.id.city)).getChildAt(0)).getDisplayedValues()[0].equals("广州"));
		waitUntil(() -> ((NumberPicker) ((ViewGroup) picker.findViewById(R.id.area)).getChildAt(0)).getDisplayedValues()[0].equals("天河区"));
		assertEquals(List.of("广州", "深圳"), List.of(((NumberPicker) ((ViewGroup) picker.findViewById(R.id.city)).getChildAt(0)).getDisplayedValues())); // each region once
		assertEquals(List.of("天河区"), List.of(((NumberPicker) ((ViewGroup) picker.findViewById(R.id.area)).getChildAt(0)).getDisplayedValues()));
		tap(picker.findViewById(R.id.sure));
		assertEquals("广东 广州 天河区", text(form, R.id.tv_address));
		click(form, R.id.ll_submit);
		// The form closes itself on save and its result code is checked, but the result is not
		// handed back; the list reload comes from backTo.
		waitUntil(() -> form.isFinishing());
		assertEquals(101, shadowOf(form).getResultCode());
		backTo(addresses);
		waitUntil(() -> texts(list).contains("广东 广州 天河区 天河路2号"));

		click(addresses, R.id.tv_add);
		GoodsReceiptAddressNewActivity second = next(addresses, GoodsReceiptAddressNewActivity.class);
		type(second, R.id.et_recipients_name, "韩梅梅");
		type(second, R.id.et_phone, "13900003333");
		type(second, R.id.et_detailed_address, "东四大街3号");
		// Confirming the picker without a drag takes each wheel's first entry, which the list
		// later shows as 北京 北京 东城区.
		tap(openRegions(second).findViewById(R.id.sure));
		click(second, R.id.ll_submit);
		waitUntil(() -> second.isFinishing());
		backTo(addresses);
		waitUntil(() -> texts(list).contains("北京 北京 东城区 东四大街3号"));
		assertEquals(2, list.getCount());

		// Row 1 is the second address. Its edit button opens the same form under the edit title,
		// and only the name is changed.
		tap(row(list, 1).findViewById(R.id.tv_edit));
		GoodsReceiptAddressNewActivity edit = next(addresses, GoodsReceiptAddressNewActivity.class);
		assertEquals("修改地址", text(edit, R.id.tv_title));
		type(edit, R.id.et_recipients_name, "韩梅");
		click(edit, R.id.ll_submit);
		waitUntil(() -> edit.isFinishing());
		backTo(addresses);
		waitUntil(() -> texts(list).contains("韩梅"));

		// Deleting row 0, the first address, asks for confirmation in a MyDialog. Afterwards only
		// the second address remains.
		tap(row(list, 0).findViewById(R.id.tv_delete));
		tap(((MyDialog) ShadowDialog.getLatestDialog()).suretv);
		waitUntil(() -> list.getCount() == 1);
		// Coming to the front once more must reload the same single address, and must not bring
		// back the deleted one.
		backTo(addresses);
		settle(300);
		assertEquals(1, list.getCount());
		assertTrue(texts(list).contains("北京 北京 东城区 东四大街3号"));
	}

	/** Job 22: a city without districts (东莞 here) is picked with an empty district. */
	@Test
	public void picksACityWithoutDistricts() throws Exception {
		MainActivity main = logIn(signUp());
		// A city with no child regions is written straight into the app's region database, so the
		// province drag below lists it as a third city.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(main.getFilesDir().getAbsolutePath() + "istar_mall.sqlite", null);
		db.execSQL("INSERT INTO ecs_region (region_id, parent_id, region_name, region_type) VALUES (?, ?, ?, ?)", new Object[] { 78, 6, "东莞", 2 });
		db.close();
		click(main, R.id.my);
		click(main, R.id.my_address);
		GoodsReceiptAddressActivity addresses = next(main, GoodsReceiptAddressActivity.class);
		click(addresses, R.id.tv_add);
		GoodsReceiptAddressNewActivity form = next(addresses, GoodsReceiptAddressNewActivity.class);
		Dialog picker = openRegions(form);
		ViewGroup city = (ViewGroup) picker.findViewById(R.id.city), area = (ViewGroup) picker.findViewById(R.id.area);
		drag((ViewGroup) picker.findViewById(R.id.province), 1);
		waitUntil(() -> List.of(((NumberPicker) city.getChildAt(0)).getDisplayedValues()).equals(List.of("广州", "深圳", "东莞")));
		// The city wheel's values have changed, so the dialog is measured and laid out again
		// before drag() reads the wheel's size.
		View root = picker.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 1080, root.getMeasuredHeight());
		// Two entries along the city wheel is 东莞. With no districts, the area column loses its
		// wheel and the address ends with an empty district, hence the trailing space.
		drag(city, 2);
		waitUntil(() -> area.getChildCount() == 0);
		tap(picker.findViewById(R.id.sure));
		assertEquals("广东 东莞 ", text(form, R.id.tv_address));
	}

	/**
	 * The tee's order stays unpaid and the earrings' order is marked paid, so each tab has a known
	 * order. The test walks one order through cancellation and the other through receipt,
	 * evaluation and deletion, checking each row's buttons on the way.
	 */
	@Test
	public void managesOrdersByStatus() throws Exception {
		MainActivity main = logIn(signUp());
		placeOrder(main, "星辰印花T恤");
		String earrings = placeOrder(main, "雅饰星月耳钉");
		assertTrue(StubServer.markPaid(earrings));
		click(main, R.id.my);
		click(main, R.id.my_order);
		MyOrderActivity orders = next(main, MyOrderActivity.class);
		// All four tab views are fetched up front, then read as their tabs are clicked.
		View all = tab(orders, 0), toPay = tab(orders, 1), toReceive = tab(orders, 2), toEvaluate = tab(orders, 3);
		waitUntil(() -> texts(all).containsAll(List.of("共1件商品 合计：128.00元", "共1件商品 合计：69.00元")));

		click(orders, R.id.tv_to_be_paid);
		waitUntil(() -> texts(toPay).contains("共1件商品 合计：128.00元"));
		// Position 1 is the first order, under the pull header. An unpaid order offers cancel on
		// the left and pay on the right.
		assertEquals(List.of("取消订单", "付款"), actions(toPay, 1));
		// The left button is cancel, and confirming it in the dialog removes the order from the
		// to-pay tab.
		tap(row(list(toPay), 1).findViewById(R.id.tv_left));
		MyDialog confirm = (MyDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定取消订单吗？"));
		tap(confirm.suretv);
		waitUntil(() -> !texts(toPay).contains("共1件商品 合计：128.00元"));

		click(orders, R.id.tv_to_be_received);
		waitUntil(() -> texts(toReceive).contains("共1件商品 合计：69.00元"));
		assertEquals(List.of("查看物流", "确认收货"), actions(toReceive, 1));

		click(orders, R.id.tv_all_order);
		// A pull-down refresh of the all tab brings in the cancellation.
		pullDown(all);
		waitUntil(() -> texts(all).contains("已取消"));
		// The newer order, the earrings, is row 1. Awaiting receipt, it shows logistics and
		// confirm receipt.
		assertEquals(List.of("查看物流", "确认收货"), actions(all, 1));
		OrderDetailsActivity details = details(orders, all);
		waitUntil(() -> text(details, R.id.tv_state).equals("待收货"));
		assertEquals("订单号：" + earrings, text(details, R.id.tv_order_sn));
		click(details, R.id.tv_receiving);
		tap(((MyDialog) ShadowDialog.getLatestDialog()).suretv);
		waitUntil(() -> text(details, R.id.tv_state).equals("待评价"));
		// The details screen's result is handed back by hand, and the all tab then reloads so that
		// row 1 offers only evaluation.
		shadowOf(orders).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
		waitUntil(() -> actions(all, 1).equals(List.of("评价")));

		click(orders, R.id.tv_to_be_evaluated);
		pullDown(toEvaluate);
		waitUntil(() -> texts(toEvaluate).contains("共1件商品 合计：69.00元"));
		assertEquals(List.of("评价"), actions(toEvaluate, 1));

		click(orders, R.id.tv_all_order);
		// The right button on row 1 opens the evaluation screen from the orders screen. Evaluating
		// its single item leaves only the delete button.
		tap(row(list(all), 1).findViewById(R.id.tv_right));
		evaluateTheRest(orders);
		waitUntil(() -> actions(all, 1).equals(List.of("删除订单")));
		// Row 2 is the cancelled tee order. Its right button deletes it after confirmation, which
		// leaves one order on the server.
		tap(row(list(all), 2).findViewById(R.id.tv_right));
		tap(((MyDialog) ShadowDialog.getLatestDialog()).suretv);
		waitUntil(() -> !texts(all).contains("共1件商品 合计：128.00元"));
		assertEquals(1, myOrders().size());
		// Details can delete a completed order too, and the finished screen's result reloads the
		// tab without it.
		OrderDetailsActivity done = details(orders, all);
		waitUntil(() -> text(done, R.id.tv_state).equals("已完成"));
		click(done, R.id.tv_delete);
		tap(((MyDialog) ShadowDialog.getLatestDialog()).suretv);
		waitUntil(() -> done.isFinishing());
		shadowOf(orders).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), null);
		waitUntil(() -> !texts(all).contains("共1件商品 合计：69.00元"));
	}

	@Test
	public void orderTabsReloadTheirFirstPageAfterDetails() throws Exception {
		MainActivity main = logIn(signUp());
		placeOrder(main, "星辰印花T恤");
		assertTrue(StubServer.markPaid(placeOrder(main, "雅饰星月耳钉")));
		click(main, R.id.my);
		click(main, R.id.my_order);
		MyOrderActivity orders = next(main, MyOrderActivity.class);
		View toPay = tab(orders, 1), toReceive = tab(orders, 2);

		// after a pull-up for more (there is none), the order cancelled in its details leaves the tab
		click(orders, R.id.tv_to_be_paid);
		waitUntil(() -> list(toPay).getCount() == 2);
		// The pull-up finds no second page. A result from details must still reload the first
		// page, so the cancelled order leaves the tab.
		pullUp(toPay);
		OrderDetailsActivity cancelled = details(orders, toPay);
		waitUntil(() -> text(cancelled, R.id.tv_state).equals("待付款"));
		click(cancelled, R.id.tv_cancel);
		tap(((MyDialog) ShadowDialog.getLatestDialog()).suretv);
		waitUntil(() -> text(cancelled, R.id.tv_state).equals("已取消"));
		shadowOf(orders).receiveResult(cancelled.getIntent(), shadowOf(cancelled).getResultCode(), null);
		// A count of 1 is the pull header alone.
		waitUntil(() -> list(toPay).getCount() == 1);

		click(orders, R.id.tv_to_be_received);
		// The earrings order and the header. Here a confirmed receipt must move the order off the
		// tab after the same pull-up.
		waitUntil(() -> list(toReceive).getCount() == 2);
		pullUp(toReceive);
		OrderDetailsActivity received = details(orders, toReceive);
		waitUntil(() -> text(received, R.id.tv_state).equals("待收货"));
		click(received, R.id.tv_receiving);
		tap(((MyDialog) ShadowDialog.getLatestDialog()).suretv);
		waitUntil(() -> text(received, R.id.tv_state).equals("待评价"));
		shadowOf(orders).receiveResult(received.getIntent(), shadowOf(received).getResultCode(), null);
		waitUntil(() -> list(toReceive).getCount() == 1);
	}

	@Test
	public void loadsTheNextOrdersAgainAfterAFailedPull() throws Exception {
		MainActivity main = logIn(signUp());
		placeOrder(main, "辰光洁面乳");
		MallApi api = new MallApi();
		for (int i = 0; i < 20; i++) { // 21 orders, one more than a page
			Reply added = new Reply();
			api.setOnShoppingCartListener(added);
			api.getShoppingCart2("3", "301", "311", "1", "0"); // 辰光洁面乳, 100ml, 清新
			added.await();
			Answer<AddOrder> order = new Answer<AddOrder>();
			api.setOnGetAddOrderListener(order);
			// Orders the cart that the call above just filled, so each round adds exactly one
			// order.
			api.getAddOrder("1", "", "0", "", "0", "1", "");
			order.await();
		}
		click(main, R.id.my);
		click(main, R.id.my_order);
		MyOrderActivity orders = next(main, MyOrderActivity.class);
		View all = tab(orders, 0);
		// Twenty orders plus the pull header make 21 rows, because a page holds 20 of the 21
		// orders.
		waitUntil(() -> list(all).getCount() == 21);
		settle(300);

		// The session cookies are saved and restored around the first pull, so the second pull
		// runs inside the session again.
		List<Cookie> session = Utils.getCookies();
		Utils.setCookies(null); // the session has run out, so the next page is refused
		pullUp(all);
		Utils.setCookies(session);
		pullUp(all);
		// The second pull must ask for the same next page after the failed one: 21 rows plus the
		// last order make 22.
		assertEquals(22, list(all).getCount());
	}

	@Test
	public void tracksTheDeliveryOfOrders() throws Exception {
		MainActivity main = logIn(signUp());
		assertTrue(StubServer.markPaid(placeOrder(main, "星辰印花T恤")));
		addToCart(main, "辰光洁面乳");
		assertTrue(StubServer.markPaid(placeOrder(main, "雅饰编织手链")));
		click(main, R.id.my);
		click(main, R.id.ll_tobe_received);
		MyOrderActivity orders = next(main, MyOrderActivity.class);
		View toReceive = tab(orders, 2);
		// Entering from the to-receive shortcut opens the order screen on tab 2.
		assertEquals(2, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
		// Two paid orders plus the pull header.
		waitUntil(() -> list(toReceive).getCount() == 3);

		// Newest order first. The bracelet order also carries the cleanser left in the cart, so it
		// lists two items at 138.00 and names the cleanser's shop. The tee order follows.
		String[][] shown = { { "辰光美妆", "辰光洁面乳", "共2件商品 合计：138.00元" }, { "星辰衣橱", "星辰印花T恤", "共1件商品 合计：128.00元" } };
		for (int i = 0; i < shown.length; i++) {
			assertEquals("查看物流", actions(toReceive, i + 1).get(0));
			tap(row(list(toReceive), i + 1).findViewById(R.id.tv_left));
			OrderViewLogisticsActivity logistics = next(orders, OrderViewLogisticsActivity.class);
			assertEquals(shown[i][0], text(logistics, R.id.nickname));
			assertEquals(shown[i][1], text(logistics, R.id.goodsname));
			assertEquals(shown[i][2], text(logistics, R.id.tv_sum));
			assertEquals(5, ((AdapterView<?>) logistics.findViewById(R.id.listView_star_order_logisti)).getCount());
		}
	}

	@Test
	public void evaluatesBoughtGoodsWithPhotos() throws Exception {
		// Registers Photos under the "media" authority, which MediaStore's URIs use, so image
		// queries made through the content resolver reach it.
		Robolectric.buildContentProvider(Photos.class).create("media");
		ContentValues photo = new ContentValues();
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			try (FileOutputStream out = new FileOutputStream(file)) {
				// Small real JPEG files are written, so the stored paths point at actual image
				// files.
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			photo.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			// Each insert puts its path first, so b.jpg ends up listed before a.jpg.
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		}
		MainActivity main = logIn(signUp());
		addToCart(main, "星辰印花T恤");
		// The tee is left in the cart, so the earrings order holds both goods and the evaluation
		// lists two items.
		String order = placeOrder(main, "雅饰星月耳钉");
		assertTrue(StubServer.markPaid(order));
		MallApi api = new MallApi();
		Reply received = new Reply();
		api.setOnReceivingListener(received);
		// Receipt is confirmed through the API, so the order starts out on the to-evaluate tab.
		api.getReceiving(myOrders().get(0).getOrder_id());
		received.await();

		click(main, R.id.my);
		click(main, R.id.ll_tobe_evaluated);
		MyOrderActivity orders = next(main, MyOrderActivity.class);
		View toEvaluate = tab(orders, 3);
		waitUntil(() -> list(toEvaluate).getCount() == 2);
		pullUp(toEvaluate); // there is no second page
		// The order row's right button opens the evaluation screen.
		tap(row(list(toEvaluate), 1).findViewById(R.id.tv_right));
		OrderSingleEvaluationActivity evaluation = next(orders, OrderSingleEvaluationActivity.class);
		AdapterView<?> items = (AdapterView<?>) evaluation.findViewById(R.id.listView);
		waitUntil(() -> items.getCount() == 2);
		View tee = row(items, 0);
		assertEquals("星辰印花T恤", ((TextView) tee.findViewById(R.id.goods_name)).getText().toString());
		tap(tee.findViewById(R.id.tv_release));
		assertEquals("评论内容不能为空", toast());

		((TextView) tee.findViewById(R.id.et_textbox)).setText("印花很清楚，尺码正好。");
		// Tapping the first tile of the photo strip opens the multi-image selector.
		AdapterView<?> strip = (AdapterView<?>) tee.findViewById(R.id.hListView);
		strip.performItemClick(null, 0, 0);
		MultiImageSelectorActivity selector = next(evaluation, MultiImageSelectorActivity.class);
		AdapterView<?> grid = (AdapterView<?>) selector.findViewById(R.id.grid);
		assertEquals(3, grid.getCount()); // the camera and the two photos
		// Positions 1 and 2 are the two photos, because position 0 is the camera tile.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		click(selector, R.id.commit);
		// The selector's result is handed to the evaluation screen by hand, and backTo lets that
		// screen redraw. The row is fetched again because its old view may have been replaced.
		shadowOf(evaluation).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		backTo(evaluation);
		tee = row(items, 0);
		assertEquals(3, ((AdapterView<?>) tee.findViewById(R.id.hListView)).getAdapter().getCount()); // two photos and the add tile
		tap(tee.findViewById(R.id.tv_release));
		waitUntil(() -> evaluation.isFinishing());
		assertEquals("发布成功", toast());
		// Releasing the review finishes the screen with result 400. The orders screen is given
		// that result, and a new item object at position 1 shows that the tab reloaded.
		assertEquals(400, shadowOf(evaluation).getResultCode());
		Object shown = list(toEvaluate).getItemAtPosition(1);
		shadowOf(orders).receiveResult(evaluation.getIntent(), 400, null);
		waitUntil(() -> list(toEvaluate).getItemAtPosition(1) != shown);
		// The order stays awaiting evaluation until its other item, the earrings, is reviewed from
		// the order's details.
		OrderDetailsActivity details = details(orders, toEvaluate);
		waitUntil(() -> text(details, R.id.tv_state).equals("待评价"));
		click(details, R.id.tv_evaluate);
		evaluateTheRest(details);
		waitUntil(() -> text(details, R.id.tv_state).equals("已完成"));
		shadowOf(orders).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
		// The completed order leaves the tab, which leaves only the pull header.
		waitUntil(() -> list(toEvaluate).getCount() == 1);

		// The posted review must appear on the product's review list with both photos attached.
		CommodityDetailsActivity goods = openGoods(main, "星辰印花T恤");
		click(goods, R.id.ll_comment);
		CommentCountActivity reviews = next(goods, CommentCountActivity.class);
		AdapterView<?> list = ((PullToRefreshListView2) reviews.findViewById(R.id.listView)).getRefreshableView();
		waitUntil(() -> texts(reviews.findViewById(R.id.listView)).contains("印花很清楚，尺码正好。"));
		// Only a StarTrail item carrying the posted text counts. The method returns as soon as one
		// is found, so the error below means the review is absent.
		for (int i = 0; i < list.getCount(); i++) {
			Object review = list.getItemAtPosition(i);
			if (review instanceof StarTrail && ((StarTrail) review).getContent().equals("印花很清楚，尺码正好。")) {
				assertEquals(2, ((StarTrail) review).getImage_list().size());
				return;
			}
		}
		throw new AssertionError("the review is not listed");
	}

	/** The screen comes to the front again when the one it started closes. */
	static void backTo(Activity activity) {
		// Reads the activity's Instrumentation by reflection and calls restart, start and resume
		// in the order Android uses when a screen returns to the front. It then runs the queued
		// main-thread work, so reloads made in those callbacks are finished.
		Instrumentation instrumentation = (Instrumentation) ReflectionHelpers.getField(activity, "mInstrumentation");
		instrumentation.callActivityOnRestart(activity);
		instrumentation.callActivityOnStart(activity);
		instrumentation.callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Buys one product: into the cart through its page, then an order from the cart (with an address) through the app's API. */
	static String placeOrder(MainActivity main, String goods) throws Exception {
		addToCart(main, goods);
		MallApi api = new MallApi();
		Reply address = new Reply();
		api.setOnUpdateAndSaveListener(address);
		// A default address is saved on every call so the order has an address. The order covers
		// everything in the cart, including goods added before this call.
		api.getUpdateAndSave("", "王小明", "1", "2", "52", "500", "东四大街1号", "", "13900001111", "yes");
		address.await();
		Answer<AddOrder> order = new Answer<AddOrder>();
		api.setOnGetAddOrderListener(order);
		api.getAddOrder("1", "", "0", "", "0", "1", "");
		// The order number comes from the answer's first element, and it is the value
		// StubServer.markPaid takes.
		return order.await().get(0).getOrder_sn();
	}

	/** Opens the details of the first order a tab lists, through its goods row. */
	private static OrderDetailsActivity details(MyOrderActivity orders, View tab) {
		// An order row holds a nested list of shop groups, each with its own goods list. Tapping
		// the first goods row of the first group opens that order's details.
		AdapterView<?> brands = (AdapterView<?>) row(list(tab), 1).findViewById(R.id.listView);
		tap(row((AdapterView<?>) row(brands, 0).findViewById(R.id.listView), 0).findViewById(R.id.ll_add));
		return next(orders, OrderDetailsActivity.class);
	}

	/** Evaluates the one item left on the evaluation screen that {@code from} opened, and hands its answer back. */
	private static void evaluateTheRest(Activity from) throws Exception {
		OrderSingleEvaluationActivity evaluation = next(from, OrderSingleEvaluationActivity.class);
		AdapterView<?> items = (AdapterView<?>) evaluation.findViewById(R.id.listView);
		// Exactly one item must be waiting. Its text is set directly and released, and the
		// screen's result is then handed to the caller so the caller reloads.
		waitUntil(() -> items.getCount() == 1);
		((TextView) row(items, 0).findViewById(R.id.et_textbox)).setText("耳钉很精致。");
		tap(row(items, 0).findViewById(R.id.tv_release));
		waitUntil(() -> evaluation.isFinishing());
		shadowOf(from).receiveResult(evaluation.getIntent(), shadowOf(evaluation).getResultCode(), null);
	}

	static List<MyAllOrder> myOrders() throws Exception {
		MallApi api = new MallApi();
		Answer<MyAllOrder> answer = new Answer<MyAllOrder>();
		api.setOnGetMyAllOrderListener(answer);
		// Reads the orders straight from the server as the Answer's list, so tests can count what
		// deletions left.
		api.getMyAllOrderList("0", 1);
		return answer.await();
	}

	static View tab(MyOrderActivity orders, int index) {
		// Takes the fragment the pager adapter gives for the index and returns its view, so a tab
		// can be held and read while another tab is shown.
		return ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.pager)).getAdapter()).getItem(index).getView();
	}

	static ListView list(View tab) {
		// The inner ListView of the pull-to-refresh view. Its position 0 is the pull header.
		return ((PullToRefreshListView) tab.findViewById(R.id.listView)).getRefreshableView();
	}

	/** The action buttons an order row shows. */
	static List<String> actions(View tab, int position) {
		View row = row(list(tab), position);
		List<String> shown = new ArrayList<String>();
		// Checks the left button, then the right, and keeps only the visible ones, so a row with
		// one action gives a one-element list.
		for (int id : new int[] { R.id.tv_left, R.id.tv_right }) {
			if (row.findViewById(id).getVisibility() == View.VISIBLE) {
				shown.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return shown;
	}

	/** Pulls a list down from its top and lets go. */
	static void pullDown(View tab) {
		PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.listView);
		// Laying out the top row first gives the list a size and puts it at its top before the
		// gesture.
		row(pull.getRefreshableView(), 0);
		pull(pull, 10, 800);
	}

	/** Scrolls a list to its end, pulls it up, lets go and waits for the answer. */
	static void pullUp(View tab) throws Exception {
		PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.listView);
		ListView list = pull.getRefreshableView();
		// Selecting the last position and laying out brings the list to its end, where a pull up
		// asks for more.
		list.setSelection(list.getCount() - 1);
		row(list, list.getCount() - 1);
		pull(pull, 800, 10);
		// The loading text must appear, which proves the pull was taken. The wait then lasts until
		// the answer clears it, even when the answer is empty.
		assertTrue(texts(pull).contains("正在加载..."));
		waitUntil(() -> !texts(pull).contains("正在加载..."));
	}

	/** The device's image library (MediaStore): the photos a test puts there, newest first. */
	public static class Photos extends ContentProvider {
		/**
		 * The stored paths, newest first, shared by insert and query.
		 */
		private final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Inserting at index 0 puts each new photo ahead of the older ones. The returned uri
			// ends in the new count, so the second insert ends in /2.
			paths.add(0, values.getAsString(MediaStore.Images.Media.DATA));
			return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row carries the path as its only value. Selection, arguments and sort order are
			// not applied.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Type, delete and update do nothing here; only insert and query touch the stored
			// paths.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Dialog openRegions(GoodsReceiptAddressNewActivity form) throws Exception {
		// The click is repeated inside the wait until a dialog other than the earlier one appears,
		// because a click may not show the picker yet.
		Dialog before = ShadowDialog.getLatestDialog();
		waitUntil(() -> {
			click(form, R.id.tv_address);
			return ShadowDialog.getLatestDialog() != before;
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Measuring at 1080 wide and up to 1920 high, then laying out, gives the wheels real
		// sizes, which drag() needs to place its touches.
		View root = dialog.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 1080, root.getMeasuredHeight());
		return dialog;
	}

	/** Drags a region wheel up by the given number of entries, slowly, and lets go. */
	private static void drag(ViewGroup column, int entries) {
		NumberPicker wheel = (NumberPicker) column.getChildAt(0);
		// The touch starts at the wheel's centre, and a third of the wheel's height counts as one
		// entry. With a 300-pixel wheel and 2 entries, the finger travels 200 pixels beyond the
		// first 20.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, step = wheel.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		// The first 20-pixel move gets the drag going. Ten moves half a second apart then cover
		// the distance slowly, so letting go does not fling past the target.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 20, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 + i * 500, MotionEvent.ACTION_MOVE, x, y - 20 - step * entries * i / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, y - 20 - step * entries, 0));
		// Advancing the main looper by a second lets the wheel settle and lets its listeners
		// reload the columns that depend on it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}

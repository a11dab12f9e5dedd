/*
 * Tests MyAllOrderAdapter in two ways. The first builds rows for orders of statuses 1 to 5 and 7
 * and compares the visible labels of tv_left and tv_right. The second logs in as FAN_USER, adds
 * goods to the cart, saves an address, places an order and loads the order list through MallApi.
 * It then taps the first row's left action, confirms the dialog, and waits for message 8 on the
 * adapter's handler. Answers collects every answer code in call order, so each step can wait for
 * its own.
 */
package com.quabenia.starnetapp.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.AppTestCase;
import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.MyAllOrder;
import com.quabenia.starnetapp.bean.MyAllOrderGoods;
import com.quabenia.starnetapp.util.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class MyAllOrderAdapterTest extends AppTestCase {

	/**
	 * Each order has id 1 and an empty brand list, so a row shows only the actions its status
	 * produces.
	 */
	private static MyAllOrder order(String status) {
		MyAllOrder order = new MyAllOrder();
		order.setOrder_id("1");
		order.setStatus(status);
		order.setBrand_list(new ArrayList<MyAllOrderGoods>());
		return order;
	}

	/**
	 * Only visible buttons count, left before right.
	 */
	private static List<String> actions(View row) {
		List<String> actions = new ArrayList<String>();
		for (int id : new int[] { R.id.tv_left, R.id.tv_right }) {
			TextView tv = (TextView) row.findViewById(id);
			if (tv.getVisibility() == View.VISIBLE) {
				actions.add(tv.getText().toString());
			}
		}
		return actions;
	}

	@Test
	public void offersTheActionsOfEachStatus() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<MyAllOrder> orders = Arrays.asList(order("1"), order("2"), order("3"), order("4"), order("5"), order("7"));
		// A plain Handler is enough because no action is tapped here; the fourth argument is null.
		MyAllOrderAdapter adapter = new MyAllOrderAdapter(activity, orders, new Handler(), null);
		FrameLayout parent = new FrameLayout(activity);

		// Status 1 shows both a left and a right action; statuses 4 and 5 show the same single
		// action, and status 7 shows none.
		assertEquals(Arrays.asList("取消订单", "付款"), actions(adapter.getView(0, null, parent)));
		assertEquals(Arrays.asList("查看物流", "确认收货"), actions(adapter.getView(1, null, parent)));
		assertEquals(Arrays.asList("评价"), actions(adapter.getView(2, null, parent)));
		assertEquals(Arrays.asList("删除订单"), actions(adapter.getView(3, null, parent)));
		assertEquals(Arrays.asList("删除订单"), actions(adapter.getView(4, null, parent)));
		assertEquals(Arrays.<String>asList(), actions(adapter.getView(5, null, parent)));
	}

	/** The answers of the calls that place an order, in turn; a list answer is kept. */
	static class Answers implements OnNoDataListener {
		/**
		 * codes grows by one per answer, whatever the call, so the test's n-th answer is
		 * codes.get(n - 1). orders keeps the data of the latest list answer.
		 */
		List<String> codes = new ArrayList<String>();
		List<MyAllOrder> orders;

		public void onData(String code, String errorno, String message) {
			codes.add(code);
		}

		public void onError(ErrorCode code) {
			codes.add(code.toString());
		}

		/**
		 * The raw listener accepts any data type, so it can take the login answer; only the status
		 * is kept.
		 */
		@SuppressWarnings("rawtypes")
		OnDataListener data() {
			return new OnDataListener() {
				public void onData(String code, Object data, String errorno, String message) {
					codes.add(code);
				}

				public void onError(ErrorCode code) {
					Answers.this.onError(code);
				}
			};
		}

		@SuppressWarnings("rawtypes")
		OnListListener rows() {
			return new OnListListener() {
				@SuppressWarnings("unchecked")
				public void onList(String code, List data, String errorno, String message) {
					codes.add(code);
					// getAddOrder and getMyAllOrderList both use this listener, so after the fifth
					// answer orders is the loaded order list.
					orders = data;
				}

				public void onError(ErrorCode code) {
					Answers.this.onError(code);
				}
			};
		}

		/**
		 * Waits for at least n answers and requires the n-th to be "0". An error records its
		 * string, which fails this check.
		 */
		void await(final int n) throws Exception {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return codes.size() >= n;
				}
			});
			assertEquals("0", codes.get(n - 1));
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void cancellingAnOrderReloadsTheList() throws Exception {
		Answers answers = new Answers();
		SettingApi setting = new SettingApi();
		setting.setOnLoginListener(answers.data());
		MallApi mall = new MallApi();
		mall.setOnShoppingCartListener(answers);
		mall.setOnUpdateAndSaveListener(answers);
		mall.setOnGetAddOrderListener(answers.rows());
		mall.setOnGetMyAllOrderListener(answers.rows());
		// Each step waits for its answer before the next call, so the requests reach StubServer in
		// order: login, cart, address, order, order list.
		setting.login(FAN_USER, PASSWORD);
		answers.await(1);
		mall.getShoppingCart2("1", "101", "112", "1", "0");
		answers.await(2);
		mall.getUpdateAndSave("", "张三", "1", "2", "52", "500", "长安街1号", "", "13900000000", "yes");
		answers.await(3);
		mall.getAddOrder("1", "", "", "", "0", "1", "");
		answers.await(4);
		mall.getMyAllOrderList("1", 1);
		answers.await(5);

		// Records the what of every message the adapter sends to this handler.
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyAllOrderAdapter adapter = new MyAllOrderAdapter(activity, answers.orders, handler, null);
		// The first loaded order's left action opens a MyDialog; clicking its suretv confirms the
		// action.
		adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.tv_left).performClick();
		((MyDialog) ShadowDialog.getLatestDialog()).suretv.performClick();

		// The test takes message 8 as the sign that the list is reloaded after the cancel; without
		// it the wait fails after 20 s.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return messages.contains(8);
			}
		});
	}
}

/*
 * Checks the total that ShoppingCartGoodsAdapter reports through its Handler as soon as it is
 * constructed. Message what 10 carries the total in obj. Both items are built with stock 1 and
 * checked "yes" so that both count toward it.
 */
package com.quabenia.starnetapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quabenia.starnetapp.bean.ShoppingCart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartGoodsAdapterTest {

	private static ShoppingCart item(String price, String number) {
		ShoppingCart item = new ShoppingCart();
		item.setGoods_price(price);
		item.setGoods_number(number);
		item.setGoods_stock("1");
		item.setIs_checked("yes");
		return item;
	}

	@Test
	public void totalKeepsTheCentsAndTakesPricesWithoutThem() {
		final Object[] total = new Object[1];
		// The Handler runs on the main looper, so the message posted during construction is
		// handled only when the test idles that looper below.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 10) {
					total[0] = msg.obj;
				}
			}
		};
		new ShoppingCartGoodsAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(item("￥25.50", "2"), item("￥10", "1")), handler);
		shadowOf(Looper.getMainLooper()).idle();
		// 2 × 25.50 + 1 × 10 = 61.0. assertEquals compares boxed objects here, so obj must be a
		// Float equal to 61.0f; a Double or a String would fail.
		assertEquals(61.0f, total[0]);
	}
}

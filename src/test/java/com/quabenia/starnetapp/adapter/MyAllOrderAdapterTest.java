package com.quabenia.starnetapp.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.MyAllOrder;
import com.quabenia.starnetapp.bean.MyAllOrderGoods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAllOrderAdapterTest {

	private static MyAllOrder order(String status) {
		MyAllOrder order = new MyAllOrder();
		order.setOrder_id("1");
		order.setStatus(status);
		order.setBrand_list(new ArrayList<MyAllOrderGoods>());
		return order;
	}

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
		MyAllOrderAdapter adapter = new MyAllOrderAdapter(activity, orders, new Handler(), null);
		FrameLayout parent = new FrameLayout(activity);

		assertEquals(Arrays.asList("取消订单", "付款"), actions(adapter.getView(0, null, parent)));
		assertEquals(Arrays.asList("查看物流", "确认收货"), actions(adapter.getView(1, null, parent)));
		assertEquals(Arrays.asList("评价"), actions(adapter.getView(2, null, parent)));
		assertEquals(Arrays.asList("删除订单"), actions(adapter.getView(3, null, parent)));
		assertEquals(Arrays.asList("删除订单"), actions(adapter.getView(4, null, parent)));
		assertEquals(Arrays.<String>asList(), actions(adapter.getView(5, null, parent)));
	}
}

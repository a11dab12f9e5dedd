package com.quabenia.starnetapp.jobs;

import static com.quabenia.starnetapp.jobs.MallJobsTest.row;
import static com.quabenia.starnetapp.jobs.MallJobsTest.tap;
import static com.quabenia.starnetapp.jobs.MallJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quabenia.starnetapp.AppTestCase;
import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.GoodsReceiptAddressActivity;
import com.quabenia.starnetapp.activity.GoodsReceiptAddressNewActivity;
import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.MyStarJuanActivity;
import com.quabenia.starnetapp.util.MyDialog;

import java.time.Duration;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 21-25: my coupons, delivery addresses, my orders, logistics, evaluating goods. */
public class OrderJobsTest extends AppTestCase {

	@Test
	public void redeemsCouponCodes() throws Exception {
		MainActivity main = logIn(signUp());
		click(main, R.id.my);
		click(main, R.id.my_juan);
		MyStarJuanActivity coupons = next(main, MyStarJuanActivity.class);
		ViewPager pager = (ViewPager) coupons.findViewById(R.id.pager);
		View notUsed = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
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

		click(coupons, R.id.tv_exchange);
		type(coupons, R.id.et_textbox, "XW05000");
		click(coupons, R.id.tv_submit);
		waitUntil(() -> texts(notUsed).contains("星劵5元"));
		assertTrue(texts(notUsed).contains("星劵10元"));
		assertEquals(View.GONE, notUsed.findViewById(R.id.myjuan_empty).getVisibility());
	}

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
		click(form, R.id.ll_submit);
		assertEquals("收件人姓名不能为空！", toast());
		type(form, R.id.et_recipients_name, "李雷");
		type(form, R.id.et_phone, "13900002222");
		type(form, R.id.et_detailed_address, "天河路2号");
		click(form, R.id.ll_submit);
		assertEquals("所在地区不能为空！", toast());
		Dialog picker = openRegions(form);
		drag((ViewGroup) picker.findViewById(R.id.province), 1);
		waitUntil(() -> ((NumberPicker) ((ViewGroup) picker.findViewById(R.id.city)).getChildAt(0)).getDisplayedValues()[0].equals("广州"));
		tap(picker.findViewById(R.id.sure));
		assertEquals("广东 广州 天河区", text(form, R.id.tv_address));
		click(form, R.id.ll_submit);
		waitUntil(() -> form.isFinishing());
		assertEquals(101, shadowOf(form).getResultCode());
		backTo(addresses);
		waitUntil(() -> texts(list).contains("广东 广州 天河区 天河路2号"));

		click(addresses, R.id.tv_add);
		GoodsReceiptAddressNewActivity second = next(addresses, GoodsReceiptAddressNewActivity.class);
		type(second, R.id.et_recipients_name, "韩梅梅");
		type(second, R.id.et_phone, "13900003333");
		type(second, R.id.et_detailed_address, "东四大街3号");
		tap(openRegions(second).findViewById(R.id.sure));
		click(second, R.id.ll_submit);
		waitUntil(() -> second.isFinishing());
		backTo(addresses);
		waitUntil(() -> texts(list).contains("北京 北京 东城区 东四大街3号"));
		assertEquals(2, list.getCount());

		tap(row(list, 1).findViewById(R.id.tv_edit));
		GoodsReceiptAddressNewActivity edit = next(addresses, GoodsReceiptAddressNewActivity.class);
		assertEquals("修改地址", text(edit, R.id.tv_title));
		type(edit, R.id.et_recipients_name, "韩梅");
		click(edit, R.id.ll_submit);
		waitUntil(() -> edit.isFinishing());
		backTo(addresses);
		waitUntil(() -> texts(list).contains("韩梅"));

		tap(row(list, 0).findViewById(R.id.tv_delete));
		tap(((MyDialog) ShadowDialog.getLatestDialog()).suretv);
		waitUntil(() -> list.getCount() == 1);
		backTo(addresses);
		settle(300);
		assertEquals(1, list.getCount());
		assertTrue(texts(list).contains("北京 北京 东城区 东四大街3号"));
	}

	/** The screen comes to the front again when the one it started closes. */
	static void backTo(Activity activity) {
		((Instrumentation) ReflectionHelpers.getField(activity, "mInstrumentation")).callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog openRegions(GoodsReceiptAddressNewActivity form) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		waitUntil(() -> {
			click(form, R.id.tv_address);
			return ShadowDialog.getLatestDialog() != before;
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 1080, root.getMeasuredHeight());
		return dialog;
	}

	/** Drags a region wheel up by the given number of entries, slowly, and lets go. */
	private static void drag(ViewGroup column, int entries) {
		NumberPicker wheel = (NumberPicker) column.getChildAt(0);
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, step = wheel.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 20, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 + i * 500, MotionEvent.ACTION_MOVE, x, y - 20 - step * entries * i / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, y - 20 - step * entries, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}

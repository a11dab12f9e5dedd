/*
 * Renders the first row of each of the four bonus list adapters and reads its amount text, to
 * check how a whole amount given as a string is shown. Only the not-used adapter prefixes the
 * currency sign. The other three show the bare number, and none of them adds a decimal part.
 */
package com.quabenia.starnetapp.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.Bonus;
import com.quabenia.starnetapp.bean.MyNoUse;
import com.quabenia.starnetapp.bean.MyOverdue;
import com.quabenia.starnetapp.bean.MyUse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StarBonusAdaptersTest {

	/**
	 * A null convertView makes the adapter inflate a fresh row. The new FrameLayout only serves as
	 * the parent for the row's layout params.
	 */
	private static String amount(ArrayAdapter<?> adapter) {
		return ((TextView) adapter.getView(0, null, new FrameLayout(adapter.getContext())).findViewById(R.id.tv_type_money)).getText().toString();
	}

	@Test
	public void showsWholeAmountsWithoutADecimalPoint() {
		Context context = RuntimeEnvironment.getApplication();
		MyNoUse notUsed = new MyNoUse();
		notUsed.setType_money("50");
		MyUse used = new MyUse();
		used.setType_money("20");
		MyOverdue expired = new MyOverdue();
		expired.setType_money("30");
		Bonus bonus = new Bonus();
		bonus.setType_money("10");
		assertEquals("￥50", amount(new MyStarBonusNoUseAdapter(context, Arrays.asList(notUsed))));
		assertEquals("20", amount(new MyStarBonusHasBeeUseAdapter(context, Arrays.asList(used))));
		assertEquals("30", amount(new MyStarBonusExpiredAdapter(context, Arrays.asList(expired))));
		assertEquals("10", amount(new StarBonusAdapter(context, Arrays.asList(bonus))));
	}
}

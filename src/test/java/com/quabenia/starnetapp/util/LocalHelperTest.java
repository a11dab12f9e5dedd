/*
 * Checks three things about stored string arrays. A key that was never written reads as null. A
 * stored array reads back in the same order. A later store of an empty array leaves the earlier
 * value in place.
 */
package com.quabenia.starnetapp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalHelperTest {

	@Test
	public void arrayDataRoundTripsAndEmptyKeepsOldValue() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(LocalHelper.getArrayData(context, "history"));
		LocalHelper.setArrayData(context, "history", new String[] { "外套", "鞋" });
		LocalHelper.setArrayData(context, "history", new String[0]);
		assertArrayEquals(new String[] { "外套", "鞋" }, LocalHelper.getArrayData(context, "history"));
	}
}

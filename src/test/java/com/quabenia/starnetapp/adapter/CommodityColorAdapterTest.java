/*
 * Checks that CommodityColorAdapter and CommoditySizeAdapter paint the chosen row's tv_value
 * golden and the others not. The first row counts as chosen before any change, and changeSelected
 * notifies observers exactly once.
 */
package com.quabenia.starnetapp.adapter;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.CommodityValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommodityColorAdapterTest {

	/**
	 * Builds a fresh row each time, with no view to reuse, and reads its background; the cast
	 * requires a plain ColorDrawable.
	 */
	private int background(CommodityColorAdapter adapter, int position) {
		View row = adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		return ((ColorDrawable) row.findViewById(R.id.tv_value).getBackground()).getColor();
	}

	@Test
	public void highlightsTheChosenValue() {
		List<CommodityValues> values = new ArrayList<CommodityValues>();
		for (int i = 0; i < 3; i++) {
			CommodityValues v = new CommodityValues();
			v.setId("" + i);
			values.add(v);
		}
		int golden = RuntimeEnvironment.getApplication().getResources().getColor(R.color.golden);
		CommodityColorAdapter color = new CommodityColorAdapter(RuntimeEnvironment.getApplication(), values);
		CommoditySizeAdapter size = new CommoditySizeAdapter(RuntimeEnvironment.getApplication(), values);
		assertEquals(golden, background(color, 0));

		// A one-element array lets the anonymous observer count its onChanged calls.
		final int[] changed = { 0 };
		color.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0]++;
			}
		});
		color.changeSelected(2);
		assertEquals(1, changed[0]);
		// The two adapters share one list but keep their own choice: color now highlights row 2
		// and size row 1.
		size.changeSelected(1);

		assertEquals(golden, background(color, 2));
		assertEquals(false, background(color, 0) == golden);
		assertEquals(golden, background(size, 1));
		assertEquals(false, background(size, 2) == golden);
	}
}

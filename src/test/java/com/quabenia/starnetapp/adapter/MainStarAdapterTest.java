/*
 * Checks that MainStarAdapter clears the grade badge when a row built for the first position is
 * reused for the fourth.
 */
package com.quabenia.starnetapp.adapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.IndexMainStar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainStarAdapterTest {

	@Test
	public void aRowReusedBelowTheTopThreeShowsNoBadge() {
		List<IndexMainStar> stars = new ArrayList<IndexMainStar>();
		for (int i = 0; i < 4; i++) {
			stars.add(new IndexMainStar());
		}
		MainStarAdapter adapter = new MainStarAdapter(RuntimeEnvironment.getApplication(), stars);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// Row 0 gets a badge drawable. Passing that same row back as convertView for position 3
		// must leave grade with no drawable, so an earlier badge does not carry over.
		View row = adapter.getView(0, null, parent);
		assertNotNull(((ImageView) row.findViewById(R.id.grade)).getDrawable());
		assertNull(((ImageView) adapter.getView(3, row, parent).findViewById(R.id.grade)).getDrawable());
	}
}

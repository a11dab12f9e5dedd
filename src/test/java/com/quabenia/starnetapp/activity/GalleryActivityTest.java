/*
 * Opens GalleryActivity with three paths and the extras it reads, deletes the shown image and
 * finishes. Checks that RESULT_OK comes back with the two remaining paths under select_result.
 */
package com.quabenia.starnetapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quabenia.starnetapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	@Test
	public void deletingReturnsTheRemainingPaths() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
		// position goes in as the string "1". The expected result shows that the second path,
		// b.jpg, is the one deleted, leaving a and c in their order.
		intent.putExtra("position", "1");
		intent.putExtra("ID", 1);
		intent.putStringArrayListExtra("paths", new ArrayList<String>(Arrays.asList("/sd/a.jpg", "/sd/b.jpg", "/sd/c.jpg")));
		GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();

		activity.findViewById(R.id.tv_delete).performClick();
		activity.findViewById(R.id.tv_finish).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Arrays.asList("/sd/a.jpg", "/sd/c.jpg"),
				shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
	}
}

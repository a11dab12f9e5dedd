/*
 * Drives the image picker end to end under Robolectric. A fake media provider supplies three photo
 * paths. The activity starts with one preselected path and a limit of two, and grid clicks then
 * select and unselect items before commit. The provider is registered before the activity is
 * built, so queries to the media authority reach its rows. The result is read back through the
 * Robolectric shadow, and the assertion on the path list also fixes the order in which the paths
 * were chosen.
 */
package com.quabenia.starnetapp.multi_image_selector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import com.quabenia.starnetapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

	/** The device's image library: three photos, newest first. */
	public static class Images extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor takes its columns from the caller's projection, and addRow needs
			// exactly one value per column. So this provider can only answer a query that asks for
			// a single column, and each row is that column holding one path, newest first.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : new String[] { "/sd/DCIM/3.jpg", "/sd/DCIM/2.jpg", "/sd/DCIM/1.jpg" }) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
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

	@Test
	public void returnsTheChosenPaths() {
		// "media" is MediaStore's authority, so this has to run before the activity is built for
		// the activity's media queries to land here.
		Robolectric.buildContentProvider(Images.class).create("media");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 2);
		intent.putExtra("select_count_mode", 1);
		intent.putStringArrayListExtra("default_list", new ArrayList<String>(Arrays.asList("/sd/DCIM/1.jpg")));
		// setup() takes the activity through create, start, resume and visible, so the grid can be
		// found and clicked straight away.
		MultiImageSelectorActivity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.grid);

		// position 0 is the camera; 1..3 are the photos
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 1, 1); // over the limit of 2: ignored
		grid.performItemClick(null, 3, 3); // unselects the default one
		// With only 2.jpg still selected, 3.jpg now fits under the limit, which leaves the
		// selection as 2.jpg then 3.jpg.
		grid.performItemClick(null, 1, 1);
		activity.findViewById(R.id.commit).performClick();

		// The extra follows click order rather than the provider's row order, in which 3.jpg comes
		// first.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Arrays.asList("/sd/DCIM/2.jpg", "/sd/DCIM/3.jpg"),
				shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
	}
}

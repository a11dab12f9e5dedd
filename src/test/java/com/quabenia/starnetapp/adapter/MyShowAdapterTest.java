/*
 * Tests MyShowAdapter on three things: rows for posts with and without image sizes, a tap on goods
 * that have no id, and sharing a post without images through the contact card dialog. post gives a
 * post one image entry only when a width or height is given, so post(null, null) has an empty
 * image list.
 */
package com.quabenia.starnetapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.ImageList;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.TheSunStarGoods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyShowAdapterTest {

	private static StarTrail post(String width, String height) {
		StarTrail post = new StarTrail();
		post.setTid("1");
		post.setContent("今天的穿搭");
		post.setGoods_list(new ArrayList<TheSunStarGoods>());
		List<ImageList> images = new ArrayList<ImageList>();
		if (width != null || height != null) {
			ImageList image = new ImageList();
			image.setImage_width(width);
			image.setImage_height(height);
			images.add(image);
		}
		post.setImage_list(images);
		return post;
	}

	@Test
	public void rowsOfPostsWithoutAUsableImageShowNone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyShowAdapter adapter = new MyShowAdapter(activity, Arrays.asList(post("800", "600"), post(null, "600"), post("800", null)));
		FrameLayout parent = new FrameLayout(activity);
		View row = adapter.getView(0, null, parent);
		// A post with both sizes gets a fixed height on showimage. Reusing the row for a post
		// without a width sets showimage and big_occupying back to WRAP_CONTENT.
		assertEquals(false, row.findViewById(R.id.showimage).getLayoutParams().height == LayoutParams.WRAP_CONTENT);
		adapter.getView(1, row, parent);
		assertEquals(LayoutParams.WRAP_CONTENT, row.findViewById(R.id.showimage).getLayoutParams().height);
		assertEquals(LayoutParams.WRAP_CONTENT, row.findViewById(R.id.big_occupying).getLayoutParams().height);
		// A post without a height, with no row to reuse, only has to build without throwing.
		adapter.getView(2, null, parent);
	}

	@Test
	public void tappingGoodsWithoutAnIdOpensNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StarTrail post = post(null, null);
		post.getGoods_list().add(new TheSunStarGoods());
		View row = new MyShowAdapter(activity, Arrays.asList(post)).getView(0, null, new FrameLayout(activity));
		AdapterView<?> goods = (AdapterView<?>) row.findViewById(R.id.listView);
		// The goods entry has no id, so clicking it must start no activity.
		goods.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sharesAPostWithoutImages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShareSDK.initSDK(activity);
		// The SHARES count is read first so earlier shares in the same run don't matter; the new
		// entry sits at index shared.
		int shared = ShareSDK.SHARES.size();
		MyShowAdapter.showContactCard(activity, post(null, null));
		// Tapping ll_weixing in the latest dialog shares to Wechat; the idle runs any work it
		// posted before SHARES is checked.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixing).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shared + 1, ShareSDK.SHARES.size());
		assertEquals(Wechat.NAME, ShareSDK.SHARES.get(shared).get("platform"));
		assertEquals("今天的穿搭", ShareSDK.SHARES.get(shared).get("text"));
	}
}

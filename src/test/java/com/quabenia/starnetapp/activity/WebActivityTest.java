/*
 * Starts WebActivity with and without a url extra, then checks what its WebView was asked to load
 * and whether the web_empty view shows.
 */
package com.quabenia.starnetapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quabenia.starnetapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	/**
	 * The url is put as given, so start(null) stores a null value under the url key.
	 */
	private WebActivity start(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra("url", url);
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void loadsTheUrl() {
		WebActivity activity = start("http://api.shop.example/page.html");
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		assertEquals("http://api.shop.example/page.html", shadowOf(webView).getLastLoadedUrl());
		// With a url loaded, the empty view must be gone rather than merely invisible.
		assertEquals(View.GONE, activity.findViewById(R.id.web_empty).getVisibility());
	}

	@Test
	public void withoutUrlShowsEmptyPage() {
		WebActivity activity = start(null);
		// With no url, the WebView's last loaded url stays null and the empty view is visible
		// instead.
		assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.web_empty).getVisibility());
	}
}

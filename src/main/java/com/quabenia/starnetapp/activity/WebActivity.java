/*
 * Shows the page at the url extra in a WebView with JavaScript on, keeps link clicks inside the
 * same view and puts each page's title in the header. Back walks the WebView history before
 * closing the screen.
 */
package com.quabenia.starnetapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quabenia.starnetapp.R;

/**
 * 网页页面，加载传入的 url；没有 url 时只显示提示
 */
public class WebActivity extends BaseActivity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		final TextView title = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.webView);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		String url = getIntent().getStringExtra("url");
		// With no url the WebView is left unconfigured and empty; Back still works, since
		// canGoBack is false.
		if (url == null || url.equals("")) {
			findViewById(R.id.web_empty).setVisibility(View.VISIBLE);
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String t) {
				title.setText(t);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}
}

package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.BaseControl;

import org.holoeverywhere.widget.TextView;

/**
 * Shows the web page of the "url" extra (the outside users' portal, from the chat) inside the app,
 * titled with the page's title; offline, the network error panel instead.
 */
public class WebViewActivity extends BaseActivity<BaseControl> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_new_house_webview);
		String url = getIntent().getStringExtra("url");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(url);
		WebView webView = (WebView) findViewById(R.id.webview);
		if (!netWorkUtil.isNetConnected()) {
			webView.setVisibility(View.GONE);
			findViewById(R.id.loading_failed).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_no_date)).setText(R.string.network_error);
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				getSupportActionBar().setTitle(title);
			}
		});
		webView.loadUrl(url);
	}
}

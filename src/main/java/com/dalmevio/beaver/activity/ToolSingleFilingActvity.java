/*
 * Loads a fixed web address in a WebView and replaces the page with an error panel if loading is
 * not done within 10 seconds. initValue installs a WebViewClient whose onPageStarted starts a
 * one-shot Timer. When the timer fires, it checks progress on the UI thread and, if the page is
 * still under 100, sends a message to MyHandler, which hides the WebView and shows the
 * loading-error text. onPageFinished closes the dialog and swaps the action-bar items by load
 * progress. Without a network connection nothing loads and the panel shows the network error
 * instead.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.internal.view.SupportMenuItem;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.util.NetWorkUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.widget.TextView;

public class ToolSingleFilingActvity extends BaseActivity<BaseControl> {

	private WebView webView;
	private SupportMenuItem addItem;
	private SupportMenuItem refreshItem;
	private SupportMenuItem shareItem;
	private RelativeLayout rl_nodate;
	private TextView error_words;
	private String url;
	/**
	 * Timer armed by the latest page start; each onPageStarted replaces it, and onDestroy cancels
	 * it.
	 */
	private Timer timer;
	/**
	 * Built while the activity is constructed on the main thread, so the Handler posts to the main
	 * looper and handleMessage may touch views.
	 */
	private MyHandler mHandler = new MyHandler();
	// page load timeout in milliseconds
	private long timeout = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 // The extra is used here only as the action-bar title.
		 url = getIntent().getStringExtra("url");
		getSupportActionBar().setTitle(url);
		
		// setContentView must come before initView so findViewById finds the views, and initView
		// before initValue, which does nothing while webView is null.
		setContentView(R.layout.ac_new_house_webview);
		initView();
		initValue();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_filing_single, menu);
		// Stored so the WebViewClient callbacks can toggle these items; they stay null until the
		// options menu has been created.
		refreshItem = (SupportMenuItem) menu.findItem(R.id.action_refresh);
		addItem = (SupportMenuItem) menu.findItem(R.id.action_add);
		shareItem=(SupportMenuItem) menu.findItem(R.id.action_share);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_refresh:
			// Refresh repeats the whole setup: a new WebViewClient, a fresh network check and a
			// new load.
			initValue();
			break;
		case R.id.action_add:
			gotoAdd();
			break;
		case R.id.action_share:
			gotoShare();
			break;
		}

		// Reached for every item, handled or not, so the base class still sees home/up.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Stops a pending timeout from posting to the handler after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void gotoShare() {
	}

	private void gotoAdd() {
		Intent intent = new Intent(this, AddNewFilingActivity.class);
		startActivity(intent);
	}

	private void initValue() {
		if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					hideDialog();
					// A page that finishes under 100 counts as failed and offers only refresh; at
					// 100, add and share are shown and refresh is hidden.
					if(webView.getProgress()<100){
						refreshItem.setVisible(true);
						addItem.setVisible(false);
						shareItem.setVisible(false);
					}else{
						refreshItem.setVisible(false);
						addItem.setVisible(true);
						shareItem.setVisible(true);
					}
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// A new Timer is created on every page start, replacing the previous one. It
					// fires once, after timeout ms (10000 = 10 s).
					if (timer != null) {
						// Without this, a timeout armed by an earlier page could fire in the
						// middle of a later load.
						timer.cancel();
					}
					// The final local lets the task cancel its own timer even after the field has
					// moved on to a newer one.
					final Timer pageTimer = new Timer();
					timer = pageTimer;
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							// Timer tasks run on a background thread, so the progress check and
							// the message are moved to the UI thread.
							ToolSingleFilingActvity.this.runOnUiThread(new Runnable() { // UI thread
								@Override
								public void run() {
									// Still under 100 after 10 s means a timeout: message 1 shows
									// the loading error. The timer is stopped either way.
									if (webView.getProgress() < 100) {
										Message msg = new Message();
										msg.what = 1;
										mHandler.sendMessage(msg);
									}
									pageTimer.cancel();
									pageTimer.purge();
								}
							});
						}
					};
					timer.schedule(tt, timeout);
				}

			});
			// The network check picks between the WebView and the no-data panel before any load
			// starts.
			if (new NetWorkUtil(this).isNetConnected()) {
				webView.setVisibility(View.VISIBLE);
				rl_nodate.setVisibility(View.GONE);
				loadUrl("http://www.tool.example");
			} else {
				webView.setVisibility(View.GONE);
				rl_nodate.setVisibility(View.VISIBLE);
				error_words.setText(R.string.network_error);
			}
		}

	}
	
	private void loadUrl(String url) {
		if (webView != null) {
			// The dialog shown here is closed by hideDialog in onPageFinished.
			webView.loadUrl(url);
			showDialog();
			webView.reload();

		}
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webview);
		rl_nodate = (RelativeLayout) findViewById(R.id.loading_failed);
		error_words = (TextView) findViewById(R.id.tv_no_date);
	}
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			// message.what is not checked, so any message sent here shows the loading-error text.
			super.handleMessage(message);
			webView.setVisibility(View.GONE);
			rl_nodate.setVisibility(View.VISIBLE);
			error_words.setText(R.string.filing_error_loading);
		}
	}
}

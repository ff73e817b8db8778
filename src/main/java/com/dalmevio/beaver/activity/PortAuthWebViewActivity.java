package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.SendPortEntity;

/**
 * A site that is authorized on its own login page ("sendPort", forward "1"): the agent logs in
 * there, and Done goes back to the site list, which checks the accounts again.
 */
public class PortAuthWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SendPortEntity port = (SendPortEntity) getIntent().getSerializableExtra("sendPort");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(port.getName());
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		// Pages of the login, its redirects included, stay in this view.
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(port.getUrl());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.transceiver_menu_done, 0, R.string.transceiver_web_done);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.transceiver_menu_done) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Shows a listing's outside page: the source, time and url extras fill the header, and the url
 * loads in an embedded WebView with JavaScript enabled. When the "removable" extra is true the
 * menu gains a delete item. Confirming the warning dialog asks the control to delete the publish
 * task named by the "id" extra. deleteCallback then shows a tip and closes the screen.
 */
package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.util.TipDialog;
import com.dalmevio.beaver.util.TipTool;

/**
 * A listing's page on an outside site ("url"): the site ("source") and time above it. A published
 * listing ("removable", with the publish task "id") can be deleted from the site here.
 */
public class ViewOutDetailActivity extends BaseActivity<SingleControl> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_out_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.origin_link);
		String url = getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.tv_out_source)).setText(getIntent().getStringExtra("source"));
		((TextView) findViewById(R.id.tv_out_time)).setText(getIntent().getStringExtra("time"));
		((TextView) findViewById(R.id.tv_out_url)).setText(url);
		WebView web = (WebView) findViewById(R.id.wv_out_detail);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to a browser app.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Defaults to false, so an intent without the extra gets no delete item.
		if (getIntent().getBooleanExtra("removable", false)) {
			menu.add(Menu.NONE, R.id.transceiver_menu_delete, 0, R.string.delete);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.transceiver_menu_delete) {
			TipDialog.onWarningDialog(this, getString(R.string.delete_house_confirm), getString(R.string.delete),
					getString(R.string.appkefu_ok), new TipDialog.SureListener() {
						@Override
						public void onClick(View v) {
							// The id is read from the intent when the user confirms, not stored
							// earlier.
							mControl.deletePublishedHouse(getIntent().getStringExtra("id"));
						}
					});
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void deleteCallback() {
		// Closing after the tip leaves the deleted listing's page.
		TipTool.onCreateTip(this, getString(R.string.transceiver_deleted), TipTool.Status.RIGHT);
		finish();
	}
}

package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.LoginControl;
import com.dalmevio.beaver.util.KeyBoardUtil;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.util.TipTool;

import org.holoeverywhere.widget.EditText;

/**
 * Preview of a Weibo post about houses before it is sent. "weibo_data" holds share_from ("sina" or
 * "qq" for Tencent Weibo), token, open_id, key, id, rent_type and content. The server posts the text
 * with the share link; the share is then recorded under the key.
 */
public class WeiboActivity extends BaseActivity<LoginControl> {
	private EditText mEditText;
	private Bundle data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		data = getIntent().getBundleExtra("weibo_data");
		mEditText = (EditText) findViewById(R.id.share_edit);
		mEditText.setText(data.getString("content"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_top_send, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.action_send) {
			return super.onOptionsItemSelected(item);
		}
		String text = mEditText.getText().toString().trim();
		if (!netWorkUtil.isNetConnected()) {
			TipTool.onCreateToastDialog(this, getString(R.string.network_error));
		} else if (text.length() == 0) {
			TipTool.onCreateTip(this, getString(R.string.houses_weibo_empty), TipTool.Status.WRONG);
		} else {
			KeyBoardUtil.hideKeyboard(this);
			showDialog();
			boolean sina = "sina".equals(data.getString("share_from"));
			String token = data.getString("token");
			mControl.shareToWeiBo(text + " " + StringUtils.getShareUrl(data.getString("key")), "", sina ? token : "",
					sina ? "" : data.getString("open_id"), sina ? "" : token);
		}
		return true;
	}

	/**
	 * Posted: the share is recorded so the link leads to the houses.
	 */
	public void shareBack() {
		mControl.shareBack(data.getString("rent_type"), data.getString("id"), data.getString("key"));
		TipTool.onCreateTip(this, getString(R.string.share_succ), TipTool.Status.RIGHT);
		finish();
	}

	public void hideProgressDialog() {
		hideDialog();
	}
}

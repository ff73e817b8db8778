package com.dalmevio.beaver.activity;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.util.TipTool;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Edits a saved house or client ("from" house or client, with its "id" and "type"): the form of
 * house/editParameter or client/editParameter holds the saved values, and submit sends it to
 * house/update or client/update. The caller gets RESULT_OK once it is saved.
 */
public class EditDetailActivity extends BaseEditActivity {
	private NameValuePair[] keys;

	private boolean isClient() {
		return "client".equals(getIntent().getStringExtra("from"));
	}

	@Override
	void initData() {
		keys = new NameValuePair[]{new BasicNameValuePair("id", getIntent().getStringExtra("id")),
				new BasicNameValuePair("type", getIntent().getStringExtra("type"))};
		showDialog();
		if (isClient()) {
			mControl.getClientEditParams(keys);
		} else {
			mControl.getHouseEditParams(keys);
		}
	}

	@Override
	void submit(ArrayList<NameValuePair> list) {
		NameValuePair[] pairs = StringUtils.concat(keys, StringUtils.transformation(list, NameValuePair.class),
				NameValuePair.class);
		showDialog();
		if (isClient()) {
			mControl.updateClient(pairs);
		} else {
			mControl.updateHouse(pairs);
		}
	}

	@Override
	int getMenuItemLayout() {
		return R.menu.menu_submit;
	}

	public void saveBack() {
		TipTool.onCreateToastDialog(this, getString(R.string.editor_success));
		setResult(RESULT_OK);
		finish();
	}
}

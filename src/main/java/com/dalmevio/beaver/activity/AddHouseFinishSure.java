/*
 * Shows a closing screen after an add, with an optional message from the "tips" extra, and lets
 * the user upload images now or later. Every exit goes through goBack. It sends the incoming
 * intent back to AddFirstStepActivity with CLEAR_TOP and SINGLE_TOP, so that instance's
 * onNewIntent decides where to go next.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalmevio.beaver.R;

/**
 * 上传图片
 * 
 * 
 */
public class AddHouseFinishSure extends BaseNormalActivity implements View.OnClickListener {
	private TextView tv_Tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.ac_addhouse_finish);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		initTitleView();
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_send_true).setOnClickListener(this);
		TextView tvlater = (TextView) findViewById(R.id.tv_uplater);
		tvlater.setOnClickListener(this);
		tvlater.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		String tips = getIntent().getStringExtra("tips");
		tv_Tip = (TextView) findViewById(R.id.tv_message);
		if (tips != null) {
			tv_Tip.setText(tips);
		}
	}

	private void initTitleView() {
		findViewById(R.id.iv_close).setVisibility(View.GONE);
		findViewById(R.id.title).setVisibility(View.GONE);
		TextView tView = (TextView) findViewById(R.id.subtitle);
		tView.setText(R.string.finish);
		tView.setOnClickListener(this);
	}

	/**
	 * Back is consumed and treated the same as uploading later.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack(false);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_true:
			goBack(true);
			break;
		case R.id.tv_uplater:
		case R.id.subtitle:
			goBack(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the received intent so its extras reach AddFirstStepActivity. When upLoadImg is true,
	 * the addHouseBack and addClientBack flags are dropped, because onNewIntent tests them before
	 * uploadImg.
	 */
	private void goBack(boolean upLoadImg) {
		Intent intent = getIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, AddFirstStepActivity.class);
		intent.putExtra("uploadImg", upLoadImg);
		if (upLoadImg) {
			intent.removeExtra("addHouseBack");
			intent.removeExtra("addClientBack");
		}
		startActivity(intent);
	}
}

/*
 * Asks the user to confirm or cancel a pending login and reports each choice through
 * LoginControl.scanLoginIn. onCreate shows a dialog and sends the third element of the intent's
 * "result" string array with 1. The sure button sends 2 with the stored init_user and init_pass
 * values, and cancel sends 3. dissmissDigCallBack and okCallBack are the hooks for hiding that
 * dialog and closing the screen.
 */
package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.LoginControl;

public class ScanLoginInActivity extends BaseActivity<LoginControl> implements
		View.OnClickListener {
	private Button sure;
	private Button cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanlogin);
		initView();
		initDate();
		initListener();
	}

	private void initListener() {
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	private void initView() {
		sure = (Button) findViewById(R.id.btn_sure);
		cancel = (Button) findViewById(R.id.btn_cancel);
	}

	private void initDate() {
		String result[] = getIntent().getStringArrayExtra("result");
		showDialog();
		mControl.scanLoginIn(result[2], 1);
	}

	public void okCallBack() {
		finish();
	}

	public void dissmissDigCallBack() {
		hideDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			mControl.scanLoginIn(2,
					eallSharePreferenceWrap.getString("init_user", ""),
					eallSharePreferenceWrap.getString("init_pass", ""));
			break;
		case R.id.btn_cancel:
			mControl.scanLoginIn(3);
			break;
		}
	}

}

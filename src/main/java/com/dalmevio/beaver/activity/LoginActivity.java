package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.LoginControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.LoginResultEntity;
import com.dalmevio.beaver.entity.TokenEntity;
import com.dalmevio.beaver.module.api.UrlManager;
import com.dalmevio.beaver.util.IsNullOrEmpty;
import com.dalmevio.beaver.util.TipTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log-in with company code, user number and password. When the server asks for the SMS code
 * (an empty token), CodeConfimActivity gets it and hands the token back. With the token the settings
 * are fetched (LoginControl.initSetting), then the main tabs open. A forced log-out passes the
 * "callback" of the reply that ended the session: the item it names is opened again.
 */
public class LoginActivity extends BaseActivity<LoginControl> implements View.OnClickListener {
	private static final int REQUEST_CODE_CONFIRM = 1;
	private EditText etCompany;
	private EditText etNumber;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(R.string.login_title);
		etCompany = (EditText) findViewById(R.id.login_company);
		etNumber = (EditText) findViewById(R.id.login_number);
		etPassword = (EditText) findViewById(R.id.login_password);
		etCompany.setText(eallSharePreferenceWrap.getString("init_number", ""));
		etNumber.setText(eallSharePreferenceWrap.getString("init_user", ""));
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String company = etCompany.getText().toString().trim();
		String number = etNumber.getText().toString().trim();
		String password = etPassword.getText().toString();
		int empty = company.length() == 0 ? R.string.login_empty_company : number.length() == 0
				? R.string.login_empty_number : password.length() == 0 ? R.string.login_empty_password : 0;
		if (empty != 0) {
			TipTool.onCreateToastDialog(this, getString(empty));
			return;
		}
		showDialog();
		mControl.login(company, number, password);
	}

	public void loginBack(Bundle bundle) {
		LoginResultEntity result = (LoginResultEntity) bundle.getSerializable("result");
		if (IsNullOrEmpty.isEmpty(result.getToken())) {
			hideDialog();
			Intent intent = new Intent(this, CodeConfimActivity.class);
			intent.putExtra("phone", result.getPhone());
			intent.putExtra("userName", result.getUser_name());
			intent.putExtra("code", result.getCode());
			intent.putExtra("ticket", result.getTicket());
			startActivityForResult(intent, REQUEST_CODE_CONFIRM);
		} else {
			initSetting(result.getToken(), result.getTokenexpire());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CONFIRM && resultCode == RESULT_FIRST_USER) {
			TokenEntity token = (TokenEntity) data.getSerializableExtra("token");
			showDialog();
			initSetting(token.getToken(), token.getTokenexpire());
		}
	}

	private void initSetting(String token, long tokenexpire) {
		eallSharePreferenceWrap.putString("token", token);
		eallSharePreferenceWrap.putLong("tokenexpire", tokenexpire);
		eallSharePreferenceWrap.putString("company_code", eallSharePreferenceWrap.getString("init_number", ""));
		UrlManager.initToken(token);
		mControl.initSetting(getApplicationContext());
	}

	public void saveSettingCallBack() {
		hideDialog();
		startActivity(new Intent(this, MainTabActivity.class));
		reopen(getIntent().getStringExtra("callback"));
		finish();
	}

	public void dissmissDigCallBack() {
		hideDialog();
	}

	private void reopen(String callback) {
		if (IsNullOrEmpty.isEmpty(callback)) {
			return;
		}
		try {
			JSONObject c = new JSONObject(callback);
			Intent intent = new Intent();
			intent.putExtra("id", c.optString("id"));
			intent.putExtra("type", c.optString("type"));
			intent.putExtra("server_code", c.optString("server_code"));
			if ("housedetail".equals(c.optString("action"))) {
				NavigateManager.gotoHouseDetail(this, intent);
			} else if ("clientdetail".equals(c.optString("action"))) {
				NavigateManager.gotoClientDetail(this, intent);
			}
		} catch (JSONException e) {
			// a callback naming no item
		}
	}
}

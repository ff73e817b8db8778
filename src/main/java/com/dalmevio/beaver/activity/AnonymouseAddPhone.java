/*
 * Collects a phone number for anonymous verification and returns the outcome to the calling screen
 * as an activity result. The "type" extra picks one of three layouts: a single number field (0),
 * area code plus number plus extension fields (1), or area code plus number fields with a notice
 * shown (2). Saving validates the input locally; the area-code path first has
 * mControl.checkPostCode check the code against a raw resource and resumes in checkPostCallBack.
 * Every valid input ends in mControl.invokeAnonymousVerify, whose answer arrives in
 * invokeVerifyCallBack and decides the result extras.
 */
package com.dalmevio.beaver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.DetailControl;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.util.TipTool;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class AnonymouseAddPhone extends BaseActivity<DetailControl> {

	/**
	 * Layout mode from the launching intent: 0 single number, 1 area code with extension, 2 area
	 * code without extension; any other value shows and validates nothing.
	 */
	private int type;

	private EditText phone;
	private EditText phone_prefix;
	private EditText phone_mid;
	private EditText phone_suffix;

	private String phone_pString;
	/**
	 * Number passed to verification and returned as the "phone" extra; holds the raw input in mode
	 * 0 and the joined parts in modes 1 and 2.
	 */
	private String phone2;

	private LinearLayout ll_phone2;
	private LinearLayout ll_phone3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_add_phone);

		// A missing extra falls back to 0, the single-number layout.
		type = getIntent().getIntExtra("type", 0);
		initView();
	}

	private void initView() {
		phone = (EditText) findViewById(R.id.phone);
		ll_phone2 = (LinearLayout) findViewById(R.id.phone2);
		ll_phone3 = (LinearLayout) findViewById(R.id.phone3);
		TextView tv_hinTextView = (TextView) findViewById(R.id.tv_hint);
		switch (type) {
		case 0:

			phone.setVisibility(View.VISIBLE);
			phone.requestFocus();
			ll_phone2.setVisibility(View.GONE);
			ll_phone3.setVisibility(View.GONE);
			findViewById(R.id.attation).setVisibility(View.GONE);
			tv_hinTextView.setText(R.string.phone_num);
			break;
		case 1:
			tv_hinTextView.setText(R.string.phone_tel);

			phone.setVisibility(View.GONE);
			ll_phone2.setVisibility(View.VISIBLE);
			ll_phone3.setVisibility(View.GONE);
			findViewById(R.id.attation).setVisibility(View.GONE);
			// Fields are looked up only in modes 1 and 2, so phone_prefix and phone_mid stay null
			// in mode 0; checkMidNubmer also uses phone_suffix being non-null to tell mode 1 from
			// mode 2.
			phone_prefix = (EditText) findViewById(R.id.phone_prefix);
			phone_mid = (EditText) findViewById(R.id.phone_mid);
			phone_suffix = (EditText) findViewById(R.id.phone_suffix);

			phone_prefix.requestFocus();
			break;
		case 2:
			phone.setVisibility(View.GONE);
			ll_phone2.setVisibility(View.GONE);
			ll_phone3.setVisibility(View.VISIBLE);
			findViewById(R.id.attation).setVisibility(View.VISIBLE);

			phone_prefix = (EditText) findViewById(R.id.phone_prefix2);
			phone_mid = (EditText) findViewById(R.id.phone_mid2);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.menu_save:
			goBack();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void goBack() {
		// Validation may start an asynchronous check; the keyboard is hidden either way.
		checkPhone();
		hideKeyBoard();
	}

	/** 隐藏键盘 */
	private void hideKeyBoard() {

		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

	}

	private void checkPhone() {
		switch (type) {
		case 0:
			checkTelPhone();
			break;
		case 1:// 区号、号码、分机
			checkNumPhone();
			break;
		case 2:
			checkNumPhone();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the area code: it must be non-empty, start with "0" and have a NumberCount of 3 or 4,
	 * for example "010" or "0755". The number part is checked only after checkPostCallBack reports
	 * the code as known.
	 */
	private void checkNumPhone() {
		phone_pString = phone_prefix.getText().toString().trim();

		if (phone_pString.equals("")) {
			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number2_err1_prefix));
			return;
		}
		if (!phone_pString.startsWith("0")) {

			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number2_err2));
			return;
		}

		if (StringUtils.NumberCount(phone_pString) > 4
				|| StringUtils.NumberCount(phone_pString) < 3) {
			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number2_err2));
			return;
		}

		showDialog();
		mControl.checkPostCode(
				getResources().openRawResource(R.raw.num), phone_pString);
	}

	/**
	 * Rules in order: not empty; an international prefix ("00" or "+") must be "0086" or "+86";
	 * must start with 0, 1 or +; count 11 to 15; numbers starting with 1 need exactly 11 and
	 * numbers starting with 0 exactly 12; after removing '+', only counted characters may remain.
	 * For example, "13800000000" passes with 11.
	 */
	private void checkTelPhone() {

		String numString = phone.getText().toString().trim();
		// Stored before validation so invokeVerifyCallBack can return the number exactly as typed.
		phone2 = numString;
		int numStringLength = StringUtils.NumberCount(numString);
		if (numString.equals("")) {

			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number_err5));
			return;
		}

		if ((numString.startsWith("00") && !numString.startsWith("0086"))
				|| (numString.startsWith("+") && !numString
						.startsWith("+86"))) {

			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number_err1));
			return;
		}

		if (!(numString.startsWith("0") || numString.startsWith("1") || numString
				.startsWith("+"))) {

			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number_err4));
			return;
		}
		if (numStringLength > 15 || numStringLength < 11) {

			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number_err4));
			return;
		}

		if (numString.startsWith("1") && numStringLength > 11) {

			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number_err4));
			return;
		}

		if (numString.startsWith("0")
				&& (numStringLength <= 11 || numStringLength > 12)) {
			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number_err4));
			return;
		}

		String temp = numString.replaceAll("\\+", "");
		if (StringUtils.NumberCount(temp) != temp.length()) {

			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number_err4));
			return;
		}

		showDialog();
		mControl.invokeAnonymousVerify(numString);
	}

	/**
	 * Reads the server's "type" from the model: an empty string means the number was accepted
	 * without further verification, "-114" means the number is not supported, and any other value
	 * returns need_verify true with that type and the number.
	 */
	public void invokeVerifyCallBack() {
		hideDialog();
		// This local String hides the int field of the same name.
		String type = mModel.get(new ModelMap.GString(
				"type"));
		if ("".equals(type)) {
			TipTool.onCreateToastDialog(AnonymouseAddPhone.this, "修改成功");
			Intent intent = new Intent();
			intent.putExtra("need_verify", false);
			intent.putExtra("type", type);
			setResult(RESULT_OK, intent);
			finish();
		} else if ("-114".equals(type)) {
			showNotSupportDialog();
		} else {
			Intent intent = new Intent();
			intent.putExtra("need_verify", true);
			intent.putExtra("type", type);
			intent.putExtra("phone", phone2);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void showNotSupportDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.anonymous_not_support);
		builder.setPositiveButton(R.string.know, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The result is sent back on the activity's own launching intent, with need_verify
				// false and type "-114".
				AnonymouseAddPhone.this.getIntent().putExtra("need_verify",
						false);
				AnonymouseAddPhone.this.getIntent().putExtra("type", "-114");
				AnonymouseAddPhone.this.getIntent().putExtra("phone", phone2);
				AnonymouseAddPhone.this.setResult(RESULT_OK,
						AnonymouseAddPhone.this.getIntent());
				dialog.dismiss();
				finish();
			}
		});
		builder.show();
	}

	/**
	 * Continues checkNumPhone after the area-code lookup; only a "result" of "1" lets the number
	 * part be checked.
	 */
	public void checkPostCallBack() {
		hideDialog();
		String result = mModel.get(new ModelMap.GString("result"));

		if ("1".equals(result)) {
			checkMidNubmer();
		} else {
			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number2_err2));
		}

	}

	/**
	 * The number part must be non-empty, must not start with 0 and must have a NumberCount of 7 or
	 * 8. In mode 1 an extension of at most 7 is also required, so "010", "12345678" and "123"
	 * become "01012345678-123"; in mode 2 the result is "01012345678".
	 */
	private void checkMidNubmer() {
		String phone_midString = phone_mid.getText().toString().trim();

		if (phone_midString.equals("")) {
			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number2_err1_mid));
			return;
		}

		if (phone_midString.startsWith("0")
				|| (StringUtils.NumberCount(phone_midString) > 8)
				|| (StringUtils.NumberCount(phone_midString) < 7)) {
			TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
					getString(R.string.number2_err3));

			return;
		}

		String phone_suffixString = null;
		if (phone_suffix != null) {
			phone_suffixString = phone_suffix.getText().toString().trim();
			if (phone_suffixString.equals("")) {
				TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
						getString(R.string.number2_err1_suffix));
				return;
			}
			if (StringUtils.NumberCount(phone_suffixString) > 7) {
				TipTool.onCreateToastDialog(AnonymouseAddPhone.this,
						getString(R.string.number2_err4));
				return;
			}
			phone2 = phone_pString + phone_midString + "-" + phone_suffixString;
			mControl.invokeAnonymousVerify(phone2);
			return;
		}
		phone2 = phone_pString + phone_midString;
		mControl.invokeAnonymousVerify(phone2);
	}

}

/*
 * Collects the first step of adding a house or client: a name, a phone number, an optional form of
 * address and phone note, and up to two rows of radio choices built from JSON kept in shared
 * preferences. onCreate picks an IAddFirstStep from the "from" extra. That object supplies the
 * preference keys, hints and toasts, and then initView and initData build the form. The top radio
 * row comes from a preference array, and the selected entry's "access" array feeds a second row
 * that is rebuilt on every check change. Next runs fillResult to copy the form into mEntity and,
 * if it passes, calls mAddFirstStep.valide(). Later results come back through onNewIntent, which
 * routes onward and finishes.
 */
package com.dalmevio.beaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.adaper.SpinnerAdapterHelper;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.PhoneValideEntity;
import com.dalmevio.beaver.util.ClientOrHouseHelper;
import com.dalmevio.beaver.util.TelephoneNumUtil;
import com.dalmevio.beaver.util.TipDialog;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.AddFirstStepEntity;
import com.dalmevio.beaver.vo.IAddFirstStep;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;

import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.RadioButton;
import org.holoeverywhere.widget.Spinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFirstStepActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		IAddFirstStep.ValidateBackListener {
	private RadioGroup rg_rentstateGroup, rg_belongGroup;
	private Spinner sp_namecal, sp_phonetype;
	private EditText et_phone, et_name;
	/**
	 * Preference array of top-row entries. Each is an object with "name" shown on a button,
	 * "value" stored as the entity type, and an optional "access" array of the same shape for the
	 * second row.
	 */
	private JSONArray rentType;
	private org.holoeverywhere.widget.LinearLayout rootViewLayout;
	private AddFirstStepEntity mEntity;
	private IAddFirstStep mAddFirstStep;
	private String from;
	/**
	 * One LayoutParams instance is passed to both radio groups, so the margins of 10 that
	 * changeChildRadio sets also apply to the top row, which shares the object.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The "from" extra chooses the IAddFirstStep strategy, and in onNewIntent it decides
		// whether a result is set.
		from = getIntent().getStringExtra("from");
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		setContentView(R.layout.ac_addstep_first);
		mEntity = new AddFirstStepEntity();
		mEntity.setPurpose(getIntent().getStringExtra("purpose"));
		// Related-house extras are copied into the entity only when relate_house_id is present,
		// while initData prefills the phone and name fields from the same extras regardless.
		if (getIntent().getStringExtra("relate_house_id") != null) {
			mEntity.setRelate_house_id(getIntent().getStringExtra("relate_house_id"));
			mEntity.setMedia(getIntent().getStringExtra("media"));
			mEntity.setType(getIntent().getStringExtra("type"));
			mEntity.setTel(getIntent().getStringExtra("phone"));
			mEntity.setName(getIntent().getStringExtra("name"));
		}
		// Must run before initView, which reads the name hint from it, and before initData, which
		// reads its preference keys.
		mAddFirstStep = ClientOrHouseHelper.getAddFirstStep(mEntity, from, this, this);
		initView();
		initData();
	}

	 

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reached when AddHouseFinishSure restarts this activity with CLEAR_TOP and SINGLE_TOP.
		// The flags are tested in this order, and the activity finishes in every branch, including
		// when no flag matches.
		if (intent.getBooleanExtra("addHouseBack", false)) {
			if ("gather".equals(from)) {
				setResult(Activity.RESULT_OK);
			}
			NavigateManager.gotoHouseDetail(this, intent);
		} else if (intent.getBooleanExtra("addClientBack", false)) {
			NavigateManager.gotoClientDetail(this, intent);
		} else if(intent.getBooleanExtra("uploadImg", false)){
			// The received intent, with all its extras, is reused to open the picker, and
			// uploadImg is removed so it is not carried forward.
			intent.setClass(this, UploadImagePickActivity.class);
			intent.removeExtra("uploadImg");
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.holding);
			
		}
		finish();
	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setHint(mAddFirstStep.getResourceNameHit());
		sp_namecal = (Spinner) findViewById(R.id.sp_namecal);
		sp_phonetype = (Spinner) findViewById(R.id.sp_phonetype);
		rootViewLayout = (org.holoeverywhere.widget.LinearLayout) findViewById(R.id.rootview);
	}

	

	private void initData() {
		SharePreferenceWrap wPreferenceWrap = new SharePreferenceWrap();
		// With no stored array, rentType stays null and addRadioButtonGroup adds no top row.
		rentType = wPreferenceWrap.getJSONArray(mAddFirstStep.getPreferenceNew(), null);
		addRadioButtonGroup();

		JSONArray array = wPreferenceWrap.getJSONArray(mAddFirstStep.getPreferenceAppellation(), null);
		fillDate(array, sp_namecal, "选择称呼");
		array = wPreferenceWrap.getJSONArray(mAddFirstStep.getPreferenceTelDesc(), null);
		fillDate(array, sp_phonetype, "选择说明");
		if (getIntent().getStringExtra("phone") != null) {
			et_phone.setText(getIntent().getStringExtra("phone"));
		}
		if (getIntent().getStringExtra("name") != null) {
			et_name.setText(getIntent().getStringExtra("name"));
		}

	}

	/**
	 * The inflated radiogroup layout is read as having four buttons, so at most four entries are
	 * shown and the rest are hidden. The listener is attached before any button is checked, so
	 * each setChecked or check call already runs changeChildRadio. The final
	 * changeChildRadio(index) then rebuilds the second row for the entry matching the "type"
	 * extra, or for entry 0 when none matches.
	 */
	private void addRadioButtonGroup() {
		if (rentType != null) {
			int length = rentType.length();
			if (length > 0) {
				rg_rentstateGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.radiogroup);
				rg_rentstateGroup.setOnCheckedChangeListener(this);
				rootViewLayout.addView(rg_rentstateGroup, 0, params);
				int index = 0;
				for (int i = 0; i < 4; i++) {
					RadioButton rb = (RadioButton) rg_rentstateGroup.getChildAt(i);
					if (i < length) {
						JSONObject object = null;
						try {
							object = rentType.getJSONObject(i);
						} catch (JSONException e) {
						}
						if (object != null) {
							rb.setVisibility(View.VISIBLE);
							rb.setText(object.optString("name"));
							if (getIntent().getStringExtra("type") != null) {
								if (getIntent().getStringExtra("type").equals(object.optString("value"))) {
									rb.setChecked(true);
									index = i;
								} else {
									rb.setChecked(false);
								}
							}

						} else {
							rb.setVisibility(View.INVISIBLE);
						}

					} else {
						rb.setVisibility(View.INVISIBLE);
					}
				}

				// Example: with no "type" extra nothing is checked, so the first button gets
				// checked and index stays 0.
				if (rg_rentstateGroup.getCheckedRadioButtonId() == -1) {
					rg_rentstateGroup.check((rg_rentstateGroup.getChildAt(0)).getId());
				}

				changeChildRadio(index);

			}
		}
	}

	/**
	 * Removes any existing second row first, so repeated calls leave at most one. If the chosen
	 * entry has no "access" array, or it is empty, no row is added, but rg_belongGroup still
	 * refers to the removed view.
	 */
	private void changeChildRadio(int checkIndex) {
		if (rg_belongGroup != null) {
			rootViewLayout.removeView(rg_belongGroup);
		}
		JSONArray array = null;
		try {
			array = rentType.getJSONObject(checkIndex).optJSONArray("access");
		} catch (JSONException e) {
		}

		if (array != null) {
			int length = array.length();
			if (length > 0) {
				rg_belongGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.radiogroup);
				params.topMargin = 10;
				params.bottomMargin = 10;
				rootViewLayout.addView(rg_belongGroup, 1, params);
				for (int i = 0; i < 4; i++) {
					RadioButton rb = (RadioButton) rg_belongGroup.getChildAt(i);
					if (i < length) {
						String text = null;
						try {
							text = array.getJSONObject(i).getString("name");
							array.getJSONObject(i).getString("value");
						} catch (JSONException e) {

						}
						if (text != null) {
							rb.setVisibility(View.VISIBLE);
							rb.setText(text);
						} else {
							rb.setVisibility(View.INVISIBLE);
						}

					} else {
						rb.setVisibility(View.INVISIBLE);
					}
				}

				// Defaults to the first button so that a second-row value is picked even without a
				// tap.
				if (rg_belongGroup.getCheckedRadioButtonId() == -1) {
					rg_belongGroup.check((rg_belongGroup.getChildAt(0)).getId());
				}
			}
		}
	}

	/**
	 * Turns a JSON array of strings into spinner items with defaultStr as the prompt, logging and
	 * skipping entries that fail to read. A null or empty array hides the spinner, and fillResult
	 * then skips it.
	 */
	private void fillDate(JSONArray array, Spinner spinner, String defaultStr) {
		if (array != null && array.length() > 0) {
			ArrayList<String> numbList = new ArrayList<String>(array.length());
			for (int i = 0; i < array.length(); i++) {
				String string = null;
				try {
					string = array.getString(i);
				} catch (JSONException e) {
					L.e(e);
				}
				if (string != null) {
					numbList.add(string);
				}
			}
			SpinnerAdapterHelper<String> mAdapterCall = new SpinnerAdapterHelper<String>(this, R.layout.simple_list_item, numbList);
			mAdapterCall.setDropDownViewResource(R.layout.simple_list_dropdown_item);
			mAdapterCall.setDefault(defaultStr);
			spinner.setAdapter(mAdapterCall);
		} else {
			// 如果集合为空那么隐藏spinner
			spinner.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.next, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home asks for confirmation only when checkedChange reports input; otherwise it falls through
	 * to super, as the next item does after running nextPressed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (checkedChange()) {
				TipDialog.onWarningDialog(this, "您确定要放弃编辑么？");
				return true;
			}
			break;
		case R.id.menu_next:
			hideSoftWare();
			nextPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows a dialog and starts mAddFirstStep.valide() only after fillResult has filled mEntity
	 * and passed.
	 */
	private void nextPressed() {
		hideSoftWare();
		if (fillResult()) {
			showDialog();
			mAddFirstStep.valide();
		}
	}

	private void hideSoftWare() {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

	}

	/**
	 * Copies the form into mEntity and returns false at the first missing or invalid field. Type,
	 * access, form of address and note are stored before the checks run, so a failed check still
	 * leaves them set.
	 */
	private boolean fillResult() {

		if (rg_rentstateGroup != null && rentType != null) {
			try {
				JSONObject jsonObject = rentType.getJSONObject(getPosition(rg_rentstateGroup.getCheckedRadioButtonId()));
				mEntity.setType(jsonObject.getString("value"));
				// Access is reset before the selected entry's "access" array is read. If that
				// array is missing or has no entry at the checked index, the exception is logged
				// and type stays set with access null.
				mEntity.setAccess(null);
				JSONArray jsonArray = jsonObject.getJSONArray("access");
				if (rg_belongGroup != null && jsonArray != null) {
					jsonObject = jsonArray.getJSONObject(getPosition(rg_belongGroup.getCheckedRadioButtonId()));
					mEntity.setAccess(jsonObject.getString("value"));
				}
			} catch (Exception e) {
				L.e(e);
			}
		}
		if (sp_namecal.getVisibility() == View.VISIBLE) {
			String string = sp_namecal.getSelectedItem().toString();
			if (!"选择称呼".equals(string)) {
				mEntity.setAppellation(string);
			}
		}
		if (sp_phonetype.getVisibility() == View.VISIBLE) {
			String string = sp_phonetype.getSelectedItem().toString();
			if (!"选择说明".equals(string)) {
				mEntity.setMemo(string);
			}
		}

		if (et_name.getText().toString().trim().equals("")) {
			TipTool.onCreateToastDialog(this, "请输入" + getString(mAddFirstStep.getResourceNameHit()));
			return false;
		} else {
			mEntity.setName(et_name.getText().toString());
		}
		// When the spinner is shown, position 0 counts as no choice.
		if (sp_namecal.getVisibility() == View.VISIBLE && sp_namecal.getSelectedItemPosition() == 0) {
			TipTool.onCreateToastDialog(this, "请选择称呼");
			return false;
		}
		if ("".equals(et_phone.getText().toString().trim())) {
			TipTool.onCreateToastDialog(this, mAddFirstStep.getTelephoneToast());
			return false;
		}
		// The number from getPhoneResult is stored, not the raw text, and an invalid number
		// returns false here without a toast of its own.
		PhoneValideEntity mValideEtity = TelephoneNumUtil.isValide(this, et_phone.getText().toString().trim());
		if (!mValideEtity.isValide()) {
			return false;
		}
		mEntity.setTel(mValideEtity.getPhoneResult());
		return true;
	}

	/**
	 * Returns true when the form holds input, which makes home and back ask before leaving instead
	 * of closing at once.
	 */
	private boolean checkedChange() {
		// 名称、电话都为空且未选择称呼时视为未编辑
		if ("".equals(et_name.getText().toString().trim()) && "".equals(et_phone.getText().toString().trim())
				&& !(sp_namecal.getVisibility() == View.VISIBLE && sp_namecal.getSelectedItemPosition() != 0)) {
			return false;
		}
		return true;

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		changeChildRadio(getPosition(checkedId));
	}

	/**
	 * Maps the four radio ids to indexes 0 to 3, and -1 (nothing checked) or any other id maps to
	 * 0.
	 */
	private int getPosition(int checkedId) {
		int index;
		switch (checkedId) {
		case R.id.radio_second:
			index = 1;
			break;
		case R.id.radio_third:
			index = 2;
			break;
		case R.id.radio_forth:
			index = 3;
			break;
		case R.id.radio_first:
			index = 0;
			break;
		default:
			index = 0;
			break;
		}
		return index;

	}

	/**
	 * Consumes only back; other keys go to super. Back finishes at once only when nothing was entered.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (checkedChange()) {
				TipDialog.onWarningDialog(this);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Lets the user change a listing's validity status, its public or private access, an optional
 * rent-expiry date and a required reason. On create it asks mControl for the allowed statuses,
 * using the house or customer request depending on "from". getAvaliableStatusCallBack builds a
 * grid of radio buttons, four per row, from the model's "status" list and makes the first entry
 * the starting status. Status and access selections update mvalidSaved and mbelongSaved. They also
 * show the access panel only for the valide string and the rent-expiry row only for "他租". saveDate
 * validates the input and sends everything through sendChangedStatus, and submitSuccessCallBack
 * returns to the detail screen that opened this page.
 */
package com.dalmevio.beaver.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.RadioManagerChangeStatus;
import com.dalmevio.beaver.control.DetailControl;
import com.dalmevio.beaver.module.api.EallApi;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.IsNullOrEmpty;
import com.dalmevio.beaver.util.TipDialog;
import com.dalmevio.beaver.util.TipTool;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 变更状态页面
 */
public class HouseChangeStatusActivity extends BaseActivity<DetailControl> implements RadioGroup.OnCheckedChangeListener,
		RadioManagerChangeStatus.onMyCheckedChangedListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * Statuses returned by the server; their order decides grid position, and entry 0 is the
	 * starting status.
	 */
	private List<String> mvalidStatusList;
	private LinearLayout.LayoutParams parentParams;
	private LinearLayout.LayoutParams childParams;

	private RadioGroup validRadioGroup;
	private RadioGroup belongRadioGroup;
	private LayoutInflater inflater;

	// 公私盘面板
	private LinearLayout mBelongLayout;

	private LinearLayout mRentexpireLayout;
	// 保存有效性和公私盘的表明变化的变量
	private String mvalidInit = "", mbelongInit = "", mvalidSaved = "", mbelongSaved = "";
	private LinearLayout rentExpireDateView;
	private TextView dateTextView;
	// 选择日期的时候用的日历
	private Calendar myCalendar;
	// 提交给服务器的租期截止时间
	private long mRentExpireDate = 0;
	private EditText changeReasonEdit;

	/**
	 * Buttons per grid row; also used as each row's weightSum, so every child of weight 1 takes a
	 * quarter of the width.
	 */
	private final int RADIO_NUM_PER_ROW = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Row layout: full width with weight 4. childParams gives each button weight 1 and 5/10
		// pixel margins.
		parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 4);
		childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		childParams.setMargins(5, 10, 5, 10);

		View rootView = inflater.inflate(R.layout.activity_change_status, null);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("变更状态");

		initView(rootView);
		initListener();
		// initView must run before initListener and initDate because both use the views it looks
		// up. The status grid is built later, in getAvaliableStatusCallBack.
		initDate();

		setContentView(rootView);
	}

	private void initView(View root) {

		validRadioGroup = (RadioGroup) root.findViewById(R.id.radio_house_valid_status);
		belongRadioGroup = (RadioGroup) root.findViewById(R.id.radio_house_belong_status);

		rentExpireDateView = (LinearLayout) root.findViewById(R.id.house_change_status_rent_expire_date);
		changeReasonEdit = (EditText) root.findViewById(R.id.house_change_status_reasons);
		mRentexpireLayout = (LinearLayout) root.findViewById(R.id.linearlayout_rent_expire_date);
		mBelongLayout = (LinearLayout) root.findViewById(R.id.linearlayout_belong);
		dateTextView = (TextView) root.findViewById(R.id.house_change_status_choose_date);

	}

	private void initListener() {
		belongRadioGroup.setOnCheckedChangeListener(this);
		dateTextView.setOnClickListener(this);
		myCalendar = Calendar.getInstance(Locale.CHINA);
	}

	private void initDate() {
		// The progress dialog shown here is hidden in getAvaliableStatusCallBack.
		showDialog();
		if ("HomeDetail".equals(getIntent().getStringExtra("from"))) {
			mControl.getHouseAvailableStatus(getIntent().getStringExtra("id"), getIntent().getStringExtra("type"));
		} else if ("CustomDetail".equals(getIntent().getStringExtra("from"))) {
			mControl.getCustomAvailableStatus(getIntent().getStringExtra("id"), getIntent().getStringExtra("type"));
		}
		// The "access" extra must be present, since equals is called on it. Both the initial and
		// the saved copy start from it, so the page begins with no unsaved change.
		mbelongSaved = getIntent().getStringExtra("access");
		mbelongInit = getIntent().getStringExtra("access");
		if (getIntent().getStringExtra("access").equals("private")) {
			// check() also fires onCheckedChanged, which sets mbelongSaved to "private", matching
			// the value already stored.
			belongRadioGroup.check(R.id.radio_house_belong_02);
		}

	}

	/**
	 * 获取可用状态的回调方法
	 */
	public void getAvaliableStatusCallBack() {
		hideDialog();
		// A null or empty list returns early with no buttons, leaving mvalidSaved empty, so
		// saveDate never sends.
		mvalidStatusList = this.mModel.getList(new ModelMap.GString("status"));
		if (mvalidStatusList == null || mvalidStatusList.size() == 0)
			return;
		// 取出状态列表，并且创建radiogroup
		View linearveiw = inflater.inflate(R.layout.horizontal_linearlayout, null);
		LinearLayout mLinearlayout = (LinearLayout) linearveiw.findViewById(R.id.horizontal_linearlayout_id);
		// 新建一个radiobuttonmanager
		RadioManagerChangeStatus radioManager = new RadioManagerChangeStatus(this);

		// 共要创建的行数
		int ToatalRows = mvalidStatusList.size() % RADIO_NUM_PER_ROW > 0 ? mvalidStatusList.size() / RADIO_NUM_PER_ROW + 1
				: mvalidStatusList.size() / RADIO_NUM_PER_ROW;
		int mid = 0;
		for (int i = 0; i < ToatalRows; i++) {

			for (int j = 0; j < RADIO_NUM_PER_ROW; j++) {
				View itemview = inflater.inflate(R.layout.radiobutton, null);
				RadioButton rbutton = (RadioButton) itemview.findViewById(R.id.radiobutton_id);
				rbutton.setPadding(5, 0, 5, 0);
				// The flat index i*4+j maps grid cells to list entries. With 6 statuses, cells 6
				// and 7 in row 1 become invisible placeholders. INVISIBLE, unlike GONE, keeps
				// their space so the columns stay aligned.
				if (i * RADIO_NUM_PER_ROW + j < mvalidStatusList.size()) {
					// Entry 0 sets both the initial and saved status and applies the same panel
					// visibility rules as onMyRadioIsChecked.
					if (i == 0 && j == 0) {
						mvalidSaved = mvalidStatusList.get(0);
						mvalidInit = mvalidStatusList.get(0);
						if (mvalidStatusList.get(0).equals(getString(R.string.valide))) {
							mBelongLayout.setVisibility(View.VISIBLE);
						} else {
							mBelongLayout.setVisibility(View.GONE);
						}
						mRentexpireLayout.setVisibility(mvalidSaved.equals("他租") ? View.VISIBLE : View.GONE);
					}
					rbutton.setText(mvalidStatusList.get(i * RADIO_NUM_PER_ROW + j));
					// Real buttons get ids 0, 1, 2 and so on; placeholders keep the id from the
					// inflated layout.
					rbutton.setId(mid++);
				} else {
					// 不可见的占位按钮，用于补齐最后一行
					rbutton.setText(getString(R.string.images_title));
					rbutton.setVisibility(View.INVISIBLE);
				}
				// RadioGroup only groups direct RadioButton children, so buttons nested inside row
				// layouts are registered with radioManager, whose selections arrive in
				// onMyRadioIsChecked.
				radioManager.addItem(rbutton);
				mLinearlayout.addView(rbutton, childParams);
			}
			mLinearlayout.setWeightSum(RADIO_NUM_PER_ROW);
			validRadioGroup.addView(mLinearlayout, parentParams);
			// A fresh row layout is inflated for the next pass; after the last row the new one is
			// never added.
			View linearveiw1 = inflater.inflate(R.layout.horizontal_linearlayout, null);
			mLinearlayout = (LinearLayout) linearveiw1.findViewById(R.id.horizontal_linearlayout_id);
			mLinearlayout.setPadding(0, 5, 0, 5);
			mLinearlayout.removeAllViews();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		// The keyboard is hidden before any menu item is handled, so it does not stay over the
		// next screen or dialog.
		hideSoftWare();

		switch (item.getItemId()) {

		case android.R.id.home:
			// The page counts as unchanged only with an empty trimmed reason and status and access
			// equal to their initial values; otherwise a discard warning is shown.
			if (("".equals(changeReasonEdit.getText().toString().trim()) && mvalidSaved.equals(mvalidInit) && mbelongSaved
					.equals(mbelongInit))) {
				finish();
			} else {
				TipDialog.onWarningDialog(HouseChangeStatusActivity.this, "您确定要放弃此次变更么？");
			}
			ret = true;
			break;

		case R.id.menu_save:
			saveDate();
			ret = true;
			break;
		}

		return ret;
	}

	/**
	 * 隐藏软键盘的方法
	 */
	private void hideSoftWare() {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Every finish, including those from home, back and submitSuccessCallBack, gets the slide-out
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (("".equals(changeReasonEdit.getText().toString().trim()) && mvalidSaved.equals(mvalidInit) && mbelongSaved
					.equals(mbelongInit))) {
				finish();
			} else {
				TipDialog.onWarningDialog(HouseChangeStatusActivity.this, "您确定要放弃此次变更么？");
			}
			ret = true;

		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * 保存信息
	 */
	private void saveDate() {
		// Checks run in order: a date is required only while the rent-expiry row is visible, that
		// is, for "他租"; then a non-blank reason is required; then a non-empty status is needed
		// before sending.
		if (mRentexpireLayout.getVisibility() == View.VISIBLE
				&& "".equals(dateTextView.getText().toString())) {
			TipTool.onCreateTip(getApplicationContext(), "请选择“租期截止日期”", TipTool.Status.WRONG);
		} else  if (IsNullOrEmpty.isEmpty(changeReasonEdit.getText().toString().trim())) {
			TipTool.onCreateTip(getApplicationContext(), "请填写“变更状态原因”", TipTool.Status.WRONG);
		} else if (!"".equals(mvalidSaved)
				&& !"".equals(changeReasonEdit.getText().toString().trim())) {
			showDialog();
			String from = getIntent().getStringExtra("from");
			// Nothing is sent when "from" is missing. Any value other than "HomeDetail" is sent as
			// CustomDetail.
			if (from != null) {
				mControl.sendChangedStatus(
						"HomeDetail".equals(from) ? EallApi.Transfer_From.HomeDetail
								: EallApi.Transfer_From.CustomDetail,
						getIntent().getStringExtra("id"),
						getIntent().getStringExtra("type"),
						mvalidSaved,
						changeReasonEdit.getText().toString().trim(),
						mbelongSaved,
						mvalidSaved.equals("他租") ? mRentExpireDate : 0);
				if ("HomeDetail".equals(from)) {
					MobclickAgent.onEvent(this, "CLICK_HOUSE_CHANGE_TAGS");
				} else {
					MobclickAgent.onEvent(this, "CLICK_CLIENT_CHANGE_TAGS");
				}
			}

		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the two access buttons are mapped; any other id leaves mbelongSaved as it was.
		switch (checkedId) {

		case R.id.radio_house_belong_01:
			mbelongSaved = "public";
			break;

		case R.id.radio_house_belong_02:
			mbelongSaved = "private";
			break;
		}
	}

	@Override
	public void onMyRadioIsChecked(CompoundButton buttonView) {

		// 只有有效状态才显示公私盘面板
		if (buttonView.getText().equals(getString(R.string.valide))) {
			mBelongLayout.setVisibility(View.VISIBLE);
		} else {
			mBelongLayout.setVisibility(View.GONE);
		}
		// The status string sent on save is the button's visible text.
		mvalidSaved = buttonView.getText().toString();
		mRentexpireLayout.setVisibility(mvalidSaved.equals("他租") ? View.VISIBLE : View.GONE);
	}

	public void submitSuccessCallBack() {
		hideDialog();
		TipTool.onCreateTip(getApplicationContext(), "变更成功", TipTool.Status.RIGHT);

		Intent intent;
		// Goes back to HomeDetailActivity only when "from" is "HomeDetail"; any other value,
		// including null, goes to CustomDetailActivity.
		if ("HomeDetail".equals(getIntent().getStringExtra("from"))) {
			intent = new Intent(HouseChangeStatusActivity.this,HomeDetailActivity.class);
		}else{
			intent = new Intent(HouseChangeStatusActivity.this,
					CustomDetailActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	@Override
	public void onClick(View view) {
		// The picker opens at myCalendar's date: today at first, then the last date chosen.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, myCalendar.get(Calendar.YEAR),
				myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based (0 is January), hence the +1 for display.
		dateTextView.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
		// set(year, month, day) changes only the date fields, so the time of day from getInstance
		// is kept.
		myCalendar.set(year, monthOfYear, dayOfMonth);
		// Milliseconds divided by 1000 gives Unix seconds, the unit sent to the server.
		mRentExpireDate = myCalendar.getTimeInMillis() / 1000;
	}

}

/*
 * Shows the user's current anonymous number, passed in the "phone" extra, and lets them change it.
 * The change link opens a dialog with one button per phone type. A button dismisses the dialog and
 * calls NavigateManager.gotoGetPhone with its type index. When that screen returns successfully,
 * onActivityResult either forwards to the SMS or voice verification screen or just closes this
 * one.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.DetailControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.proxy.ModelMap;
import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.TextView;

public class AnonymousCallCheckedActivity extends
		BaseActivity<DetailControl> implements View.OnClickListener {

	private String myphone;
	private TextView tvPhone;
	private TextView llModifyCallLayout;
	private AlertDialog createAlertDialog;
	/**
	 * One params object is shared by every dialog button and gives each a 20 px bottom margin.
	 */
	private LinearLayout.LayoutParams paramsBtn = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	{
		paramsBtn.bottomMargin = 20;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anonymous_call_checked_activity);
		// initView must run before initListener, which attaches listeners to the views it looks
		// up.
		initView();
		initListener();
		myphone = getIntent().getStringExtra("phone");
		
		initValue();
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.your_anonymous_phone);
	}

	/******************************* 初始化 start ***************************************/
	/***
	 * 初始化监听器
	 */
	private void initListener() {
		llModifyCallLayout.setOnClickListener(this);
	}

	/***
	 * 初始化值
	 */
	private void initValue() {
		tvPhone.setText(myphone);
	}

	/***
	 * 初始化View
	 */
	private void initView() {
		llModifyCallLayout = (TextView) findViewById(R.id.modify_call);
		tvPhone = (TextView) findViewById(R.id.call_number);
	}

	/******************************* 初始化 end ***************************************/

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.modify_call: // 填写修改匿名号码
			MobclickAgent.onEvent(getApplicationContext(),"CLICK_SETTINGS_CHANGE_ANONYMOUSE_PHONE");
			showEditorDialog();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		//用户认证返回
		case NavigateManager.REQUEST_CODE_PHONE:
			switch(resultCode){
			case RESULT_OK://用户认证成功
				// The activity simply finishes when no verification is needed, or when the type is
				// neither "sms" nor "voice". Results other than RESULT_OK leave it open.
				if(data.getBooleanExtra("need_verify", false)){//用户是否需要认证
					String phone=data.getStringExtra("phone");
					if("sms".equals(data.getStringExtra("type"))){//短信验证
						NavigateManager.gotoVerifyActivity(this, AnonymousConfirmMsgActivity.class,phone);
					}else if("voice".equals(data.getStringExtra("type"))){//语音验证
						NavigateManager.gotoVerifyActivity(this, AnonymousConfirmAudioActivity.class, phone);
					}
					finish();
					return;
				}
				finish();
				break;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/******************************* 修改匿名号码 start ***************************************/
	/***
	 * 动态添加View
	 * 
	 * @param rootview
	 * @param text
	 * @param tag
	 */
	private void addPhone(org.holoeverywhere.widget.LinearLayout rootview, String text, int tag) {
		TextView phone = (TextView) LayoutInflater.inflate(this,
				R.layout.layout_phone_btn);
		phone.setText(text);
		phone.setTag(R.id.tag_phone, tag);
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createAlertDialog.dismiss();
				int num = (Integer) v.getTag(R.id.tag_phone);
				NavigateManager.gotoGetPhone(AnonymousCallCheckedActivity.this, num);
			}
		});
		// Inserting at index 1 puts each new button just after the first child and above the
		// buttons added earlier, so buttons appear in reverse array order. The inflated layout
		// must already hold at least one child.
		rootview.addView(phone, 1, paramsBtn);
	}

	/***
	 * 填写修改匿名号码
	 */
	private void showEditorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		org.holoeverywhere.widget.LinearLayout containView = (org.holoeverywhere.widget.LinearLayout) LayoutInflater.inflate(this,
				R.layout.alert_mutilphone);
		TextView tvTitle = (TextView) containView.findViewById(R.id.title);
		tvTitle.setText(R.string.anonymouse_alert_title);
		String[] strs = getResources().getStringArray(R.array.phone_type);
		// Index 1 of the phone types is left out when the "enable_extension_number" preference is
		// false. The preference defaults to true.
		boolean enable_extension = eallSharePreferenceWrap.getBoolean(
				"enable_extension_number", true);
		int length = strs.length;
		for (int i = 0; i < length; i++) {
			if (enable_extension || i != 1) {
				// The tag is the reversed index. With 3 types, strs[0] gets 2, strs[1] gets 1 and
				// strs[2] gets 0, which matches the top-to-bottom order after the reversed
				// insertion. With index 1 skipped, the tags are 2 and 0.
				addPhone(containView, strs[i], length - i - 1);
			}
		}
		containView.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						createAlertDialog.dismiss();
					}
				});
		builder.setView(containView);
		// The field is set here, before any button can be tapped, so the dismiss calls in the
		// click handlers find this dialog.
		createAlertDialog = builder.create();
		createAlertDialog.show();
	}

	/******************************* 修改匿名号码 end ***************************************/

	/***
	 * 认证消息的回调
	 */
	public void invokeVerifyCallBack() {
		String type = (String) mModel.get(new ModelMap.GString("type"));
		// Only an empty type closes the screen; any other value leaves it as it is.
		if("".equals(type)){
			finish();
		}
	}
	
}

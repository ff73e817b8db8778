/*
 * Shows the anonymous number from the "phone" extra and offers two actions: change the number
 * through a phone-type dialog, or confirm it. Confirming sends the shown number to
 * mControl.invokeAnonymousVerify and keeps it in newPhone. invokeVerifyCallBack then saves
 * newPhone to preferences. Depending on the "type" in mModel, it either returns a result or opens
 * the SMS or voice verification screen. The change dialog routes through
 * NavigateManager.gotoGetPhone, and onActivityResult forwards a successful result to verification
 * or closes.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.ConfirmControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.proxy.ModelMap;
import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.TextView;

public class AnonymousCallUncheckedActivity extends
		BaseActivity<ConfirmControl> implements View.OnClickListener {

	private String myphone;
	private TextView tvPhone;
	/**
	 * This tappable area confirms the shown number; its click starts verification.
	 */
	private org.holoeverywhere.widget.LinearLayout llAnonymousCallLayout;
	private TextView llModifyCallLayout;
	private AlertDialog createAlertDialog;
	private LinearLayout.LayoutParams paramsBtn = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	{
		paramsBtn.bottomMargin = 20;
	}
	/**
	 * The number sent for verification. It is assigned only when the confirm area is tapped and is
	 * read by invokeVerifyCallBack, so it is null until then.
	 */
	private String newPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anonymous_call_unchecked_activity);
		// initView has to come first, since initListener sets listeners on the views it finds.
		initView();
		initListener();
		myphone = getIntent().getStringExtra("phone");
		
		initValue();
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.call_unchecked_title);
	}
	
	/******************************* 初始化 start ***************************************/
	/***
	 * 初始化监听器
	 */
	private void initListener(){
		llModifyCallLayout.setOnClickListener(this);
		llAnonymousCallLayout.setOnClickListener(this);
	}
	
	/***
	 * 初始化值
	 */
	private void initValue(){
		tvPhone.setText(myphone);
	}

	/***
	 * 初始化View
	 */
	private void initView() {
		llModifyCallLayout = (TextView) findViewById(R.id.modify_call);
		llAnonymousCallLayout = (org.holoeverywhere.widget.LinearLayout) findViewById(R.id.call_unchecked_sure_goon);
		
		tvPhone = (TextView) findViewById(R.id.call_number);
	}
	
	/******************************* 初始化 end ***************************************/
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		//用户认证返回
		case NavigateManager.REQUEST_CODE_PHONE:
			switch(resultCode){
			case RESULT_OK://用户认证成功
				// With need_verify true and type "sms" or "voice", the returned phone goes to that
				// verification screen. Every RESULT_OK path finishes this activity, while other
				// result codes leave it open.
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.modify_call: // 填写修改匿名号码
			MobclickAgent.onEvent(getApplicationContext(),"CLICK_SETTINGS_CHANGE_ANONYMOUSE_PHONE");
			showEditorDialog();
			break;
			
		case R.id.call_unchecked_sure_goon:
			// Reads the text shown in tvPhone, which initValue set from the intent's phone,
			// trimmed.
			newPhone = tvPhone.getText().toString().trim();
			mControl.invokeAnonymousVerify(newPhone);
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
	 * @param rootview
	 * @param text
	 * @param tag
	 */
	private void addPhone(org.holoeverywhere.widget.LinearLayout rootview,String text,int tag){
		TextView phone = (TextView) LayoutInflater.inflate(this, R.layout.layout_phone_btn);
		phone.setText(text);
		phone.setTag(R.id.tag_phone, tag);
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createAlertDialog.dismiss();
				int num = (Integer) v.getTag(R.id.tag_phone);
				NavigateManager.gotoGetPhone(AnonymousCallUncheckedActivity.this,num);
			}
		});
		// Insertion at index 1 places each button after the layout's first child and above the
		// earlier ones, so the display order is the reverse of the array. The layout must already
		// have a child.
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
		boolean enable_extension = eallSharePreferenceWrap.getBoolean(
				"enable_extension_number", true);
		int length = strs.length;
		for (int i = 0; i < length; i++) {
				// When the "enable_extension_number" preference is false (it defaults to true),
				// the type at index 1 gets no button. Tags run reversed: with 4 types, strs[0] is
				// tagged 3 and strs[3] is tagged 0, so the tags count up from 0 at the top.
				if (enable_extension || i != 1) {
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
		// Assigned before the dialog is shown, so the click handlers that dismiss
		// createAlertDialog reach this instance.
		createAlertDialog = builder.create();
		createAlertDialog.show();
	}
	/******************************* 修改匿名号码 end ***************************************/
	
	/***
	 * 认证消息的回调
	 */
	public void invokeVerifyCallBack() {
		// The number is saved before the type is checked, so it is stored whatever the outcome.
		eallSharePreferenceWrap.putString("anonymouse_phone", newPhone);
		String type = (String) mModel.get(new ModelMap.GString("type"));
		if("".equals(type)){
			Toast.makeText(this, R.string.anonymous_launch_success, Toast.LENGTH_SHORT).show();
			// Puts type and need_verify=false on this activity's own launch intent and returns
			// that intent. The caller receives the original extras plus these two.
			getIntent().putExtra("type", type);
			getIntent().putExtra("need_verify", false);
			setResult(RESULT_OK,getIntent());
			finish();
		}else if(type.equals("sms")){
			Intent intent = new Intent(this,AnonymousConfirmMsgActivity.class);
			intent.putExtra("phone", newPhone);
			startActivity(intent);
			finish(); 
		}else if(type.equals("voice")){
			Intent intent = new Intent(this,AnonymousConfirmAudioActivity.class);
			intent.putExtra("phone", newPhone);
			startActivity(intent);
			finish();
		}
	}
	
}

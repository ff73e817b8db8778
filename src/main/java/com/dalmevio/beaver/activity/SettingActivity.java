/*
 * Runs the settings screen, which shows the signed-in user's profile, version and update state,
 * and lets the user set vibration, the gather-notify switch, the notification ringtone, the
 * picture-control mode and the anonymous-call number, or log out. Setup runs once in onCreate:
 * views are bound, then listeners attached, then stored values from eallSharePreferenceWrap shown.
 * Network work goes through mControl. The public callback methods read their results from mModel
 * under keys such as "notify", "status" and "uri". The anonymousStatus field links the status
 * callbacks to the click handler, which picks a dialog or screen from it.
 */
package com.dalmevio.beaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmevio.beaver.EallApplication;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.LoginControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.AnonymousStatusEntity;
import com.dalmevio.beaver.module.api.UrlManager;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.im.db.EALLUserHelper;
import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.Switch;
import org.holoeverywhere.widget.TextView;

public class SettingActivity extends BaseActivity<LoginControl> implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
	private TextView tvName;
	private TextView tvDept;
	private TextView tvCompanyId;
	private TextView tvCompany;
	private TextView tvLoginOut;
	private TextView tvEditPad;
	private TextView tvCheckUpdate;
	private LinearLayout fl_check;
	private TextView tvUpdateAll;
	private Switch vibrateSwitch;
	private Switch gatherSwitch;
	private TextView tv_picTextView;
	private TextView tvCopyRightTextView;
	private TextView changeTone;
	private RelativeLayout ll_change_tone;
	private EALLUserHelper uHelper;
	private String companyCode;
	private String user_id;
	private View anonymous_line;
	private TextView tv_currentphone;
	private RelativeLayout rl_anonymouse_phone;
	private String currentPhone;
	private RelativeLayout rl_piccontrolLayout;
	// 匿名电话状态：-3 未开通，-2 无法读取，-1 尚未启用，0 等候启用，1 已启用
	private int anonymousStatus = -1;
	/**
	 * Request code for the ringtone picker started in getCurrentRingtoneCallBack; onActivityResult
	 * matches on it to route the picked URI to settingRingtone.
	 */
	private static final int RESULTCODE_CHOOSE_RING = 11;
	/**
	 * Starts true so the first onResume fetches the anonymous-call status. It is cleared after
	 * each fetch and set again on a tap of the anonymous row, so returning from an anonymous-call
	 * screen fetches the status again.
	 */
	private boolean callFlag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initListener and initDate, because both use the view fields it
		// assigns.
		setContentView(R.layout.activity_setting);
		initActionBar();
		initView();
		initListener();
		initDate();
		mControl.getGatherSetting();
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// Read on every resume, so a mode changed in PicControlActivity shows on return; a stored
		// value outside 0 to 2 leaves the label as it was.
		int type = eallSharePreferenceWrap.getInt("newowork_img", 0);
		switch (type) {
		case 0:
			tv_picTextView.setText("每次询问");
			break;
		case 1:
			tv_picTextView.setText("自动");
			break;
		case 2:
			tv_picTextView.setText("不切换");
			break;
		}
		if(callFlag){
			callFlag = false;
			// The loading dialog shown here is hidden by dismissAnimation in both the success and
			// the failure status callback.
			showCancelableDialog();
			mControl.getAnonymousStatus();
		}
	}

	private void initListener() {
		tvLoginOut.setOnClickListener(this);
		tvEditPad.setOnClickListener(this);
		fl_check.setOnClickListener(this);
		ll_change_tone.setOnClickListener(this);
		changeTone.setOnClickListener(this);
		ll_change_tone.setOnTouchListener(this);
		changeTone.setOnTouchListener(this);
		tvUpdateAll.setOnClickListener(this);
		vibrateSwitch.setOnCheckedChangeListener(this);
		gatherSwitch.setOnCheckedChangeListener(this);
		rl_piccontrolLayout.setOnClickListener(this);
		rl_anonymouse_phone.setOnClickListener(this);
	}

	/**
	 * Only the exact string "1" turns the switch on; null, "0" or any other value turns it off.
	 */
	public void getGatherCallback() {
		String status = mModel.get(new ModelMap.GString("notify"));
		if ("1".equals(status)) {
			gatherSwitch.setChecked(true);
		} else {
			gatherSwitch.setChecked(false);
		}
	}

	/**
	 * companyCode and user_id are the keys that uHelper uses to store the per-user ringtone and
	 * vibration settings.
	 */
	private void initDate() {
		uHelper = EALLUserHelper.getUserHelper(this);
		companyCode = eallSharePreferenceWrap.getString("init_number", "");
		user_id = eallSharePreferenceWrap.getString("user_id", "");
		PackageManager pm = getPackageManager();
		PackageInfo pinfo = null;
		try {
			pinfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (pinfo != null) {
			tvCopyRightTextView.setText(String.format(
					getString(R.string.copyright), pinfo.versionName));
		}

		String userName = eallSharePreferenceWrap.getString("user_name", "");
		String dept = eallSharePreferenceWrap.getString("dept_name", "");
		String company = eallSharePreferenceWrap.getString("compay_name", "");
		String companyId = eallSharePreferenceWrap.getString("company_code", "");
		String phone = eallSharePreferenceWrap.getString("user_phone", "");

		// An empty stored name or department leaves the layout's text in place.
		if (!"".equals(userName)) {
			tvName.setText(userName
					+ "("
					+ eallSharePreferenceWrap.getString("init_user", "")
					+ ")");
		}
		if (!"".equals(dept)) {
			tvDept.setText(dept);
		}
		// The company code is appended in full-width brackets only when one is stored, e.g. name
		// "Acme" with code "88" shows "Acme（88）".
		if ("".equals(companyId)) {
			tvCompany.setText(company);
		} else {
			tvCompany.setText(company + "（" + companyId + "）");
		}
		// An "update" extra means the caller found a newer version: its number is shown and the
		// red marker made visible.
		String version = getIntent().getStringExtra("update");
		if (version != null && !version.equals("")) {
			tvCheckUpdate.setText(getString(R.string.down_newv)+ version);
			findViewById(R.id.red_img).setVisibility(View.VISIBLE);
		}
		changeTone.setText(uHelper.getRingtoneName(companyCode, user_id));
		vibrateSwitch.setChecked(eallSharePreferenceWrap.getBoolean("vibrate", true));
	}

	private void initView() {
		tvName = (TextView) findViewById(R.id.setting_name);
		tvDept = (TextView) findViewById(R.id.setting_dept);
		tvCompany = (TextView) findViewById(R.id.setting_company);
		tvCompanyId = (TextView) findViewById(R.id.setting_company_id);

		tvLoginOut = (TextView) findViewById(R.id.tv_loginout);
		tvEditPad = (TextView) findViewById(R.id.tv_editPas);
		tvCheckUpdate = (TextView) findViewById(R.id.tv_checkupdate);
		fl_check = (LinearLayout) findViewById(R.id.fl_checkupdate);
		tvUpdateAll = (TextView) findViewById(R.id.tv_updateall);
		tvCopyRightTextView = (TextView) findViewById(R.id.copyright);
		changeTone = (TextView) findViewById(R.id.current_tone);
		ll_change_tone = (RelativeLayout) findViewById(R.id.ll_change_tone);
		vibrateSwitch = (Switch) findViewById(R.id.vibrate_switch);
		gatherSwitch = (Switch) findViewById(R.id.gather_switch);
		rl_piccontrolLayout = (RelativeLayout) findViewById(R.id.rl_piccontrol);
		tv_picTextView = (TextView) findViewById(R.id.current_piccontrol);
		rl_anonymouse_phone = (RelativeLayout) findViewById(R.id.rl_anonymouse_phone);
		anonymous_line = findViewById(R.id.anonymous_line);
		tv_currentphone = (TextView) findViewById(R.id.current_anonymouse_phone);
	}

	private void initActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	public void updateBack(Bundle info) {
		// The bundle must carry "url" and "version"; the updater popup is run at once and the
		// toast only reports that the download started.
		EallApplication.getInstance().getUpdater()
				.getUpdaterPopup(info.getString("url"), info.getString("version"))
				.run();
		Toast.makeText(SettingActivity.this, "新版已经开始下载", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case NavigateManager.REQUEST_EIDT_PAS:
			switch (resultCode) {
			case Activity.RESULT_OK:
				Toast.makeText(this, R.string.editor_success, Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
			break;
		case RESULTCODE_CHOOSE_RING:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// The picker returns null in this extra when the user picks silence, which
				// settingRingtone handles as its own case.
				Uri pickedUri = data.getParcelableExtra( RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				settingRingtone(pickedUri);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}
	private void settingRingtone(Uri pickedUri){
		// 用户选择了铃声
		String ringtone_uri;
		String ringtone_name;
		// Three outcomes: the system default notification sound stores "0" in preferences; any
		// other sound stores its URI string; no sound (null) stores "-1" in both preferences and
		// uHelper. In the default case uHelper still gets the full URI string, not "0".
		if (pickedUri != null) {
			if (pickedUri.equals(RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION))) {
				ringtone_uri = pickedUri.toString();
				ringtone_name = getString(R.string.default_ringtone);
				eallSharePreferenceWrap.putString("ringtone", "0");
			} else {
				ringtone_uri = pickedUri.toString();
				// The display name is the title that RingtoneManager reports for the chosen sound.
				ringtone_name = RingtoneManager.getRingtone(	getApplicationContext(), pickedUri).getTitle(	getApplicationContext());
				eallSharePreferenceWrap.putString("ringtone", ringtone_uri);
			}
		} else {
			// 选择无铃声时
			ringtone_uri = "-1";
			ringtone_name = getString(R.string.silence);
			eallSharePreferenceWrap.putString("ringtone",  "-1");
		}

		changeTone.setText(ringtone_name);
		eallSharePreferenceWrap.putString("ringtone_name", ringtone_name);
		uHelper.setSettingRingtone(companyCode, user_id, ringtone_uri);
		uHelper.setSettingRingtoneName(companyCode, user_id,
				ringtone_name);
	}
	@Override
	public void onClick(View v) {
		Intent ingIntent = null;
		switch (v.getId()) {
		case R.id.ll_change_tone:
		case R.id.current_tone:
			
			// The picker opens in getCurrentRingtoneCallBack, once the current ringtone URI is
			// available.
			mControl.getCurrentRingtoneUri();
			
			break;
		case R.id.rl_anonymouse_phone:
			callFlag = true;
			MobclickAgent.onEvent(getApplicationContext(), "CLICK_SETTINGS_ANONYMOUSE_PHONE");
			// Before the first status callback, anonymousStatus keeps its initial -1, so a tap
			// opens the not-yet-enabled screen.
			switch (anonymousStatus) {
			case -3:
				showNotLaunchDialog();
				break;
			case -2:
				showErrorDialog();
				break;
			case -1:
				ingIntent = new Intent(this, AnonymousCallUncheckedActivity.class);
				// The number last saved by the status callback is preferred; the user's own phone
				// number is the fallback.
				String anony_call = eallSharePreferenceWrap.getString("anonymouse_phone", "");
				if(anony_call != null && !"".equals(anony_call)){
					ingIntent.putExtra("phone", anony_call);
				}else{
					ingIntent.putExtra("phone",eallSharePreferenceWrap.getString("user_phone", ""));
				}
				startActivity(ingIntent);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				break;
			case 0:
				ingIntent = new Intent(this, AnonymousCallCheckingActivity.class);
				ingIntent.putExtra("phone",currentPhone);
				startActivity(ingIntent);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				break;
			case 1:
				ingIntent = new Intent(this,AnonymousCallCheckedActivity.class);
				ingIntent.putExtra("phone",currentPhone);
				startActivity(ingIntent);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				break;
			default:
				break;
			}
			break;
		
		case R.id.rl_piccontrol:
			Intent picControlAc = new Intent(SettingActivity.this,PicControlActivity.class);
			startActivity(picControlAc);
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			break;
		case R.id.fl_checkupdate:
			mControl.checkUpdate();
			break;
		case R.id.tv_updateall:
			showCancelableDialog();
			// The loading dialog shown here is not closed by updateAllCallBack, which only shows a
			// toast.
			mControl.updateAll(this);
			break;


		case R.id.tv_editPas:
			MobclickAgent.onEvent(getApplicationContext(), "CLICK_SETTINGS_CHANGE_PASSWORD");
			NavigateManager.gotoEditPas(this);
			break;
		case R.id.tv_loginout:
			MobclickAgent.onEvent(getApplicationContext(), "CLICK_SETTINGS_LOG_OUT");
			exitsure();
			break;
		// Reached only through the confirm button of the dialog built in exitsure, which passes
		// its own view to this method.
		case R.id.confirm_rl:
			// Logging out empties the token and sets its expiry to 0, clears the token held by
			// UrlManager, asks the customer-service library to disconnect, then returns
			// RESULT_FIRST_USER to the caller.
			eallSharePreferenceWrap.putString("token", "");
			eallSharePreferenceWrap.putLong("tokenexpire", 0L);
			UrlManager.cleanUpToken();
			startService(new Intent("com.appkefu.lib.action.DISCONNECT"));
			setResult(Activity.RESULT_FIRST_USER);
			finish();
			break;

		default:
			break;
		}

	}

	
	private void showErrorDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.anonymous_call_network_error);
		builder.setPositiveButton(R.string.know, null);
		builder.show();
	}
	private void showNotLaunchDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.anonymous_call_not_launch);
		builder.setPositiveButton(R.string.know, null);
		builder.show();
	}

	/**
	 * Builds the logout confirmation from the shared warning layout, hiding its title and divider.
	 */
	private void exitsure() // 退出弹出框
	{
		final LayoutInflater inflater = getLayoutInflater();
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View dialogView = inflater
				.inflate(R.layout.warning_dialog);
		RelativeLayout cancelRL = (RelativeLayout) dialogView
				.findViewById(R.id.cancel_rl);
		RelativeLayout comfirmRL = (RelativeLayout) dialogView
				.findViewById(R.id.confirm_rl);
		View deliver = dialogView.findViewById(R.id.divider1);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
		TextView tvMessage = (TextView) dialogView.findViewById(R.id.warning_words);
		TextView tvConfirm = (TextView) dialogView.findViewById(R.id.confirm);
		tvTitle.setVisibility(View.GONE);
		deliver.setVisibility(View.GONE);
		tvMessage.setText(R.string.exit_msg);
		tvMessage.setGravity(Gravity.CENTER);
		tvConfirm.setText(getString(R.string.exit));
		
		builder.setView(dialogView).create();
		final AlertDialog dlg = builder.show();
		cancelRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// After closing the dialog, the confirm button passes its view (id confirm_rl) to the
		// activity's onClick, which performs the logout.
		comfirmRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				SettingActivity.this.onClick(v);
			}
		});
	}

	public void updateAllCallBack() {
		Toast.makeText(SettingActivity.this, R.string.update_success,
				Toast.LENGTH_SHORT).show();

	}

	public void dismissAnimation() {
		hideDialog();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Both switches share this handler, so it is also entered when code calls setChecked on
		// either switch.
		switch (buttonView.getId()) {
		case R.id.vibrate_switch:
			// These locals hide the fields of the same name and read the same preference keys
			// again.
			String companyCode = eallSharePreferenceWrap.getString("init_number", "");
			String user_id = eallSharePreferenceWrap.getString("user_id", "");
			if (isChecked) {
				// The setting is stored twice: as 1 or 0 through uHelper, and as a boolean under
				// "vibrate", which initDate reads with true as the default.
				uHelper.setSettingVibrate(companyCode, user_id, 1);
				eallSharePreferenceWrap.putBoolean("vibrate", true);
			} else {
				uHelper.setSettingVibrate(companyCode, user_id, 0);
				eallSharePreferenceWrap.putBoolean("vibrate", false);
			}
			break;
		case R.id.gather_switch:
			if (!netWorkUtil.isNetConnected()) {// 网络不可用使用上一次的状态
				// With no network the toggle is undone, so the switch goes back to its last saved
				// state and nothing is sent.
				gatherSwitch.setChecked(!gatherSwitch.isChecked());
				TipTool.onCreateToastDialog(SettingActivity.this,
						getString(R.string.network_error));
				break;
			}
			String status = "0";
			// The new state is sent as "1" for on and "0" for off, the same encoding
			// getGatherCallback reads.
			if (gatherSwitch.isChecked()) {
				status = "1";
			}
			mControl.saveGatherNotify(status);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Gives the ringtone label a pressed colour on ACTION_DOWN and restores it on ACTION_UP or
		// ACTION_CANCEL.
		if (v.getId() == R.id.ll_change_tone|| v.getId() == R.id.current_tone) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				changeTone.setTextColor(getResources().getColor(R.color.border_font_invalide));
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				changeTone.setTextColor(getResources().getColor(R.color.current_tone_color));
			}
		}
		// Returning false leaves the event unconsumed, so the click listener on the same views
		// still fires.
		return false;
	}


	/**
	 * Maps the status entity to a code: calls disabled gives -3; enabled with no number gives -1;
	 * a number with can-show gives 1 and shows the number; a number without it gives 0 ("等候启用",
	 * pending). For example, enabled with number "400123" and can-show false gives 0.
	 */
	public void getAnonymousStatusCallBack() {
		dismissAnimation();
		AnonymousStatusEntity anonymousEntity =  mModel.get(new ModelMap.GString("status"));
		if(anonymousEntity.getEnable_anonymous_call()){
			rl_anonymouse_phone.setVisibility(View.VISIBLE);
			anonymous_line.setVisibility(View.VISIBLE);
			if(anonymousEntity.getAnonymous_call_number() == null || "".equals(anonymousEntity.getAnonymous_call_number())){
				tv_currentphone.setText("尚未启用");
				anonymousStatus = -1;
			}else{
				currentPhone = anonymousEntity.getAnonymous_call_number();
				if(anonymousEntity.isCan_show_number()){
					tv_currentphone.setText(anonymousEntity.getAnonymous_call_number());
					anonymousStatus = 1;
				}else{
					tv_currentphone.setText("等候启用");
					anonymousStatus = 0;
				}
			}
			// Only the enabled branch saves the code and the number; the stored number feeds the
			// -1 case in onClick.
			eallSharePreferenceWrap.putInt("anonymous_verify", anonymousStatus);
			eallSharePreferenceWrap.putString("anonymouse_phone", anonymousEntity.getAnonymous_call_number());
		}else{
			tv_currentphone.setText("尚未启用");
			// In this branch the row's visibility is not changed, so it stays as the layout or an
			// earlier callback left it.
			anonymousStatus = -3;
		}
		
	}


	/**
	 * Any failure to read the status makes the row visible and sets -2, so a tap shows the
	 * network-error dialog.
	 */
	public void failCallBack() {
		dismissAnimation();
		rl_anonymouse_phone.setVisibility(View.VISIBLE);
		anonymous_line.setVisibility(View.VISIBLE);
		tv_currentphone.setText("无法读取");
		anonymousStatus = -2;
	}


	public void getCurrentRingtoneCallBack() {
		// The URI from the model is shown as the current choice; the system notification default
		// is offered as the default entry.
		Uri defaultUri = mModel.get(new ModelMap.GString("uri"));
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.choose_ringtone));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, defaultUri);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		startActivityForResult(intent, RESULTCODE_CHOOSE_RING);
	}
}

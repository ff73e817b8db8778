/*
 * Lets the user pick one of three image-loading modes. The modes are stored as 0, 1 or 2 under the
 * preference key "newowork_img" and shown as three radio buttons. initView checks the button that
 * matches the stored value, and onCheckedChanged moves a check-mark drawable to the selected
 * button. Only a change made after that first check reaches save. save writes the new mode,
 * adjusts ImageLoader's network downloads when the device is on a non-Wi-Fi connection, and closes
 * the screen.
 */
package com.dalmevio.beaver.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.RingtoneControl;
import com.dalmevio.beaver.util.NetWorkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.holoeverywhere.widget.RadioButton;

public class PicControlActivity extends BaseActivity<RingtoneControl>
		implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Button that currently shows the check mark. It is null until the first check, which is how
	 * onCheckedChanged tells the initial programmatic check apart from a user change.
	 */
	private RadioButton currentButton;
	private Drawable drawable;
	private NetWorkUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piccontrol);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initView();
		// initView's programmatic check never reaches save, so util is not read before it is
		// assigned here.
		util = new NetWorkUtil(this);
	}

	private void initView() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_box);
		rg.setOnCheckedChangeListener(this);
		int type = eallSharePreferenceWrap.getInt(
				"newowork_img", 0);
		// A stored value outside 0 to 2 leaves no button checked, so no check mark is drawn.
		if (type == 0) {
			rg.check(R.id.change_ask);
		} else if (type == 1) {
			rg.check(R.id.change_auto);
		} else if (type == 2) {
			rg.check(R.id.change_no);
		}
	}

	/**
	 * Every path, including a choice equal to the stored mode, ends by finishing the activity with
	 * the slide-out animation.
	 */
	private void save(int checkedId) {
		switch (checkedId) {
		case R.id.change_ask:
			if (eallSharePreferenceWrap.getInt(
					"newowork_img", 0) == 0) {
				break;
			}
			// ImageLoader's network setting is touched only when the device is connected but not
			// on Wi-Fi. On Wi-Fi or offline, only the preference changes.
			if (!util.isWifiConnected() && util.isNetConnected()) {
				ImageLoader.getInstance().denyNetworkDownloads(true);
			}
			eallSharePreferenceWrap.putInt("newowork_img", 0);
			eallSharePreferenceWrap.putBoolean(
					"newowork_img_ask", true);

			break;
		case R.id.change_auto:
			if (eallSharePreferenceWrap.getInt(
					"newowork_img", 0) == 1) {
				break;
			}
			eallSharePreferenceWrap.putInt("newowork_img", 1);
			if (!util.isWifiConnected() && util.isNetConnected()) {
				ImageLoader.getInstance().denyNetworkDownloads(true);
				Toast.makeText(getApplicationContext(),
						R.string.pic_change_nopic, Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.change_no:
			if (eallSharePreferenceWrap.getInt(
					"newowork_img", 0) == 2) {
				break;
			}
			eallSharePreferenceWrap.putInt("newowork_img", 2);
			if (!util.isWifiConnected() && util.isNetConnected()) {
				ImageLoader.getInstance().denyNetworkDownloads(false);
			}

			break;
		default:
			break;
		}
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		// Keys other than back are passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rButton = (RadioButton) group.findViewById(checkedId);
		if (rButton != currentButton) {
			// The check drawable is loaded once and reused for every later selection.
			if (drawable == null) {
				drawable = getResources().getDrawable(R.drawable.checked);
			}
			rButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
			if (currentButton != null) {
				currentButton.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				save(checkedId);
			}
			currentButton = rButton;
		}
	}
}

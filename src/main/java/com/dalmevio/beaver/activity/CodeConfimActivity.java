/*
 * Verification-code screen. One EditText takes the typed digits, and four TextViews mirror them
 * one per box. When the fourth digit arrives, the whole input is compared with the code passed in
 * the Intent. A match calls LoginControl.verifyCode and shows a progress dialog; verifyBack and
 * back are the public callbacks for the result. A ScheduleBtn runnable posted on the resend button
 * counts down before resending is allowed. The bottom text switches to voice mode, restarts the
 * countdown and asks for a voice code. onSizeChanged tracks whether the keyboard is up, so
 * showSoftInput's toggle does not hide it.
 */
package com.dalmevio.beaver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.LoginControl;
import com.dalmevio.beaver.fragment.DialogsProgressFragment;
import com.dalmevio.beaver.util.TextStyleUtils;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.widget.SoftInputListenRelativeLayout;

import org.holoeverywhere.app.DialogFragment;

public class CodeConfimActivity extends BaseActivity<LoginControl> implements View.OnClickListener,
		SoftInputListenRelativeLayout.OnSizeChangedListener {

	private TextView firstText;
	private TextView secondeText;
	private TextView thirdeText;
	private TextView forText;
	private TextView title1_tv;
	private TextView title2_tv;
	private EditText focusEditText;
	private SoftInputListenRelativeLayout rootview;
	private LinearLayout textview_container;
	private Button submit_btn;
	private TextView bottom_comment;
	private ScheduleBtn scheduleBtn;
	/**
	 * Read from Intent extras in initData. code is checked locally against the input, and ticket
	 * goes to every control call.
	 */
	private String code, phone, ticket;
	/**
	 * True means SMS mode. It turns false once the bottom text is tapped, and ScheduleBtn and the
	 * resend click choose their strings and channel from it.
	 */
	private boolean isMsg = true;
	/**
	 * Created lazily by showProgressDialog and reused on later attempts. verifyBack dismisses it.
	 */
	private DialogFragment dialog;
	/**
	 * Set by onSizeChanged, true when the layout last shrank.
	 */
	private boolean softShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_codeconfim);
		initActionBar();
		initView();
		initListener();
		initData();
		// The keyboard is opened 1000 ms after creation through messageProxy.
		showSoftInputDelay();
		initschedule();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * The resend button stays disabled until this first countdown reaches zero.
	 */
	private void initschedule() {
		scheduleBtn = new ScheduleBtn(60);
		submit_btn.setEnabled(false);
		submit_btn.post(scheduleBtn);
	}

	private void initListener() {
		textview_container.setOnClickListener(this);
		rootview.setOnSizeChangedListener(this);
		submit_btn.setOnClickListener(this);
		bottom_comment.setOnClickListener(this);
		// beforeTextChanged clears the box at a removed position, and onTextChanged fills the box
		// at an inserted one. Both act only on single-character changes.
		focusEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				addText(s, start, count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				deleteText(start, count);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void showSoftInputDelay() {
		messageProxy.postRunnableDelay(new Runnable() {

			@Override
			public void run() {
				showSoftInput();
			}

		}, 1000);
	}

	private void initView() {
		title1_tv = (TextView) findViewById(R.id.tv_title1);
		title2_tv = (TextView) findViewById(R.id.tv_title2);
		firstText = (TextView) findViewById(R.id.codeconfim_first_edt);
		secondeText = (TextView) findViewById(R.id.codeconfim_second_edt);
		thirdeText = (TextView) findViewById(R.id.codeconfim_third_edt);
		forText = (TextView) findViewById(R.id.codeconfim_for_edt);
		focusEditText = (EditText) findViewById(R.id.codeconfim_focuse_edittext);
		rootview = (SoftInputListenRelativeLayout) findViewById(R.id.codeconfim_rootview);
		textview_container = (LinearLayout) findViewById(R.id.textview_container);
		submit_btn = (Button) findViewById(R.id.codeconfim_send_btn);
		bottom_comment = (TextView) findViewById(R.id.bottom_comment);
	}

	private void initData() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		String userName = intent.getStringExtra("userName");
		code = intent.getStringExtra("code");
		ticket = intent.getStringExtra("ticket");
		String title = userName + getString(R.string.codeconfim_tip1);
		SpannableStringBuilder ssb = new SpannableStringBuilder(title);
		// Bolds the userName prefix, which runs from 0 to userName.length().
		TextStyleUtils.setTextStyle(ssb, 0, userName.length(), Typeface.BOLD);
		title1_tv.setText(ssb);
		// set tv2 tile
		String title2 = String.format(getString(R.string.codeconfim_tip2), phone);
		SpannableStringBuilder sphone = new SpannableStringBuilder(title2);
		// Bolds phone.length() characters starting at offset 13 of the formatted text. This span
		// depends on the string resource's wording.
		TextStyleUtils.setTextStyle(sphone, 13, 13 + phone.length(), Typeface.BOLD);
		title2_tv.setText(sphone);
		String bottom = getString(R.string.codeconfim_tip4);
		SpannableString bottomspan = new SpannableString(bottom);
		// The last four characters of the bottom text are colored and underlined. A tap on the
		// view is handled in onClick.
		int color = Color.parseColor("#365D98");
		bottomspan.setSpan(new ForegroundColorSpan(color), bottomspan.length() - 4, bottomspan.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		bottomspan.setSpan(new UnderlineSpan(), bottomspan.length() - 4, bottomspan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		bottom_comment.setText(bottomspan);
	}

	@Override
	protected void onDestroy() {
		// Removes a countdown tick that is still pending, so it cannot touch the button after
		// destruction.
		submit_btn.removeCallbacks(scheduleBtn);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_container:
			showSoftInput();
			break;
		case R.id.codeconfim_send_btn:
			// The button is only enabled once ScheduleBtn has reached 0 and reset its time to 60,
			// so reposting the same instance counts from 60 again.
			submit_btn.setEnabled(false);
			submit_btn.post(scheduleBtn);
			// SMS mode passes a null type, and voice mode passes "voice".
			if (isMsg)
				mControl.resendCode(ticket, null);
			else
				mControl.resendCode(ticket, "voice");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusEditText.getWindowToken(), 0);
			break;
		// Switching to voice cancels the running countdown and starts a fresh one. For example, a
		// count at 37 restarts at 60 with the voice strings.
		case R.id.bottom_comment:
			String title2 = String.format(getString(R.string.codeconfim_tip5), phone);
			SpannableStringBuilder sphone = new SpannableStringBuilder(title2);
			TextStyleUtils.setTextStyle(sphone, 13, 13 + phone.length(), Typeface.BOLD);
			title2_tv.setText(sphone);
			bottom_comment.setVisibility(View.GONE);
			submit_btn.removeCallbacks(scheduleBtn);
			isMsg = false;
			scheduleBtn = new ScheduleBtn(60);
			submit_btn.setEnabled(false);
			submit_btn.post(scheduleBtn);
			mControl.resendCode(ticket, "voice");
			break;
		}
	}

	/**
	 * start is where the single character went in. For start 0 the whole s is shown, which is one
	 * character when digits are typed in order.
	 */
	private void addText(CharSequence s, int start, int count) {
		if (count == 1) {
			clearAllBg();
			switch (start) {
			case 0:
				firstText.setText(s);
				firstText.setBackgroundResource(R.drawable.square_edittext_bg_focuse);
				break;
			case 1:
				secondeText.setText(s.subSequence(start, start + 1));
				secondeText.setBackgroundResource(R.drawable.square_edittext_bg_focuse);
				break;
			case 2:
				thirdeText.setText(s.subSequence(start, start + 1));
				thirdeText.setBackgroundResource(R.drawable.square_edittext_bg_focuse);
				break;
			case 3:
				forText.setText(s.subSequence(start, start + 1));
				forText.setBackgroundResource(R.drawable.square_edittext_bg_focuse);
				// Only the fourth digit triggers a check. A mismatch calls setText(""), which
				// reports a 4-character removal that deleteText ignores, so the boxes are cleared
				// by hand.
				if (focusEditText.getText().toString().equals(code)) {
					mControl.verifyCode(ticket, code);
					submit_btn.removeCallbacks(scheduleBtn);
					showProgressDialog();
				} else {
					TipTool.onCreateToastDialog(getApplicationContext(), getString(R.string.codeconfim_codeerror));
					focusEditText.setText("");
					firstText.setText("");
					secondeText.setText("");
					thirdeText.setText("");
					forText.setText("");
					clearAllBg();
				}
				break;
			}
		}

	}

	/**
	 * The dialog cannot be cancelled, so it stays up until verifyBack dismisses it.
	 */
	private void showProgressDialog() {
		if (dialog == null) {
			dialog = new DialogsProgressFragment();
			dialog.setCancelable(false);
			dialog.show(this);
		} else
			dialog.show(this);
	}

	private void clearAllBg() {
		firstText.setBackgroundResource(R.drawable.square_edittext_bg);
		secondeText.setBackgroundResource(R.drawable.square_edittext_bg);
		thirdeText.setBackgroundResource(R.drawable.square_edittext_bg);
		forText.setBackgroundResource(R.drawable.square_edittext_bg);
	}

	/**
	 * A single-character removal at start clears that box. For example, backspace on "123" gives
	 * start 2 and clears the third box.
	 */
	private void deleteText(int start, int count) {
		if (count == 1) {
			clearAllBg();
			switch (start) {
			case 0:
				firstText.setText("");
				break;
			case 1:
				secondeText.setText("");
				break;
			case 2:
				thirdeText.setText("");
				break;
			case 3:
				forText.setText("");
				break;
			}
		}
	}

	/**
	 * toggleSoftInput would hide a keyboard that is already showing, so the call is skipped while
	 * softShow is true.
	 */
	private void showSoftInput() {
		if (!softShow) {
			InputMethodManager m = (InputMethodManager) focusEditText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 
	 * public method for callback
	 * 
	 */
	public void verifyBack(Bundle bundle) {
		// The token from the control's bundle goes back to the caller with RESULT_FIRST_USER.
		dialog.dismiss();
		setResult(RESULT_FIRST_USER, getIntent().putExtra("token", bundle.getSerializable("token")));
		finish();
	}

	public void back() {
		// An invalid-code toast is shown and the screen closes.
		TipTool.onCreateToastDialog(getApplicationContext(), getString(R.string.codeconfim_codeinvlide));
		finish();
	}

	/**
	 * 获取到键盘 是否出现
	 * 
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A shrink in height or width is taken as the keyboard opening, and any other change as it
		// closing.
		if (oldh > h || oldw > w)
			softShow = true;
		else
			softShow = false;
	}

	/**
	 * Counts down once per second by reposting itself on the button. Starting at 60, it shows 60
	 * down to 1, and at 0 it enables the button and resets time to 60 for the next run.
	 */
	private class ScheduleBtn implements Runnable {
		private int time;

		ScheduleBtn(int time) {
			this.time = time;
		}

		@Override
		public void run() {
			// isMsg picks the SMS or voice wording for both the countdown and the final resend
			// label.
			if (isMsg) {
				if (time == 0) {
					submit_btn.setText(getString(R.string.codeconfim_resend1));
					submit_btn.setEnabled(true);
					time = 60;
				} else {
					// The post-decrement shows the current value first, then lowers it for the
					// next tick.
					submit_btn.setText(String.format(getString(R.string.codeconfim_resend), time--));
					submit_btn.postDelayed(this, 1000);
				}
			} else {
				if (time == 0) {
					submit_btn.setText(getString(R.string.codeconfim_resend1_));
					submit_btn.setEnabled(true);
					time = 60;
				} else {
					submit_btn.setText(String.format(getString(R.string.codeconfim_resend_), time--));
					submit_btn.postDelayed(this, 1000);
				}

			}

		}

	}
}

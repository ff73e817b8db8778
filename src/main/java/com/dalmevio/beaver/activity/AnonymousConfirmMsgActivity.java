/*
 * Collects a four-character confirmation code for the "phone" extra and passes it to the
 * ConfirmControl, and offers a link that switches to AnonymousConfirmAudioActivity. Typing goes
 * into a hidden EditText whose TextWatcher copies each one-character edit into four TextViews. The
 * fourth character sends the code, ends the countdown and shows a progress dialog. The ScheduleBtn
 * runnable reposts itself on the submit button each second for 60 ticks before enabling it; a
 * click then requests a new code with invokeAnonymousVerify. The link instead calls
 * changeAnonymousVerify, starts the other screen with the same phone and finishes this one.
 */
package com.dalmevio.beaver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.ConfirmControl;
import com.dalmevio.beaver.fragment.DialogsProgressFragment;
import com.dalmevio.beaver.util.TextStyleUtils;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.widget.SoftInputListenRelativeLayout;

import org.holoeverywhere.app.DialogFragment;

public class AnonymousConfirmMsgActivity extends
		BaseActivity<ConfirmControl> implements View.OnClickListener,
		SoftInputListenRelativeLayout.OnSizeChangedListener {

	private ScheduleBtn scheduleBtn;
	private Button submit_btn;
	private TextView firstText, secondeText, thirdeText, forText;
	private EditText focusEditText;
	private SoftInputListenRelativeLayout rootview;
	private LinearLayout textview_container;
    /**
     * Updated by onSizeChanged: true after the root layout last shrank, read as the soft keyboard
     * being open.
     */
    private boolean softShow =false;

	private String phone;
    private TextView title1_tv;
    private TextView title2_tv;
    /**
     * Created lazily by showProgressDialog and reused; verifyBack calls dismiss on it directly, so
     * it must exist by then.
     */
    private DialogFragment dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anonymous_call_code_confirm);
		initActionBar();
		// initView comes before every later step, since listeners, data and the countdown all need
		// the views it finds.
		initView();
		initListener();
		initData();
		showSoftInputDelay();
		initschedule();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.anonymous_confirm_title);
	}

	/**
	 * 实例化计时器
	 */
	private void initschedule() {
		// A fresh countdown displays 60 down to 1 a tick apart, then enables the button when time
		// hits 0.
		scheduleBtn = new ScheduleBtn(60);
		submit_btn.setEnabled(false);
		submit_btn.post(scheduleBtn);
	}

	private void initListener() {
		textview_container.setOnClickListener(this);
		rootview.setOnSizeChangedListener(this);
		submit_btn.setOnClickListener(this);
		focusEditText.addTextChangedListener(new TextWatcher() {

			// Only single-character inserts (count == 1) update a box; pasting more at once is
			// ignored.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				addText(s, start, count);
			}

			// count is the number about to be removed, so deleting one character blanks its box;
			// inserting reports 0 and changes nothing here.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				deleteText(start, count);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 延迟显示软键盘
	 */
	private void showSoftInputDelay() {
		// Opens the keyboard once, after a delay of 1000 through messageProxy, unless
		// onSizeChanged has already marked it as shown.
		messageProxy.postRunnableDelay(new Runnable() {
			@Override
			public void run() {
				showSoftInput();
			}
		}, 1000);
	}

	/**
	 * 实例化界面
	 */
	private void initView() {
        title1_tv = (TextView) findViewById(R.id.anonymous_confirm_one);
        title2_tv = (TextView) findViewById(R.id.anonymous_confirm_three);
		firstText = (TextView) findViewById(R.id.codeconfim_first_edt);
		secondeText = (TextView) findViewById(R.id.codeconfim_second_edt);
		thirdeText = (TextView) findViewById(R.id.codeconfim_third_edt);
		forText = (TextView) findViewById(R.id.codeconfim_for_edt);
		focusEditText = (EditText) findViewById(R.id.codeconfim_focuse_edittext);
		rootview = (SoftInputListenRelativeLayout) findViewById(R.id.codeconfim_rootview);
		textview_container = (LinearLayout) findViewById(R.id.textview_container);
		submit_btn = (Button) findViewById(R.id.codeconfim_send_btn);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
        // The second title line is hidden by default in this shared layout and shown only on this
        // screen, where it carries the link.
        title2_tv.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		String _phone = intent.getStringExtra("phone");
		this.phone = _phone;
        String content = getString(R.string.anonymous_confirm_1);
        String text = String.format(content, phone);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Bold runs from offset 8 to phone.length() + 9, relying on anonymous_confirm_1 placing
        // the number at offset 8; an 11-digit number covers indices 8 to 20. A null phone fails at
        // phone.length().
        TextStyleUtils.setTextStyle(ssb, 8, phone.length() + 8 + 1, Typeface.BOLD);
        title1_tv.setText(ssb);
        MyURLSpan mySpan = new MyURLSpan("");
        String purl = getString(R.string.anonymous_confirm_3);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(purl);
        // Characters 28 to 32 of anonymous_confirm_3 become the tappable part, so rewording that
        // string means moving these fixed offsets. The LinkMovementMethod set below is what lets
        // the ClickableSpan receive taps.
        ssb2.setSpan(mySpan, 28, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title2_tv.setText(ssb2);
        title2_tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private class MyURLSpan extends ClickableSpan{

        private String mUrl;
        MyURLSpan(String url) { 
            mUrl = url;
        }
 
        @Override 
        public void onClick(View widget) { 

            // Asks the control for a code by the other route, then opens
            // AnonymousConfirmAudioActivity with phone as its "phone" extra and finishes this
            // screen, so back does not return here.
            AnonymousConfirmMsgActivity.this.mControl.changeAnonymousVerify(phone);
            Intent intent = new Intent(AnonymousConfirmMsgActivity.this, AnonymousConfirmAudioActivity.class);
            intent.putExtra("phone", phone);
            startActivity(intent);
            finish();
        }
    }


	@Override
	protected void onDestroy() {
		 /*销毁时移除倒计时回调*/
		submit_btn.removeCallbacks(scheduleBtn);

		// The pending countdown tick was removed just above, so it cannot touch the button after
		// the activity is gone.
		super.onDestroy();
	}

	private class ScheduleBtn implements Runnable {

		private int time;

		ScheduleBtn(int time) {
			this.time = time;
		}

		@Override
		public void run() {
			// At zero the runnable stops reposting, enables the button and restores time to 60 for
			// the next countdown.
			if (time == 0) {
				submit_btn.setText(getString(R.string.codeconfim_resend1));
				submit_btn.setEnabled(true);
				time = 60;
			} else {
				// time-- shows the current value, then lowers it: 60 is displayed first, 59 one
				// second later.
				submit_btn.setText(String.format(getString(R.string.codeconfim_resend), time--));
				submit_btn.postDelayed(this, 1000);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_container:
			showSoftInput();
			break;
            case R.id.codeconfim_send_btn:
                /*禁用按钮并重新开始倒计时*/
                submit_btn.setEnabled(false);
                // Clicks can only happen after time was reset to 60, so this post restarts a full
                // 60-tick countdown.
                submit_btn.post(scheduleBtn);
                mControl.invokeAnonymousVerify(phone);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(focusEditText.getWindowToken(), 0);
                break;
		default:
			break;
		}

	}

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

				// Completing the fourth box sends the whole EditText text as the code.
				mControl.sendConfirmCode(focusEditText.getText().toString());
				// 如果输入完成，清空定时器
                submit_btn.removeCallbacks(scheduleBtn);
                // With the pending tick removed, setting time to 0 and running once enables the
                // button immediately and resets time to 60, leaving no stray tick to restart the
                // count.
                scheduleBtn.time = 0;
                scheduleBtn.run();
                showProgressDialog();
				break;

			default:
				break;
			}
		}
	}

    private void showProgressDialog() {
        // Not cancelable by the back key; it is closed by verifyBack or dismissAnimation.
        if (dialog == null) {
            dialog = new DialogsProgressFragment();
            dialog.setCancelable(false);
            dialog.show(this);
        } else {
            dialog.show(this);
        }
    }

    /**
     * 清除控件背景
     */
	private void clearAllBg() {

        firstText.setBackgroundResource(R.drawable.square_edittext_bg);
        secondeText.setBackgroundResource(R.drawable.square_edittext_bg);
        thirdeText.setBackgroundResource(R.drawable.square_edittext_bg);
        forText.setBackgroundResource(R.drawable.square_edittext_bg);

	}

	private void deleteText(int start, int count) {
		// Bulk removals, such as verifyFailure emptying the field, have count > 1 and are skipped
		// here.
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
			default:
				break;
			}
		}
	}

	// 显示软键盘
	private void showSoftInput() {
		// toggleSoftInput flips the keyboard state, so the softShow check keeps it from closing a
		// keyboard that is already open.
		if (!softShow) {
			InputMethodManager m = (InputMethodManager) focusEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void verifyBack(Bundle bundle) {
        dialog.dismiss();
        // Sets result code 1 on this activity's intent with the bundle's "token" serializable,
        // then finishes.
        setResult(1, getIntent().putExtra("token",
				bundle.getSerializable("token")));
        finish();
	}

	public void back() {
		TipTool.onCreateToastDialog(getApplicationContext(), getString(R.string.codeconfim_codeinvlide));
		finish();

	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

		// A shrink in either dimension is treated as the keyboard appearing; otherwise it is
		// treated as hidden.
		if (oldh > h || oldw > w) {
            softShow = true;
		} else {
            softShow = false;
		}

	}

	public void verifySuccess() {
		dismissAnimation();
		Toast.makeText(this, "验证成功", Toast.LENGTH_LONG).show();
		finish();
	}

	public void verifyFailure() {
		dismissAnimation();
		TipTool.onCreateToastDialog(getApplicationContext(), getString(R.string.codeconfim_codeerror));
		// 验证码错误,清空验证码编辑框
		focusEditText.setText("");
		// setText("") above removes all characters in one change, which deleteText ignores, so the
		// four boxes are blanked explicitly.
		firstText.setText("");
		secondeText.setText("");
		thirdeText.setText("");
		forText.setText("");
		clearAllBg();

	}

	public void dismissAnimation() {
        // The null check lets this run even before any progress dialog has been shown.
        if (dialog !=null && !dialog.isHidden()){
            dialog.dismiss();
        }
	}

}

/*
 * Search box built in code: a single-line EditText whose hint begins with a search icon, followed
 * by a clear button. The view registers itself as the field's text watcher, so every edit reaches
 * updateCloseButton, which shows the button only while there is text. Clicking the button empties
 * the field. initView must create eText before calling getDecoratedHint, because the icon size
 * comes from the field's text size.
 */
package com.dalmevio.beaver.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.dalmevio.beaver.R;

import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ImageButton;
import org.holoeverywhere.widget.LinearLayout;

public class SearchLinear extends LinearLayout implements TextWatcher {

	private EditText eText;
	private ImageButton iButton;

	public SearchLinear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SearchLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SearchLinear(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// Layout params that a parent supplies when it adds this view replace these.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER_VERTICAL);
		eText = new EditText(getContext());
		// Weight 1 lets the field take all the width left over after the wrap-content button.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		eText.setSingleLine(true);
		eText.setTextColor(Color.WHITE);
		eText.addTextChangedListener(this);
		eText.requestFocus();
		eText.setHint(getDecoratedHint(""));
		addView(eText, lParams);

		lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iButton = new ImageButton(getContext());
		iButton.setBackgroundResource(R.drawable.default_btn_bg);
		iButton.setImageResource(R.drawable.delect);
		iButton.setPadding(15, 15, 15, 15);
		// Starts hidden because the field starts empty.
		iButton.setVisibility(View.GONE);
		iButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText("") triggers onTextChanged, which hides the button as well; the next
				// line hides it directly too.
				eText.setText("");
				iButton.setVisibility(View.GONE);
			}
		});
		addView(iButton, lParams);
	}

	/**
	 * Builds three spaces followed by the hint; the span over index 1 to 2 replaces the middle
	 * space with the icon, leaving one space on each side. With "" as the argument, the hint is
	 * just the icon.
	 */
	private CharSequence getDecoratedHint(CharSequence hintText) {
		// Prefix the hint with spaces; the second one is replaced by the
		// search icon.
		final SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
		ssb.append(hintText);

		final Drawable searchIcon = getContext().getResources().getDrawable(
				R.drawable.ic_action_search);
		// The icon square is 1.25 times the text size: 32 px text gives a 40x40 px icon.
		final int textSize = (int) (eText.getTextSize() * 1.25);
		searchIcon.setBounds(0, 0, textSize, textSize);

		ssb.setSpan(new ImageSpan(searchIcon), 1, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateCloseButton(s);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void updateCloseButton(CharSequence s) {
		// TextUtils.isEmpty treats null and "" the same, so either one hides the button.
		final boolean hasText = !TextUtils.isEmpty(s);
		iButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
		// Switching the drawable state lets a state-list drawable show its enabled look only while
		// there is text.
		iButton.getDrawable().setState(hasText ? ENABLED_STATE_SET : EMPTY_STATE_SET);
	}

}

/*
 * Edits a text value plus a choice from a spinner of the element's values, stored as
 * "text;choice". createViewContainer computes the spinner position with getSelection before
 * building the adapter list, because getSelection may append a stored choice that is missing from
 * the element's values. The part before ";" prefills the text. getResult and isChange rebuild the
 * "text;choice" form, and getResult sends only the text while the "请选择" entry is selected.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.SpinnerAdapterHelper;
import com.dalmevio.beaver.util.InputTypeTransfor;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.EditorInputSelectElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;

/**
 * 单位及选择项
 * 
 * @ClassName: EditorInputSelectView
 */
public class EditorInputSelectView extends
		BaseEditorView<EditorInputSelectElement> implements View.OnClickListener {

	private EditText eText;

	private Spinner spinner;

	public EditorInputSelectView(Activity context,
			EditorInputSelectElement element) {
		super(context, element);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.et_inputselect;
	}

	@Override
	protected void createViewContainer(View rootView) {
		TextView tv_title = (TextView) rootView.findViewById(R.id.et_title);
		// An empty name or unit hides its label; a unit label that is shown moves focus to the
		// text field when tapped.
		if(mElement.getName() == null || "".equals(mElement.getName())){
			tv_title.setVisibility(View.GONE);
		}else{
			tv_title.setText(mElement.getName());
		}
		TextView tv_unit = (TextView) rootView.findViewById(R.id.et_unit);
		if(mElement.getDesc() == null || "".equals(mElement.getDesc())){
			tv_unit.setVisibility(View.GONE);
		}else{
			tv_unit.setText(mElement.getDesc());
			tv_unit.setOnClickListener(this);
		}
		eText = (EditText) rootView.findViewById(R.id.et_text);
		InputTypeTransfor.setInputType(eText, mElement.getInput_type());
		if (mElement.getPlaceholder() != null) {
			eText.setHint(mElement.getPlaceholder());
		}
		spinner = (Spinner) rootView.findViewById(R.id.sp_unit);
		// Must run before getValues is read below, since it may extend the values.
		int select = getSelection();
		Context context = rootView.getContext();
		List<String> list = Arrays.asList(mElement.getValues());
		ArrayList<String> arrayList = new ArrayList<String>(list);
		SpinnerAdapterHelper<String> mAdapter = new SpinnerAdapterHelper<String>(
				context, R.layout.simple_list_item, arrayList);
		mAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		mAdapter.setDefault("请选择");
		spinner.setAdapter(mAdapter);
		spinner.setSelection(select);
		String currentValue = mElement.getCurrent_value();
		if(currentValue != null){
			String str= "";
			// A stored ";" splits to an empty array, so index 0 throws and the text stays empty;
			// "12;kg" gives "12" and ";kg" gives empty text.
			try {
				str = currentValue.split(";")[0];
			} catch (Exception e) {
				// 没有输入部分时保持为空
			}
			eText.setText(str);
		}

	}

	/**
	 * Maps the choice after ";" to a spinner position offset by one, leaving position 0 for the
	 * default entry. Example: "12;kg" with values ["g","kg"] returns 2. An empty value, ";", a
	 * value without ";" or an empty choice returns 0. A choice missing from the values is appended
	 * to them through StringUtils.appendElement, and 1 is returned.
	 */
	private int getSelection() {
		String currentValue = mElement.getCurrent_value();
		String[] values = mElement.getValues();
		if (currentValue == null || currentValue.equals("") || currentValue.equals(";")
				|| values == null) {
			return 0;
		}
		String[] split = currentValue.split(";");
		String currentV = null;
		try {
			currentV = split[1];
		} catch (Exception e) {
			// 没有选择部分
		}
		if (currentV==null||"".equals(currentV)) {
			return 0;
		}
		for (int i = 0, count = values.length; i < count; i++) {
			if (currentV.equals(values[i])) {
				return i + 1;
			}
		}
		mElement.setValues(StringUtils.appendElement(values, currentV, String.class));
		return 1;
	}

	/*
	 * 输入有误则提示并return false, 否则return true
	 * 
	 * @see com.dalmevio.beaver.view.BaseEditorView#invalide()
	 */
	@Override
	public boolean invalide() {
		String result = eText.getText().toString();
		if (mElement.isRequired()) {
			if (result.trim().equals("")) {
				TipTool.onCreateToastDialog(mContext,
						"请输入" + mElement.getName());
				return false;
			}
		}
		// Blank text is checked only for required elements; the pattern applies to any non-blank
		// text and must match the whole text.
		if (mElement.getReg() != null && !result.trim().equals("")) {
				if (!Pattern.matches(mElement.getReg(),
						eText.getText())) {
					TipTool.onCreateToastDialog(mContext,
							mElement.getName() + "格式错误");
					return false;
			}
		}
		return true;
	}

	@Override
	public NameValuePair[] getResult() {
		NameValuePair[] result;
		// With the default entry selected, the untrimmed text is sent without ";"; otherwise the
		// trimmed text, ";" and the choice are sent, e.g. "12;kg".
		if("请选择".equals(spinner.getSelectedItem().toString())){
			result = new NameValuePair[1];
			result[0] = new BasicNameValuePair(mElement.getId(), eText
					.getText().toString());
		}else{
			result = new NameValuePair[1];
			result[0] = new BasicNameValuePair(mElement.getId(), eText
					.getText().toString().trim()
					+ ";" + spinner.getSelectedItem().toString());
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Tapping the unit label focuses the text field and puts the cursor at its start.
		eText.requestFocus();
		eText.setSelection(0);
	}

	@Override
	public void setFocuse(boolean isFocus) {
		eText.setFocusable(isFocus);
		if (isFocus) {
			eText.requestFocus();
		}
		onFocusChange(eText, isFocus);
	}

	private void onFocusChange(final EditText titleInput,
			final boolean hasFocus) {
		if (titleInput == null) {
			return;
		}
		// The keyboard call runs on the field's queue 100 ms later. toggleSoftInput flips the
		// keyboard's state instead of forcing it open.
		titleInput.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) titleInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);

				if (hasFocus) {
					// 显示软键盘
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
				}
			}
		}, 100);

	}

	@Override
	public boolean isChange() {
		// Returns true when the rebuilt value equals the stored one. That value is the trimmed
		// text plus ";" when the default entry is selected, or the trimmed text, ";" and the
		// choice otherwise. With no stored value, only the default entry with blank text counts as
		// unchanged.
		if (mElement.getCurrent_value() != null) {
			if ("请选择".equals(spinner.getSelectedItem().toString())) {
				if (!mElement.getCurrent_value()
						.equals(eText.getText().toString().trim()+";")) {
					return false;
				}
			} else {
				if (!mElement.getCurrent_value().equals(
						eText.getText().toString().trim()
								+ ";"
								+ spinner.getSelectedItem().toString())) {
					return false;
				}
			}
		} else {
			if (!("请选择".equals(spinner.getSelectedItem().toString())&&"".equals(eText.getText().toString().trim()))) {
				return false;
			}
		}
		return true;
	}
}

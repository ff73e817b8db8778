/*
 * Edits a single line of text and sends it unchanged under the element's id. createViewContainer
 * applies the element's input type, placeholder and stored value. invalide checks the required and
 * pattern rules, getResult returns the raw text, and isChange compares it with the stored value.
 * Tapping the unit label or requesting focus shows the keyboard through an input-method call
 * delayed by 100 ms.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.util.InputTypeTransfor;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.EditorInputElement;

import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;

/**
 * 
 * @ClassName: EditorInputView
 * 
 */
public class EditorInputView extends BaseEditorView<EditorInputElement> implements
	View.OnClickListener{

	private EditText eText;

	public EditorInputView(Activity context, EditorInputElement element) {
		super(context, element);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.et_inputtext;
	}

	@Override
	protected void createViewContainer(View rootView) {
		TextView tv_title = (TextView)rootView.findViewById(R.id.et_title);
		tv_title.setText(mElement.getName());
		TextView tv_unit = (TextView)rootView.findViewById(R.id.et_unit);
		tv_unit.setText(mElement.getDesc());
		tv_unit.setOnClickListener(this);
		eText = (EditText) rootView.findViewById(R.id.et_text);
		InputTypeTransfor.setInputType(eText, mElement.getInput_type());
		if(mElement.getPlaceholder()!=null){
			eText.setHint(mElement.getPlaceholder());
		}
		if (mElement.getCurrent_value() != null) {
			eText.setText(mElement.getCurrent_value());
		}
	}

	/*
	 * 输入有误则提示并return false, 否则return true
	 * 
	 * @see com.dalmevio.beaver.view.BaseEditorView#invalide()
	 */
	@Override
	public boolean invalide() {
		String result = eText.getText().toString();
		// The label in the toasts falls back from name to description to placeholder, skipping
		// each one that is null or empty.
		String name = mElement.getName();
		if(name == null ||"".equals(name)){
			name =mElement.getDesc();
		}
		if(name == null||"".equals(name)){
			name =mElement.getPlaceholder();
		}
		if (mElement.isRequired()) {
			if (result.trim().equals("")) {
				TipTool.onCreateToastDialog(mContext,
						"请输入" + name);
				return false;
			}
		}
		// Blank text is checked only for required elements; the pattern applies to any non-blank
		// text. Pattern.matches needs the whole text to match.
		if (mElement.getReg() != null && !result.trim().equals("")) {
				if (!Pattern.matches(mElement.getReg(),
						eText.getText())) {
					TipTool.onCreateToastDialog(mContext,
							name + "格式错误");
					return false;
			}
		}
		return true;
	}

	@Override
	public NameValuePair[] getResult() {
		NameValuePair[] result = new NameValuePair[1];
		result[0] = new BasicNameValuePair(mElement.getId(), eText
				.getText().toString());
		return result;
	}

	@Override
	public void onClick(View v) {
		// Moves the cursor to the end before focusing, then asks for the keyboard.
		eText.setSelection(eText.getText().length());
		eText.requestFocus();
		onFocusChange(eText, true);
	}

	@Override
	public void setFocuse(boolean isFocus) {
		// Focusability is left as it is; only focus and the keyboard follow the flag.
		if (isFocus) {
			eText.requestFocus();
		}
		onFocusChange(eText, isFocus);
	}

	private void onFocusChange(final EditText titleInput, final boolean hasFocus) {
		if (titleInput == null) {
			return;
		}
		titleInput.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) titleInput.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);

				// showSoftInput with SHOW_IMPLICIT only asks for the keyboard to show and never
				// hides it, unlike a toggle.
				if (hasFocus) {
					// 显示软键盘
					imm.showSoftInput(titleInput, InputMethodManager.SHOW_IMPLICIT);
				} else {
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
				}
			}
		}, 100);

	}
	@Override
	public boolean isChange() {
		// Returns true when the text equals the stored value exactly, spaces included; with no
		// stored value, blank text counts as unchanged.
		if(mElement.getCurrent_value() !=null){
			if(!mElement.getCurrent_value().equals(eText.getText().toString())){
				return false;
			}
		}else{
			if(!"".equals(eText.getText().toString().trim())){
				return false;
			}
		}
		return true;
	}
}

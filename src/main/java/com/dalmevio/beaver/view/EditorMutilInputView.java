/*
 * Edits free multi-line text, using the element's name as the hint and its row count, when
 * positive, as the line limit. A non-empty stored value prefills the field, and useCurrentValue
 * can later restore or clear it. getResult sends the raw text and isChange compares it with the
 * stored value; invalide checks only the required rule.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.EditorMutilInputElement;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.widget.EditText;

public class EditorMutilInputView extends
		BaseEditorView<EditorMutilInputElement> {

	private EditText editText;

	public EditorMutilInputView(Activity context,
			EditorMutilInputElement element) {
		super(context, element);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.et_mutilline_editor;
	}

	@Override
	protected void createViewContainer(View rootView) {
		editText = (EditText) rootView.findViewById(R.id.et_content);
		editText.setHint(mElement.getName());
		if(mElement.getRow()>0){
			editText.setMaxLines( mElement.getRow() );
		}
		if(mElement.getCurrent_value() != null &&!"".equals(mElement.getCurrent_value()) ){
			editText.setText(mElement.getCurrent_value());
		}
	}

	/*
	 * 输入有误则提示并return false, 否则return true
	 * 
	 * @see com.dalmevio.beaver.view.BaseEditorView#invalide()
	 */
	@Override
	public boolean invalide() {
		String result = editText.getText().toString();
		// Only a required, blank field fails; no pattern is applied.
		if(mElement.isRequired()&&result.trim().equals("")){
			TipTool.onCreateToastDialog(mContext, "请输入"+mElement.getName());
			return false;
		}
		return true;
	}

	@Override
	public NameValuePair[] getResult() {
		NameValuePair[] result = new NameValuePair[1];
		result[0] = new BasicNameValuePair(mElement.getId(), editText.getText()
				.toString());
		return result;
	}

	@Override
	public void useCurrentValue(boolean isUse) {
		// Does nothing until createViewContainer has set the field. Otherwise the base class is
		// updated first, and the field is then refilled from the stored value or cleared.
		if (editText==null) {
			return;
		}
		super.useCurrentValue(isUse);
		if (isUse) {
			editText.setText(mElement.getCurrent_value());
		}else{
			editText.setText("");
		}
		
	}
	@Override
	
	public void setFocuse(boolean isFocus) {
		editText.setFocusable(isFocus);
		if (isFocus) {
			editText.requestFocus();
		}
		onFocusChange(editText, isFocus);
	}

	private void onFocusChange(final EditText titleInput,
			final boolean hasFocus) {
		if (titleInput == null) {
			return;
		}
		titleInput.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) titleInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);

				// A toggle, so a keyboard that is already showing may be hidden instead.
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
		// Returns true when the text matches the stored value exactly. With no stored value, only
		// fully empty text counts as unchanged, so whitespace alone counts as a change.
		if(mElement.getCurrent_value() !=null){
			if(!mElement.getCurrent_value().equals(editText.getText().toString())){
				return false;
			}
		}else{
			if(!"".equals(editText.getText().toString())){
				return false;
			}
		}
		return true;
	}
}

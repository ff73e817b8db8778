/*
 * Edits a range as two text fields and stores it as one "start-end" string under the element's id.
 * createViewContainer fills the labels, applies the element's input type to both fields and splits
 * the stored value on "-" to prefill them. invalide checks the fields, getResult joins them back
 * with "-", and isChange compares that same joined string with the stored value.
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
 * 范围输入
 */
public class EditorInputRangeView extends BaseEditorView<EditorInputElement> {

	/**
	 * Start of the range, the part before "-" in both the stored and the sent value.
	 */
	private EditText eText1;
	private EditText eText2;

	public EditorInputRangeView(Activity context, EditorInputElement element) {
		super(context, element);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.et_inputrange;
	}

	@Override
	protected void createViewContainer(View rootView) {
		TextView tv_title = (TextView) rootView.findViewById(R.id.et_title);
		tv_title.setText(mElement.getName());
		TextView tv_unit = (TextView) rootView.findViewById(R.id.et_unit);
		tv_unit.setText(mElement.getDesc());
		eText1 = (EditText) rootView.findViewById(R.id.et_text1);
		eText2 = (EditText) rootView.findViewById(R.id.et_text2);
		InputTypeTransfor.setInputType(eText1, mElement.getInput_type());
		InputTypeTransfor.setInputType(eText2, mElement.getInput_type());
		setDefaultValue();
	}


	/**
	 * Prefills only when the stored value contains "-". String.split drops trailing empty parts,
	 * so "3-5" fills both fields, "3-" gives one part and fills only the first, "-5" gives ["",
	 * "5"] and leaves the first empty, and "-" gives no parts and fills nothing.
	 */
	private void setDefaultValue() {
		String current_value = mElement.getCurrent_value();
		if(current_value != null && !"".equals(current_value)&& current_value.contains("-")){
			String[] split = current_value.split("-");
			if(split.length==2){
				eText1.setText(split[0]);
				eText2.setText(split[1]);
			}else if(split.length==1){
				eText1.setText(split[0]);
			}
		}
	}

	/*
	 * 输入有误则提示并return false, 否则return true
	 * 
	 * @see com.dalmevio.beaver.view.BaseEditorView#invalide()
	 */
	@Override
	public boolean invalide() {
		String result1 = eText1.getText().toString();
		String result2 = eText2.getText().toString();
		// A required range fails only when both fields are blank; one filled end is enough.
		if (mElement.isRequired()) {
			if (result1.trim().equals("")&&result2.trim().equals("")) {
				TipTool.onCreateToastDialog(mContext,
						"请输入" + mElement.getName());
				return false;
			}
		}
		if (mElement.getReg() != null) {
			// Each non-blank field must match the whole pattern on its own; a blank end skips its
			// check.
			if ((!result1.trim().equals(""))&&!Pattern.matches(mElement.getReg(),eText1.getText())||((!result2.trim().equals(""))&&!Pattern.matches(mElement.getReg(),eText2.getText()))) {
					TipTool.onCreateToastDialog(mContext,
							mElement.getName() + "格式错误");
					return false;
			}
			// The order check runs only when a pattern is set and both ends are filled. Example:
			// 10 and 5 parse to 10.0 and 5.0, so the toast shows 10.0 and 5.0 each followed by the
			// unit text, and the check fails.
			if(!"".equals(result1.trim())&&!"".equals(result2.trim())){
				try {
					double beg = Double.valueOf(result1.trim());
					double end = Double.valueOf(result2.trim());
					if (beg>end) {
						TipTool.onCreateToastDialog(mContext,
								mElement.getName() + "不应该是从" + beg + mElement.getDesc()+"到"+
										end + mElement.getDesc());
						return false;
					}
				} catch (Exception e) {
					// Text that does not parse as a double skips the order check and is accepted.
					return true;
				}

			}
		}
		return true;
	}

	@Override
	public NameValuePair[] getResult() {
		NameValuePair[] result = new NameValuePair[1];
		// The value is the raw text of both fields joined by "-", so "3" with an empty end gives
		// "3-" and two empty fields give "-".
		result[0] = new BasicNameValuePair(mElement.getId(), eText1.getText()+"-"+eText2.getText());
		return result;
	}

	@Override
	public void setFocuse(boolean isFocus) {
		// Only the first field takes part in focus and keyboard handling.
		eText1.setFocusable(isFocus);
		if (isFocus) {
			eText1.requestFocus();
		}
		onFocusChange(eText1, isFocus);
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
		// Returns true when the joined text equals the stored value; with no stored value, only
		// two empty fields ("-") count as unchanged.
		if(mElement.getCurrent_value() != null){
			if (!mElement.getCurrent_value().equals( eText1.getText()+"-"+eText2.getText())) {
				return false;
			}
		}else{
			if (!"-".equals( eText1.getText()+"-"+eText2.getText())) {
				return false;
			}
		}
		return true;
	}
}

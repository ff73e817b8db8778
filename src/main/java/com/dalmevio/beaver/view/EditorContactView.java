package com.dalmevio.beaver.view;

import android.app.Activity;
import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.SharePreferenceKey;
import com.dalmevio.beaver.adaper.EditorSpinnerAdapter;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.EditorElement;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.widget.Spinner;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Field "contact": picks a colleague from the company contacts kept in the preferences (prefetch).
 * Position 0 is the "请选择" placeholder. The value is the colleague's user_id; a current value is
 * matched against user_id or user_name.
 */
public class EditorContactView extends BaseEditorView<EditorElement> {
	private static final String DEFAULT_TEXT = "请选择";
	private Spinner spinner;
	/** user_id of each spinner position; position 0 is the placeholder. */
	private ArrayList<String> ids = new ArrayList<String>();

	public EditorContactView(Activity context, EditorElement element) {
		super(context, element);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.et_spinner;
	}

	@Override
	protected void createViewContainer(View view) {
		spinner = (Spinner) view.findViewById(R.id.spinner);
		ArrayList<String> names = new ArrayList<String>();
		ids.clear();
		ids.add("");
		int selection = 0;
		String current = mElement.getCurrent_value();
		JSONArray contacts = new SharePreferenceWrap().getJSONArray(SharePreferenceKey.SettingContact, null);
		int length = contacts == null ? 0 : contacts.length();
		for (int i = 0; i < length; i++) {
			JSONObject contact = contacts.optJSONObject(i);
			if (contact == null) {
				continue;
			}
			String id = contact.optString("user_id");
			String name = contact.optString("user_name");
			if (selection == 0 && current != null && !"".equals(current)
					&& (current.equals(id) || current.equals(name))) {
				selection = ids.size();
			}
			ids.add(id);
			names.add(name);
		}
		// A current value that is not among the contacts is kept as the first choice.
		if (selection == 0 && current != null && !"".equals(current)) {
			ids.add(1, current);
			names.add(0, current);
			selection = 1;
		}
		EditorSpinnerAdapter adapter = new EditorSpinnerAdapter(mContext, R.layout.spinner_item_right, names,
				R.string.please_choose);
		adapter.setTitleText(mElement.getName());
		adapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		adapter.setDefaultText(DEFAULT_TEXT);
		spinner.setAdapter(adapter);
		spinner.setSelection(selection);
	}

	private String getSelectedId() {
		int position = spinner.getSelectedItemPosition();
		return position > 0 && position < ids.size() ? ids.get(position) : "";
	}

	@Override
	protected NameValuePair[] getResult() {
		return new NameValuePair[]{new BasicNameValuePair(mElement.getId(), getSelectedId())};
	}

	@Override
	public boolean invalide() {
		if (mElement.isRequired() && "".equals(getSelectedId())) {
			TipTool.onCreateToastDialog(mContext, DEFAULT_TEXT + mElement.getName());
			return false;
		}
		return true;
	}

	@Override
	void setFocuse(boolean isFocus) {
		if (isFocus) {
			spinner.requestFocus();
		}
	}

	@Override
	public boolean isChange() {
		// True when the chosen colleague is still the given one.
		String current = mElement.getCurrent_value() == null ? "" : mElement.getCurrent_value();
		return current.equals(getSelectedId()) || current.equals(spinner.getSelectedItem().toString());
	}
}

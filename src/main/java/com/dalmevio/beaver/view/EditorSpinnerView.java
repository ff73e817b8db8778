/*
 * Builds a dropdown form field for choosing one of an element's values. createViewContainer first
 * works out the starting position, which may add the stored value to the element's values, and
 * then builds the adapter from those values and attaches the selection and touch listeners. Each
 * selection can show or hide another field through mBridge. getResult, invalide and isChange read
 * the selected item and treat the adapter's default text as no choice.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.EditorSpinnerAdapter;
import com.dalmevio.beaver.util.KeyBoardUtil;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.EditorSpinnerElement;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Spinner;

public class EditorSpinnerView extends BaseEditorView<EditorSpinnerElement> implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
    private Spinner spinner;

    public EditorSpinnerView(Activity context, EditorSpinnerElement element) {
        super(context, element);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.et_spinner;
    }

    @Override
    protected void createViewContainer(View view) {
        spinner = (Spinner) view.findViewById(R.id.spinner);
        // Computed before the adapter is built because getSelection may replace the element's
        // values, and the adapter must see the extended list.
        int selection = getSelection();
        EditorSpinnerAdapter mAdapter = new EditorSpinnerAdapter(mContext, R.layout.spinner_item_right, new ArrayList<String>(Arrays.asList(mElement.getValues())), R.string.add_follow);
        mAdapter.setTitleText(mElement.getName());
        mAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
        // getResult, invalide and isChange test for this same text to detect that nothing is
        // chosen.
        mAdapter.setDefaultText("请选择");
        spinner.setAdapter(mAdapter);
        spinner.setOnItemSelectedListener(this);
        spinner.setSelection(selection);
        spinner.setOnTouchListener(this);
    }

    /**
     * Returns the spinner position for the stored value: the matching index plus one, or 0 for a
     * null or empty value or no value list. Example: values [X, Y] with stored "Y" give 2.
     */
    private int getSelection() {
        String current_value = mElement.getCurrent_value();
        String[] all_value = mElement.getValues();
        if (current_value == null || "".equals(current_value) || all_value == null) {
            return 0;
        } else {
            int len = all_value.length;
            for (int i = 0; i < len; i++) {
                if (current_value.equals(all_value[i])) {
                    return i + 1;
                }
            }
            //服务端提供的可选项不包括已填写的数据，则将其加入所有数值的最开始
            mElement.setValues(StringUtils.appendElement(all_value, current_value, String.class));
            // Position 1 is index 0 plus the offset, where the comment above says the value is
            // placed.
            return 1;
        }

    }

    /**
     * Sends the selected text under the element id, or an empty value while the default text is
     * selected.
     */
    @Override
    public NameValuePair[] getResult() {
        if ("请选择".equals(spinner.getSelectedItem().toString())) {
            return new NameValuePair[]{new BasicNameValuePair(mElement.getId(), "")};
        }
        return new NameValuePair[]{new BasicNameValuePair(mElement.getId(), spinner.getSelectedItem().toString())};
    }

    /**
     * Returns false, after a toast naming the field, when the field is required and the default
     * text is still selected.
     */
    @Override
    public boolean invalide() {
        if (mElement.isRequired() && "请选择".equals(spinner.getSelectedItem().toString())) {
            TipTool.onCreateToastDialog(mContext, "请选择" + mElement.getName());
            return false;
        }
        return true;
    }

    /**
     * When the element names a field to display, that field is shown only while the selected text
     * equals the element's match value and hidden for any other selection.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mBridge != null && mElement.getDisplay() != null) {
            String selectItemString = (String) spinner.getSelectedItem();
            if (selectItemString != null && selectItemString.equals(mElement.getMatch())) {
                mBridge.setVisiable(mElement.getDisplay(), true);
            } else {
                mBridge.setVisiable(mElement.getDisplay(), false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Hides the soft keyboard when a touch starts; returning false leaves the spinner to handle
     * the touch and open as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                KeyBoardUtil.hideKeyboard(mContext);
                break;
        }
        return false;
    }

    /**
     * On focus, opens the dropdown after 300 ms by simulating a click; losing focus does nothing.
     */
    @Override
    public void setFocuse(boolean isFocus) {
        if (isFocus) {
            spinner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    spinner.performClick();
                }
            }, 300);
        }
    }

    /**
     * Returns true while the selection matches the stored value: an empty stored value matches the
     * default text, and a null one counts as unchanged only while the default text is selected.
     */
    @Override
    public boolean isChange() {
        if (mElement.getCurrent_value() != null) {
            if ("请选择".equals(spinner.getSelectedItem().toString())) {
                if (!mElement.getCurrent_value().equals("")) {
                    return false;
                }
            } else if (!mElement.getCurrent_value().equals(spinner.getSelectedItem().toString())) {
                return false;
            }
        } else if (!"请选择".equals(spinner.getSelectedItem().toString())) {
            return false;
        }
        return true;
    }
}

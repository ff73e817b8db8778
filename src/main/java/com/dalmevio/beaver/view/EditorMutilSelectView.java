/*
 * Builds a form field that lets the user pick several of an element's values in a dialog and shows
 * the picks as one line of text. createViewContainer parses the element's stored value into the
 * items and choice arrays, which the dialog, the confirm handler and the text view all share.
 * Tapping the field runs onClick(View) to open the dialog, and the positive button's onClick
 * writes the joined text. getResult, invalide and isChange read that displayed text, not the
 * arrays, so the text is the state the rest of the form sees.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.EditorMutilSelecterElement;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditorMutilSelectView extends BaseEditorView<EditorMutilSelecterElement> implements View.OnClickListener, DialogInterface.OnClickListener {
    private TextView multiText;
    private String[] items;
    /**
     * Parallel to items: choice[i] is true when items[i] is picked, so both arrays must always
     * grow or shift together.
     */
    private boolean[] choice;
    private Context context;

    public EditorMutilSelectView(Activity context, EditorMutilSelecterElement element) {
        super(context, element);
        this.context = context;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.et_multiselect;
    }

    @Override
    protected void createViewContainer(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.et_title);
        tv_title.setText(mElement.getName());

        multiText = (TextView) view.findViewById(R.id.et_content);
        view.setOnClickListener(this);

        items = mElement.getValues();
        // Sized to the offered values, or zero when there are none; that zero length is what later
        // picks the branch that takes the stored values as the whole item list.
        choice = new boolean[items != null ? items.length : 0];
        if (mElement.getCurrent_value() != null && !"".equals(mElement.getCurrent_value())) {
            String current_value = mElement.getCurrent_value();
            // A single trailing ';' is dropped so the split below does not end on an empty token
            // and the shown text has no dangling separator; "A; B;" becomes "A; B".
            if (current_value.lastIndexOf(';') == current_value.length() - 1) {
                current_value = current_value.substring(0, current_value.length() - 1).toString();
            }
            // Display form: all spaces are removed and each ';' gets one following space, so "A
            // ;B" shows as "A; B".
            multiText.setText(current_value.replaceAll(" ", "").replaceAll(";","; "));
            current_value = current_value.replaceAll(" ", "");
            // Spaces are removed before splitting, so tokens are matched against items exactly.
            // Empty tokens, as from ";;", are skipped below.
            String elements[] = current_value.split(";");
            int len = elements.length;
            for (String element : elements) {
                if (element == null || "".equals(element))
                    continue;
                else
                    element = element.trim();

                // With no offered values, the full split result becomes the item list with every
                // entry checked. The loop then stops, since all tokens have been handled at once.
                if (items == null || items.length == 0) {
                    if (choice == null || choice.length == 0) {
                        choice = new boolean[len];
                        fillBoolean(choice, true);
                        mElement.setValues(elements);
                        items = elements;
                        break;
                    }
                } else {
                    // A stored token not among the offered values is put at the front of both
                    // arrays, checked, so they stay aligned. Example: items [B, C] with stored "A;
                    // B" give items [A, B, C] and choice [true, true, false], because B is looked
                    // up after A has shifted it to index 1.
                    int index = index(items, element);
                    if (index != -1) {
                        choice[index] = true;
                    } else {
                        items = insertFirst(items, element);
                        choice = insertFirst(choice, true);
                    }
                }
            }
        }
    }

    /**
     * Returns a new array one longer with e at index 0 and the old entries shifted right, leaving
     * the input as it was; used with the String overload so items and choice shift together.
     */
    private boolean[] insertFirst(boolean[] a, boolean e) {
        int length = a.length;
        boolean[] result = new boolean[length + 1];
        result[0] = e;
        for (int i = 0; i < length; i++) {
            result[i + 1] = a[i];
        }
        return result;
    }

    private String[] insertFirst(String[] a, String e) {
        int length = a.length;
        String[] result = new String[length + 1];
        result[0] = e;
        for (int i = 0; i < length; i++) {
            result[i + 1] = a[i];
        }
        return result;
    }

    /**
     * Linear search for the first non-null entry equal to e; returns -1 when absent.
     */
    private int index(String[] a, String e) {
        int ind = -1, i = 0;
        for (String ele : a) {
            if (ele != null && ele.equals(e)) {
                ind = i;
                break;
            }
            i++;
        }
        return ind;
    }

    private void fillBoolean(boolean[] a, boolean b) {
        for (int i = 0; i < a.length; i++) {
            a[i] = b;
        }
    }

    /**
     * Sends the displayed text under the element id, or an empty value while the text still
     * contains the placeholder prompt.
     */
    @Override
    public NameValuePair[] getResult() {
        if (!multiText.getText().toString().contains(context.getString(R.string.please_choose))) {
            return new NameValuePair[]{new BasicNameValuePair(mElement.getId(), multiText.getText().toString())};
        }
        return new NameValuePair[]{new BasicNameValuePair(mElement.getId(), "")};
    }

    /**
     * Returns false, after a toast naming the field, when the field is required and nothing is
     * picked; returns true otherwise.
     */
    @Override
    public boolean invalide() {
        // Blank text and the placeholder prompt both count as missing.
        if (mElement.isRequired() && (multiText.getText().toString().trim().equals("")
                || multiText.getText().toString().contains(context.getString(R.string.please_choose)))) {
            TipTool.onCreateToastDialog(mContext, "请选择" + mElement.getName());
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Passes the items and choice arrays themselves to the dialog; confirming goes to
        // onClick(DialogInterface, int) below.
        if (items != null && choice != null) {
            new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setTitle(context.getString(R.string.please_choose))
                    .setMultiChoiceItems(items, choice, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            //已经在回掉中改变了isChecked数组的值
                        }
                    })
                    .setPositiveButton("确定", this)
                    .show();
        }
    }

    /**
     * Joins checked items in item order with "; ", so items [A, B, C] with A and C checked give
     * "A; C". With none checked the prompt is shown instead, which getResult then turns into an
     * empty value.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String send = "";
        if (items != null && choice != null) {
            for (int i = 0; i < items.length; i++) {
                if (choice[i]){
                    if ("".equals(send))
                        send = items[i];
                    else
                        send += "; " + items[i];
                }
            }
            if (!"".equals(send)) {
                multiText.setText(send);
            }
            else{
                multiText.setText(context.getString(R.string.please_choose));
            }
            dialog.dismiss();
        }
    }

    /**
     * Gaining focus also opens the dialog at once by calling onClick with a null view, which that
     * method does not use.
     */
    @Override
    public void setFocuse(boolean isFocus) {
        multiText.setFocusable(isFocus);
        if (isFocus) {
            multiText.requestFocus();
            onClick((View) null);
        }
    }

    /**
     * Returns true while the displayed text matches the stored value and false when it differs. An
     * empty stored value matches the prompt text. A null stored value counts as unchanged only
     * while the text is blank or the prompt.
     */
    @Override
    public boolean isChange() {
        if (mElement.getCurrent_value() != null) {
            if ("请选择".equals(multiText.getText().toString())) {
                if (!mElement.getCurrent_value().equals(""))
                    return false;
            }
            else if (!mElement.getCurrent_value().equals(multiText.getText().toString())) {
                return false;
            }
        }
        else if (!"请选择".equals(multiText.getText().toString()) && !"".equals(multiText.getText().toString())) {
            return false;
        }
        return true;
    }
}

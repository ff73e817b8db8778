/*
 * Base ArrayAdapter for spinners that show a fixed title beside the selected item. Each
 * constructor hands off to ArrayAdapter and then to init, which keeps the text view id and
 * resolves the title string resource. getView and getDropDownView let ArrayAdapter build the row
 * and then fill it through createSpinnerView and createDropDownView. Those hooks are empty here
 * and overridden by subclasses. setDefaultText inserts a placeholder at position 0 and remembers
 * it, so that item is drawn in a highlight color.
 */
package com.dalmevio.beaver.calculator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevio.beaver.R;

import java.util.List;

import org.holoeverywhere.widget.ArrayAdapter;

public class SpinnerRightAdapter<T> extends ArrayAdapter<T> {

    /**
     * Title text, resolved once from the string resource id given to the constructor.
     */
    protected  String mTextTitle;

    private int mTextViewResourceId;

    /**
     * Placeholder item, matched with equals, so any item equal to it also gets the highlight
     * color.
     */
    private T defaultT;

    public SpinnerRightAdapter(final Context context, final int textViewResourceId ,final int title) {
        super(context, textViewResourceId);
        init(context, textViewResourceId,title);
    }

    public SpinnerRightAdapter(Context context, int textViewResourceId, T[] arrays,int title) {
        super(context, textViewResourceId, arrays);
        init(context, textViewResourceId,title);
    }

    public SpinnerRightAdapter(Context context, int resource, int textViewResourceId, T[] arrays,int title) {
        super(context, resource, textViewResourceId, arrays);
        init(context, textViewResourceId,title);
    }

    public SpinnerRightAdapter(Context context, int resource,
                         int textViewResourceId, List<T> list,int title) {
        super(context, resource, textViewResourceId, list);
        init(context, textViewResourceId,title);
    }

    public SpinnerRightAdapter(Context context, int resource, int textViewResourceId, int title) {
        super(context, resource, textViewResourceId);
        init(context, textViewResourceId, title);
    }

    public SpinnerRightAdapter(Context context, int textViewResourceId, List<T> list,int title) {
        super(context, textViewResourceId, list);
        init(context, textViewResourceId, title);
    }

    public void setDefaultText(T text) {
        // Inserting at 0 moves every existing item down one position.
        insert(text,0);
        defaultT = text;
    }

    private void init(Context context, int textViewResourceId,int title) {
        mTextViewResourceId = textViewResourceId;
        this.mTextTitle = context.getString(title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
          View v = createViewFromResource(position, convertView, parent,
                  mTextViewResourceId);
        return  v;
    }


    private View createViewFromResource(int position, View convertView,
                                        ViewGroup parent, int resource) {
        View view;
        final TextView textTitle, rightText;

        // ArrayAdapter builds or reuses the row, then the title and the hook fill in its text
        // views.
        view = super.getView(position, convertView, parent);
        textTitle = (TextView) view.findViewById(R.id.text_title);
        textTitle.setText(mTextTitle);
        rightText = (TextView) view.findViewById(android.R.id.text1);
        createSpinnerView(rightText, getItem(position));
        // A null item would throw here because equals is called on it, while a null defaultT
        // simply matches nothing.
        if (getItem(position).equals(defaultT)) {
            rightText.setTextColor(view.getContext().getResources().getColor(R.color.home_special_top_tip));
        }
        return view;
        
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        final TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // Drop-down rows are right-aligned on white so their text lines up with the right-hand
        // text of the closed spinner.
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(Color.WHITE);
        createDropDownView(textView,getItem(position));
        return view;
    }

    /**
     * No-op by default, leaving the text ArrayAdapter already set.
     */
    protected void createSpinnerView(TextView rightText, T truelyItem) {

    }

    protected void createDropDownView(TextView rightTextView, T truelyItem) {
        
    }
}

/*
 * Shows one community name as a row with a delete icon, inflated from a layout and added to this
 * LinearLayout. setValue stores the name and displays it. Tapping the icon hands this row and its
 * displayed text to a RemoveCommunityListener, which must be set before the tap because the click
 * handler calls it directly.
 */
package com.dalmevio.beaver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmevio.beaver.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.AutoCompleteTextView;
import org.holoeverywhere.widget.ImageButton;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class CommunityLinear extends LinearLayout {
    private AutoCompleteTextView eText;
    private LayoutParams params2;
    private RelativeLayout rootView;
    private ImageButton iButton;
    private ImageView ivDelete;
    private TextView tvCommunity;
    private String community;

    public void setTextNullListener(TextNullListener listener) {
        this.mListener = listener;
    }

    public interface TextNullListener {
        /**
         * 自动补全
         */
        public void setAutoComplete(String characterSequence, CommunityLinear view);

        /**
         * 内容不为空时
         */
        public void filledCallBack();

        /**
         * 内容为空时
         */
        public void nullCallBack();

        /**
         * 关闭键盘
         */
        public void closeKeyboard();
    }

    private TextNullListener mListener;

    private boolean deleteAble = true;

    public CommunityLinear(Context context) {
        super(context);
        initView();
    }

    public CommunityLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The value is read from the "deleteAble" attribute in the "com.dalmevio.beaver" namespace
        // and defaults to true. The Context-only constructor leaves the field at true.
        this.deleteAble = attrs.getAttributeBooleanValue("com.dalmevio.beaver", "deleteAble", true);
        initView();
    }

    public CommunityLinear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.deleteAble = attrs.getAttributeBooleanValue("com.dalmevio.beaver", "deleteAble", true);
        initView();
    }

    public void setListenerRemoveCommunity(RemoveCommunityListener removeCommunityListener) {
        this.removeCommunityListener = removeCommunityListener;
    }

    /**
     * Receives the row to remove together with its displayed name.
     */
    public interface RemoveCommunityListener {
        void remove(LinearLayout view, String text);
    }

    private RemoveCommunityListener removeCommunityListener;

    /**
     * Every constructor calls this. Because it is public, calling it again would add a second
     * inflated row to this layout.
     */
    public void initView() {
        rootView = (RelativeLayout) LayoutInflater.inflate(getContext(), R.layout.special_community_item);
        tvCommunity = (TextView) rootView.findViewById(R.id.community_add);
        ivDelete = (ImageView) rootView.findViewById(R.id.community_delete);
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the label's current text, which equals the string last given to setValue
                // unless the TextView was changed some other way.
                removeCommunityListener.remove(CommunityLinear.this, tvCommunity.getText().toString());
            }
        });
        this.addView(rootView);
    }

    public void setValue(String value) {
        // The name is kept separately so that getValue returns the string as it was given, without
        // reading it back from the TextView.
        community = value;
        tvCommunity.setText(value);
    }

    public String getValue() {
        return community;
    }

    public View getDeleteView() {
        return this.ivDelete;
    }

    public void setText(String value) {
        eText.setText(value);
    }

    public String getText() {
        return eText.getText().toString();
    }

    public AutoCompleteTextView getAutoView() {
        return eText;
    }
}

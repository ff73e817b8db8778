/*
 * Fills a vertical container with one row per non-empty extra field of a client, packing short
 * values two to a row. setValue clears the container, then walks the fields in order, keeping at
 * most one pending short field in listExtraTemp. That pending field is flushed as a half-filled
 * two-column row whenever a full-width row must come next, and once more after the loop. getView
 * must be called first, because setValue and the row helpers append to mView.
 */
package com.dalmevio.beaver.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.DetailExtraEntity;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class ClientInfoView extends DetailBase {

	public ClientInfoView(Activity context) {
		super(context);
	}

	@Override
	public View getView() {
		// The layout root must be a LinearLayout, since setValue and each put helper cast mView to
		// one.
		mView = LayoutInflater.inflate(mContext, R.layout.detail_vertical_layout);
		return mView;
	}

	@Override
	public void setValue(Object object) {
		((LinearLayout) mView).removeAllViews();
		ClientDetail clientDetail = (ClientDetail) object;
		ArrayList<DetailExtraEntity> listExtra = clientDetail.getExtra();
		// Holds the one short field waiting for a partner; its size is 0 or 1 between iterations.
		ArrayList<DetailExtraEntity> listExtraTemp = new ArrayList<DetailExtraEntity>();

		for (int i = 0; i < listExtra.size(); i++) {
			DetailExtraEntity item = listExtra.get(i);
			// Single-line fields always take a whole row; null or empty values are skipped without
			// flushing the pending field.
			if(item.isSingle_line()){
				if (item.getValue() != null && !"".equals(item.getValue())) {
					if(listExtraTemp.size()>0){
						putTwoValue(listExtraTemp.get(0).getName(), listExtraTemp.get(0).getValue(), "", "");
						listExtraTemp.clear();
					}
					if ("email".equals(item.getId())) {
						if ("email".equals(item.getId())){
							SpannableString value = new SpannableString(item.getValue());
							// Email values are drawn in a fixed blue and underlined over their
							// whole length, and the raw address is kept in the row tag for the
							// click handler.
							value.setSpan(new ForegroundColorSpan(Color.parseColor("#207DDA")), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							value.setSpan(new UnderlineSpan(), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							View v =putOneValueView(item.getName(), value);
							v.setTag(item.getValue());
							v.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									StringBuffer stringBuffer = new StringBuffer();
									// A mailto: URI with ACTION_SENDTO limits the chooser to apps
									// that handle mail addresses.
									stringBuffer.append("mailto:").append((String) v.getTag());
									Uri uri = Uri.parse(stringBuffer.toString());
									Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
									intent.putExtra(Intent.EXTRA_EMAIL, new String[]{  });
									mContext.startActivity(Intent.createChooser(intent,null)); 
								}
							});
						}else{
							putOneValueView(item.getName(),item.getValue());
						}
					}else{
						putOneValueView(item.getName(),item.getValue());
					}
				}
			}else{
				if (listExtraTemp.size() == 0) {
					if (item.getValue() != null && !"".equals(item.getValue())) {
						// Values longer than six characters get a full-width row: a value of
						// length 7 stands alone, while one of length 6 waits to be paired.
						if(item.getValue().length()>6){
							putOneValueView(item.getName(),item.getValue());
						}else{
							listExtraTemp.add(item);
						}
					}
				} else {
					if (item.getValue() != null && !"".equals(item.getValue())) {
						if(item.getValue().length()>6){
							putTwoValue(listExtraTemp.get(0).getName(), listExtraTemp.get(0).getValue(), "", "");
							listExtraTemp.clear();
							putOneValueView(item.getName(),item.getValue());
						}else{
							listExtraTemp.add(item);
							// The second short field completes the pair. For example, fields A
							// then B, both under seven characters, produce one row A | B, and the
							// buffer is emptied.
							putTwoValue(listExtraTemp.get(0).getName(), listExtraTemp.get(0).getValue(), listExtraTemp.get(1).getName(), listExtraTemp.get(1).getValue());
							listExtraTemp.clear();
						}
					}
				}
			}
		}
		// A short field left unpaired at the end still gets a row, with its right column blank.
		if(listExtraTemp.size()>0){
			putTwoValue(listExtraTemp.get(0).getName(), listExtraTemp.get(0).getValue(), "", "");
			listExtraTemp.clear();
		}
	}

	/**
	 * Variant taking styled text, so the email spans survive; it returns the row so a click
	 * listener can be attached.
	 */
	private View putOneValueView(String key, SpannableString value) {
		LinearLayout fourView = (LinearLayout) LayoutInflater.inflate(mContext,
				R.layout.one_line_one_value_layout);
		TextView key_1 = (TextView) fourView.findViewById(R.id.key_1);
		TextView value_1 = (TextView) fourView.findViewById(R.id.value_1);
		key_1.setText(key);
		value_1.setText(value);
		((LinearLayout) mView).addView(fourView);
		return fourView;
	}
	/**
	 * Adds one row with two key/value columns; passing empty strings leaves the second column
	 * blank.
	 */
	private View putTwoValue(String key_1, String value_1, String key_2,
			String value_2) {
		LinearLayout fourView = (LinearLayout) LayoutInflater.inflate(mContext,
				R.layout.one_line_two_value_layout);
		TextView key_text1 = (TextView) fourView.findViewById(R.id.key_1);
		TextView key_text2 = (TextView) fourView.findViewById(R.id.key_2);
		TextView value_text1 = (TextView) fourView.findViewById(R.id.value_1);
		TextView value_text2 = (TextView) fourView.findViewById(R.id.value_2);
		key_text1.setText(key_1);
		key_text2.setText(key_2);
		value_text1.setText(value_1);
		value_text2.setText(value_2);
		((LinearLayout) mView).addView(fourView);
		return fourView;
	}
	/**
	 * Plain-text variant; each call inflates and appends a new row rather than reusing one.
	 */
	public View putOneValueView(String key,String value) {
		LinearLayout fourView = (LinearLayout) LayoutInflater.inflate(mContext,
				R.layout.one_line_one_value_layout);
		TextView key_1 = (TextView) fourView.findViewById(R.id.key_1);
		TextView value_1 = (TextView) fourView.findViewById(R.id.value_1);
		key_1.setText(key);
		value_1.setText(value);
		((LinearLayout) mView).addView(fourView);
		return fourView;
		
	}

}

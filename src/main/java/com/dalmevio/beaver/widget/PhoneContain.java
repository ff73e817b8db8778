/*
 * Vertical list of phone entries built one row at a time. Each addPhone call inflates a row
 * layout, fills in the name and number, and wires a dial button and an SMS button to system
 * intents. It then shows or hides an icon and appends the row below the earlier ones with a
 * 20-pixel top margin. No code here removes rows, so repeated calls with the same number add
 * duplicate rows.
 */
package com.dalmevio.beaver.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.dalmevio.beaver.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class PhoneContain extends LinearLayout {

	public PhoneContain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();

	}

	public PhoneContain(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PhoneContain(Context context) {
		super(context);
		initView();
	}

	private void initView() {
	}
	public void addPhone(String name, String phone, boolean isShow) {
		// Copied into a final local so that the two anonymous click listeners can capture it.
		final String phoneN=phone;

		View contain = LayoutInflater.inflate(getContext(),
				R.layout.phone_number);
		TextView tvName = (TextView) contain.findViewById(R.id.tv_phone_name);
		tvName.setText(name);
		TextView tvphone=(TextView) contain.findViewById(R.id.tv_phone);
		tvphone.setText(phone);
		contain.findViewById(R.id.open_phone).setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the "tel:" number filled in; the user
				// still has to place the call.
				Uri callUri = Uri.parse("tel:" + phoneN);
				Intent intent = new Intent(Intent.ACTION_DIAL, callUri);
				getContext().startActivity(intent);
				
			}
		});
		contain.findViewById(R.id.c_detail_phonemsg).setOnClickListener(
				new  View.OnClickListener() {

					@Override
					public void onClick(View v) {
					
						 // The smsto URI with ACTION_SENDTO opens a messaging app already
						 // addressed to this number.
						 Uri SMSToUri = Uri.parse("smsto:"+phoneN);
					        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, SMSToUri);
					        getContext().startActivity(sendIntent);
						
					}
				});
		// isShow only controls iv_icon; GONE also removes the icon's space from the row, whereas
		// INVISIBLE would keep it.
		if (!isShow) {
			contain.findViewById(R.id.iv_icon).setVisibility(View.GONE);
		} else {

			contain.findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
		}

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.topMargin = 20;
		addView(contain, lp);
	}

}

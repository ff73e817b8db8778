/*
 * Draws a code image for a house or client record into an inflated section. It encodes the record
 * kind, a sale or rent string derived from the rental state, and the record id through
 * Encrypt.getEncode, then renders the result with CodeCreateUtil.createCode.
 */
package com.dalmevio.beaver.view;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.util.CodeCreateUtil;
import com.dalmevio.beaver.util.Encrypt;
import com.dalmevio.beaver.util.ResourceUtil;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;

public class DetailCodeView extends DetailBase {
	private TextView tip;
	private ImageView iv_code;

	public DetailCodeView(Activity context) {
		super(context);
	}

	@Override
	public View getView() {
		mView = LayoutInflater.inflate(mContext, R.layout.detail_code_layout);
		iv_code = (ImageView) mView.findViewById(R.id.iv_code);
		tip = (TextView) mView.findViewById(R.id.tip);
		return mView;
	}

	@Override
	public void setValue(Object object) {
		// The image size is the screen width less 200 pixels; for example, a 1080 px wide screen
		// gives 880.
		int width = ((WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();

		// The image is generated only once; later calls find a drawable already set and change
		// nothing, even for a different record.
		if (iv_code.getDrawable() == null) {
			if (object instanceof HouseDetail) {
				HouseDetail detail = (HouseDetail) object;
				int status = detail
						.getRental_state();
				try {
					CodeCreateUtil.createCode(Encrypt
							.getEncode("house",
									ResourceUtil.formatSalRentString(status), detail.getId()), iv_code,
							width - 200);
				} catch (Exception e) {
					iv_code.setVisibility(View.GONE);
				}
			}
			if (object instanceof ClientDetail) {
				// Only client records replace the tip text; house records keep the layout's
				// default.
				tip.setText(R.string.custom_detail_tip2);
				ClientDetail detail = (ClientDetail) object;
				int status = detail
						.getRental_state();
				try {
					CodeCreateUtil
							.createCode(
									Encrypt.getEncode("client",
											ResourceUtil.formatSalRentString(status),
											detail.getId()), iv_code,
									width - 200);
				} catch (Exception e) {
					iv_code.setVisibility(View.GONE);
				}
			}
		}
	}
}
